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
 * Several roles, picked by kind. Kind 0: the app's Google sign-in helper for the login screens:
 * host is the activity, extra the LoginFlowListener. signOutThenReport(step) signs the Google
 * account out, then reports the step; reportSignInResult(task) reports how a sign-in ended. Kind 1:
 * the eHomework list reply of a homework screen (extra its BusNearbyController): the list (host) is
 * stored by background task 14. Kind 9: the page address reply of SurveyWebFragment (host), shown
 * with the time extra. Kind 13: the star reply of NoticeFragment (host); the star item extra shows
 * the new state.
 */
public final class s0_2 implements Response.Listener<JSONObject> {
    public final int kind;
    public Object host;
    public Object extra;

    public s0_2(Activity activity) {
        this.kind = 0;
        this.host = activity;
        this.extra = activity;
    }

    public s0_2(BusNearbyController controller) {
        this.kind = 1;
        this.extra = controller;
    }

    public s0_2(int kind, Object host, Object extra) {
        this.kind = kind;
        this.host = host;
        this.extra = extra;
    }

    public final void signOutThenReport(int step) {
        Activity activity = (Activity) host;
        GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut()
                .addOnCompleteListener(activity, task -> ((LoginFlowListener) extra).onLoginStepSelected(step));
    }

    public final void reportSignInResult(Task<GoogleSignInAccount> task) {
        LoginFlowListener listener = (LoginFlowListener) extra;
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
                BusNearbyController controller = (BusNearbyController) extra;
                JSONObject reply = ((ApiClient) controller.apiClient).decryptResponse(response);
                try {
                    if (reply.getString("ReturnResult").equals("Y")) {
                        host = reply.getJSONObject("Result").getJSONArray("Homework");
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
                SurveyWebFragment fragment = (SurveyWebFragment) host;
                JSONObject reply = fragment.jsonCodec.decryptResponse(response);
                try {
                    fragment.url = reply.getJSONObject("Result").getString("signUrl") + "&parLang="
                            + com.bumptech.glide.c_2.V() + "&time=" + extra;
                    fragment.webView.loadUrl(fragment.url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 13: {
                NoticeFragment fragment = (NoticeFragment) host;
                if (response.optString("ReturnResult").equals("Y")) {
                    fragment.highlighted = !fragment.highlighted;
                    ((MenuItem) extra).setIcon(fragment.highlighted ? R.drawable.favorite_fill : R.drawable.favorite);
                }
                break;
            }
        }
    }
}
