/*
 * Text watcher that keeps each login field's clear button in step with its content. After every
 * edit the button is shown if the field is non-empty and focused, and hidden otherwise. Index 0
 * watches the account ID field and any other index the password field; the before and during
 * callbacks do nothing for any index.
 */
package app.login;

import android.text.Editable;
import android.text.TextWatcher;

import android.view.View;
import com.ralravik.eclassstudent.login.LoginActivity;

public final class LoginTextWatcher implements TextWatcher {
    public final int fieldIndex;
    public final LoginActivity activity;

    public LoginTextWatcher(LoginActivity loginActivity, int fieldIndex) {
        this.fieldIndex = fieldIndex;
        this.activity = loginActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.fieldIndex) {
            case 0:
                // This runs after the change, so the length is the field's new length.
                int length = editable.length();
                LoginActivity loginActivity = this.activity;
                // Without the focus check, text set while another view has focus would show the
                // button; instead it stays hidden until LoginFocusListener sees the field gain
                // focus.
                if (length > 0 && loginActivity.accountIdInput.isFocused()) {
                    loginActivity.clearAccountButton.setVisibility(View.VISIBLE);
                    break;
                } else {
                    loginActivity.clearAccountButton.setVisibility(View.INVISIBLE);
                    break;
                }
            default:
                int length2 = editable.length();
                LoginActivity loginActivity2 = this.activity;
                if (length2 > 0 && loginActivity2.passwordInput.isFocused()) {
                    loginActivity2.clearPasswordButton.setVisibility(View.VISIBLE);
                    break;
                } else {
                    loginActivity2.clearPasswordButton.setVisibility(View.INVISIBLE);
                    break;
                }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        switch (this.fieldIndex) {
            case 0:
                break;
            default:
                break;
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (this.fieldIndex) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            default:
                break;
        }
    }
}
