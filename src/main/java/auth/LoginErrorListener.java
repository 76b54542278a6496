/*
 * Volley calls onErrorResponse when its request fails; it prints the error and passes code 3 with
 * the request's current appAccountId to onLoginFailed, which forwards both to the callback.
 */
package auth;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** A login request that got no reply ends with code 3. */
public final class LoginErrorListener implements Response.ErrorListener {
    public final LoginRequest loginRequest;

    public LoginErrorListener(LoginRequest loginRequest) {
        this.loginRequest = loginRequest;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        loginRequest.onLoginFailed(loginRequest.appAccountId, 3);
    }
}
