/*
 * Click handler shared by the three buttons of ForgotPasswordDialog, told apart by the index given
 * at construction. Back and close hide the keyboard and dismiss. Submit checks both fields, adds
 * the ForgetPasswordV2 request to the dialog's base payload, and queues it with Volley against the
 * school's server, passing the dialog to both response callbacks.
 */
package app.login;

import android.view.View;
import android.widget.Toast;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import app.ActivityHolder;
import app.request.JsonRequest;
import app.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ForgotPasswordClickListener implements View.OnClickListener {
    public final int buttonIndex;
    public final ForgotPasswordDialog dialog;

    public ForgotPasswordClickListener(ForgotPasswordDialog forgotPasswordDialog, int buttonIndex) {
        this.buttonIndex = buttonIndex;
        this.dialog = forgotPasswordDialog;
    }

    @Override
    public final void onClick(View view) {
        ForgotPasswordDialog forgotPasswordDialog = this.dialog;
        // Index 0 is back and 1 is close, as wired in ForgotPasswordDialog.onViewCreated; any
        // other index is treated as submit.
        switch (this.buttonIndex) {
            case 0:
                forgotPasswordDialog.hideKeyboard();
                forgotPasswordDialog.dismiss();
                break;
            case 1:
                forgotPasswordDialog.hideKeyboard();
                forgotPasswordDialog.dismiss();
                break;
            default:
                if (!forgotPasswordDialog.loginIdInput.getText().toString().isEmpty() && !forgotPasswordDialog.emailInput.getText().toString().isEmpty()) {
                    // Submit is disabled before the request is queued, so further taps do nothing
                    // until something re-enables it.
                    forgotPasswordDialog.submitButton.setEnabled(false);
                    forgotPasswordDialog.hideKeyboard();
                    String loginId = forgotPasswordDialog.loginIdInput.getText().toString();
                    String email = forgotPasswordDialog.emailInput.getText().toString();
                    JSONObject payload = StringUtils.createRequestJson(forgotPasswordDialog.loader);
                    try {
                        JSONObject request = new JSONObject();
                        request.put("LoginID", loginId);
                        request.put("UserEmail", email);
                        // Resulting shape: eClassRequest holding Request {LoginID, UserEmail} and
                        // RequestMethod "ForgetPasswordV2", merged into the base payload.
                        JSONObject eClassRequest = new JSONObject();
                        eClassRequest.put("Request", request);
                        eClassRequest.put("RequestMethod", "ForgetPasswordV2");
                        payload.put("eClassRequest", eClassRequest);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    payload.toString();
                    String tag = MyApplication.appTag;
                    String serverUrl = forgotPasswordDialog.schoolInfo.serverUrl;
                    forgotPasswordDialog.apiClient.encrypt(payload.toString());
                    // The endpoint path is appended directly to serverUrl with no separator added.
                    JsonRequest jsonRequest = new JsonRequest(StringUtils.concat(new StringBuilder(), forgotPasswordDialog.schoolInfo.serverUrl, "eclassappapi/index.php"), payload, new location.LocationCallbackWrapper(3, forgotPasswordDialog), new ActivityHolder(12, forgotPasswordDialog), 0);
                    // Initial timeout of 20000 ms, one retry, and backoff multiplier 1.0, so the
                    // retry keeps the same timeout.
                    jsonRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 1, 1.0f));
                    StringUtils.enqueue(forgotPasswordDialog.application, jsonRequest);
                    break;
                } else {
                    // Duration 1 is Toast.LENGTH_LONG; this is shown when either field is empty.
                    Toast.makeText(forgotPasswordDialog.getActivity().getApplicationContext(), forgotPasswordDialog.getString(R.string.forgot_password_fill_both), 1).show();
                    break;
                }
        }
    }
}
