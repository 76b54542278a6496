package auth;

/**
 * Told how a LoginRequest ended: onLoginSuccess with the account, student and status 1, or
 * onAccountCheckDone with the account and the failure code (2 wrong password, 3 network or reply,
 * 4 account not active, 7 not a student, 8 app not enabled for the school).
 */
public interface LoginCallback {
    void onAccountCheckDone(int appAccountId, int code);

    void onLoginSuccess(int appAccountId, int appStudentId, int status);
}
