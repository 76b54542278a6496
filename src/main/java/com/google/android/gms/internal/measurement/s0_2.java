package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.view.MenuItem;

import app.api.ApiClient;
import app.background.BackgroundTask;
import app.homework2.BusNearbyController;
import app.homework2.HomeworkFragment;
import app.search.NoticeFragment;
import app.survey.SurveyWebFragment;

import com.android.volley.Response;
import com.ralravik.eclassstudent.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import loginflow.LoginFlowListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several roles, picked by kind. Kind 0: the app's Google sign-in helper for the login screens: b
 * is the activity, c the LoginFlowListener. k(step) signs the Google account out, then reports the
 * step; l(task) reports how a sign-in ended. Kind 1: the eHomework list reply of a homework screen
 * (c its BusNearbyController): the list (b) is stored by background task 14. Kind 9: the page
 * address reply of SurveyWebFragment (b), shown with the time c. Kind 13: the star reply of
 * NoticeFragment (b); the star item c shows the new state.
 */
public final class s0_2 implements Response.Listener<JSONObject> {
    public final int kind;
    public Object b;
    public Object c;

    public s0_2(Activity activity) {
        this.kind = 0;
        this.b = activity;
        this.c = activity;
    }

    public s0_2(BusNearbyController controller) {
        this.kind = 1;
        this.c = controller;
    }

    public s0_2(int kind, Object host, Object extra) {
        this.kind = kind;
        this.b = host;
        this.c = extra;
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

    @Override
    public final void onResponse(JSONObject response) {
        switch (kind) {
            case 1: {
                BusNearbyController controller = (BusNearbyController) c;
                JSONObject reply = ((ApiClient) controller.apiClient).decryptResponse(response);
                try {
                    if (reply.getString("ReturnResult").equals("Y")) {
                        b = reply.getJSONObject("Result").getJSONArray("Homework");
                        new BackgroundTask(14, this).execute();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HomeworkFragment fragment = (HomeworkFragment) controller.view;
                if (fragment != null) {
                    fragment.refreshParentList();
                    fragment.refreshLayout.setRefreshing(false);
                }
                break;
            }
            case 9: {
                SurveyWebFragment fragment = (SurveyWebFragment) b;
                JSONObject reply = fragment.jsonCodec.decryptResponse(response);
                try {
                    fragment.url = reply.getJSONObject("Result").getString("signUrl") + "&parLang="
                            + com.bumptech.glide.c_2.V() + "&time=" + c;
                    fragment.webView.loadUrl(fragment.url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 13: {
                NoticeFragment fragment = (NoticeFragment) b;
                if (response.optString("ReturnResult").equals("Y")) {
                    fragment.highlighted = !fragment.highlighted;
                    ((MenuItem) c).setIcon(fragment.highlighted ? R.drawable.favorite_fill : R.drawable.favorite);
                }
                break;
            }
        }
    }
}
