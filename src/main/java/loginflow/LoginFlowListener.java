package loginflow;

/**
 * Told by the Google sign-in helper (s0_2): onLoginStepSelected once the Google account is signed
 * out for the given step, onSchoolVerified with the ID token of a finished sign-in, or with the
 * failure's status code.
 */
public interface LoginFlowListener {
    void onLoginStepSelected(int step);

    void onSchoolVerified(int statusCode, String idToken, boolean isVerified);
}
