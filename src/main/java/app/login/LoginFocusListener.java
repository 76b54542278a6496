/*
 * Focus listener that shows a field's clear button only while that field has focus and holds text,
 * and hides it otherwise. Index 0 serves the account ID field and any other index the password
 * field. LoginTextWatcher applies the same rule when the text changes, so together they cover both
 * focus and typing.
 */
package app.login;

import android.view.View;

import com.ralravik.eclassstudent.login.LoginActivity;

public final class LoginFocusListener implements View.OnFocusChangeListener {
    public final int fieldIndex;
    public final LoginActivity activity;

    public LoginFocusListener(LoginActivity loginActivity, int fieldIndex) {
        this.fieldIndex = fieldIndex;
        this.activity = loginActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.fieldIndex) {
            case 0:
                LoginActivity loginActivity = this.activity;
                if (hasFocus && loginActivity.accountIdInput.length() > 0) {
                    loginActivity.clearAccountButton.setVisibility(View.VISIBLE);
                    break;
                } else {
                    // INVISIBLE rather than GONE keeps the button's space, so the field does not
                    // shift when the button appears.
                    loginActivity.clearAccountButton.setVisibility(View.INVISIBLE);
                    break;
                }
            default:
                LoginActivity loginActivity2 = this.activity;
                if (hasFocus && loginActivity2.passwordInput.length() > 0) {
                    loginActivity2.clearPasswordButton.setVisibility(View.VISIBLE);
                    break;
                } else {
                    loginActivity2.clearPasswordButton.setVisibility(View.INVISIBLE);
                    break;
                }
        }
    }
}
