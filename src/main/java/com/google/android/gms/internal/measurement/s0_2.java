package com.google.android.gms.internal.measurement;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.ralravik.eclassstudent.digitalchannels2.DC2AlbumListFragment;

import androidx.appcompat.widget.SearchView;

import loginflow.LoginFlowListener;

/**
 * The app's Google sign-in helper for the login screens: b is the activity, c the
 * LoginFlowListener. k(step) signs the Google account out, then reports the step; l(task) reports
 * how a sign-in ended. Built with a kind, it is one of the app's listeners: kind 4 the album list's
 * search box (b the DC2AlbumListFragment).
 */
public final class s0_2 implements SearchView.OnQueryTextListener {
    public Object b;
    public Object c;
    public int kind;

    public s0_2(int kind, Object b, Object c) {
        this.kind = kind;
        this.b = b;
        this.c = c;
    }

    /** Kind 4: the shown albums are filtered by title as the text changes. */
    @Override
    public boolean onQueryTextChange(String query) {
        DC2AlbumListFragment fragment = (DC2AlbumListFragment) b;
        fragment.currentSection.getFilter().filter(query, count -> fragment.adapter.notifyDataSetChanged());
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    public s0_2(Activity activity) {
        this.b = activity;
    }

    public final void k(int step) {
        Activity activity = (Activity) b;
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut()
                .addOnCompleteListener(activity, task -> ((LoginFlowListener) c).onLoginStepSelected(step));
    }

    public final void l(Task<GoogleSignInAccount> task) {
        LoginFlowListener listener = (LoginFlowListener) c;
        try {
            listener.onSchoolVerified(0, task.getResult(ApiException.class).getIdToken(), true);
        } catch (ApiException e) {
            listener.onSchoolVerified(e.getStatusCode(), null, false);
        }
    }
}
