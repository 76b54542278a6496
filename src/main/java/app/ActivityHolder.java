package app;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.login.ForgotPasswordDialog;

/**
 * An error listener in several roles, picked by kind. Kind 12: the forgot-password dialog's
 * request got no reply; its submit button works again and the user is told to retry.
 */
public final class ActivityHolder implements Response.ErrorListener {
    public final int kind;
    public final Object target;

    public ActivityHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        if (kind == 12) {
            ForgotPasswordDialog dialog = (ForgotPasswordDialog) target;
            dialog.submitButton.setEnabled(true);
            Toast.makeText(dialog.getActivity(), com.ralravik.eclassstudent.R.string.no_internet_connection, Toast.LENGTH_LONG).show();
        }
    }
}
