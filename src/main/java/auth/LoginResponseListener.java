package auth;

import com.android.volley.Response;

import org.json.JSONObject;

import L2.BackgroundTask;

/**
 * Hands a login reply to L2.BackgroundTask: the key reply to task 11 (with the two login-log
 * flags for the login request it sends next), the login reply to task 12.
 */
public final class LoginResponseListener implements Response.Listener<JSONObject> {
    public final LoginRequest loginRequest;
    public final boolean firstLoginFlag;
    public final boolean secondLoginFlag;
    public final int taskType;

    public LoginResponseListener(LoginRequest loginRequest) {
        this.loginRequest = loginRequest;
        this.firstLoginFlag = false;
        this.secondLoginFlag = false;
        this.taskType = 12;
    }

    public LoginResponseListener(LoginRequest loginRequest, boolean firstLoginFlag, boolean secondLoginFlag) {
        this.loginRequest = loginRequest;
        this.firstLoginFlag = firstLoginFlag;
        this.secondLoginFlag = secondLoginFlag;
        this.taskType = 11;
    }

    @Override
    public final void onResponse(JSONObject response) {
        new BackgroundTask(taskType, this, response).execute();
    }
}
