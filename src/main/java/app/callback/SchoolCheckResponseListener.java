package app.callback;

import com.android.volley.Response;
import com.ralravik.eclassstudent.login.OnboardPageSchoolListActivity;

import org.json.JSONObject;

import auth.LoginRequest;

/**
 * The reply to CheckStudentAppEnable from the onboarding school check: code 1 when the school has
 * the student app, 8 when it hasn't, 3 for a reply that can't be read; the request's callback gets it.
 */
public final class SchoolCheckResponseListener implements Response.Listener<JSONObject> {
    public final int kind;
    public final OnboardPageSchoolListActivity activity;
    public final LoginRequest loginRequest;
    public final boolean silent;

    public SchoolCheckResponseListener(int kind, OnboardPageSchoolListActivity activity, LoginRequest loginRequest, boolean silent) {
        this.kind = kind;
        this.activity = activity;
        this.loginRequest = loginRequest;
        this.silent = silent;
    }

    @Override
    public final void onResponse(JSONObject response) {
        JSONObject result = response.optJSONObject("Result");
        int code = result == null || !response.optString("ReturnResult").equals("Y") ? 3 : result.optInt("eClassStudentAppEnabled", result.optInt("eClassAppEnabled")) == 1 ? 1 : 8;
        loginRequest.callback.onAccountCheckDone(loginRequest.appAccountId, code);
    }
}
