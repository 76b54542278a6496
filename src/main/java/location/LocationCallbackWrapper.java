package location;

import android.os.Bundle;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.account.AccountChangePasswordActivity;
import com.ralravik.eclassstudent.login.LoginActivity;

import org.json.JSONObject;

import app.login.EmailResultDialogFragment;
import app.login.ForgotPasswordDialog;
import app.login.SchoolCodeDialog;

import androidx.fragment.app.DialogFragment;

/**
 * A reply listener in several roles, picked by kind; each part adds its own. Forgot password:
 * kind 2 takes the school's ForgetPasswordVersion on the login screen and opens the dialog of
 * that version (2: login ID and e-mail, else the login ID alone); kinds 1 (login ID dialog) and
 * 3 (login ID and e-mail dialog) show how sending the reset e-mail went. Password change: kind 9
 * is the error listener of the change request (the form is given back with the failure dialog).
 */
public final class LocationCallbackWrapper implements Response.Listener<JSONObject>, Response.ErrorListener {
    public final int kind;
    public final Object target;

    public LocationCallbackWrapper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onResponse(JSONObject response) {
        JSONObject result = response.optJSONObject("Result");
        switch (kind) {
            case 2: {
                LoginActivity activity = (LoginActivity) target;
                activity.forgetPasswordView.setEnabled(true);
                DialogFragment dialog = result != null && result.optInt("ForgetPasswordVersion") == 2 ? new ForgotPasswordDialog() : new SchoolCodeDialog();
                Bundle arguments = new Bundle();
                arguments.putString("schoolCode", activity.schoolNameView.getText().toString());
                dialog.setArguments(arguments);
                dialog.show(activity.getSupportFragmentManager(), null);
                break;
            }
            case 1:
            case 3: {
                DialogFragment dialog = (DialogFragment) target;
                Bundle arguments = new Bundle();
                arguments.putString("ReturnResult", response.optString("ReturnResult"));
                arguments.putString("EmailDomain", result == null ? "" : result.optString("EmailDomain"));
                arguments.putInt("SendEmailSuccess", result == null ? 0 : result.optInt("SendEmailSuccess"));
                EmailResultDialogFragment resultDialog = new EmailResultDialogFragment();
                resultDialog.setArguments(arguments);
                resultDialog.show(dialog.getParentFragmentManager(), null);
                dialog.dismiss();
                break;
            }
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        AccountChangePasswordActivity activity = (AccountChangePasswordActivity) target;
        activity.progressBar.setVisibility(View.GONE);
        activity.submitting = false;
        AccountChangePasswordActivity.enableControls(activity);
        activity.showResultDialog(activity.getString(R.string.account_password_change_failed), false);
    }
}
