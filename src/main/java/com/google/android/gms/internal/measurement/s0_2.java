package com.google.android.gms.internal.measurement;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import loginflow.LoginFlowListener;

/**
 * The app's Google sign-in helper for the login screens: b is the activity, c the
 * LoginFlowListener. k(step) signs the Google account out, then reports the step; l(task) reports
 * how a sign-in ended.
 */
public final class s0_2 {
    public Object b;
    public Object c;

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
