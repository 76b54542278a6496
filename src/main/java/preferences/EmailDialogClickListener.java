/*
 * Handles the two buttons of a ChangeEmailPreference dialog: kind 0 hides the soft keyboard and
 * cancels the dialog, while any other kind hides the keyboard, sends the typed address to the
 * server and then cancels the dialog. The request body nests the student's userId and the new
 * e-mail under Request, adds SessionID and RequestMethod, and wraps everything in one outer
 * object. That body is passed to userStore.encryptRequest and posted to the account's apiBaseUrl.
 * The reply goes to an ObjectHolder that carries the preference and the typed e-mail, and failures
 * go to an ErrorListener.
 */
package preferences;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.settings.ChangeEmailPreference;

import app.holder.ObjectHolder;
import app.request.JsonRequest;
import com.android.volley.DefaultRetryPolicy;
import app.shared.ErrorListener;
import app.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class EmailDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final ChangeEmailPreference preference;

    public EmailDialogClickListener(ChangeEmailPreference changeEmailPreference, int i) {
        this.kind = i;
        this.preference = changeEmailPreference;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        ChangeEmailPreference changeEmailPreference = this.preference;
        switch (i) {
            case 0:
                int i2 = ChangeEmailPreference.DEFAULT_VALUE;
                InputMethodManager inputMethodManager = (InputMethodManager) changeEmailPreference.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden through the input field's window token before the dialog
                // goes away; flag 0 requests no special hide behaviour.
                inputMethodManager.hideSoftInputFromWindow(changeEmailPreference.emailInput.getWindowToken(), 0);
                changeEmailPreference.getDialog().cancel();
                return;
            default:
                int i3 = ChangeEmailPreference.DEFAULT_VALUE;
                InputMethodManager inputMethodManager2 = (InputMethodManager) changeEmailPreference.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager2.hideSoftInputFromWindow(changeEmailPreference.emailInput.getWindowToken(), 0);
                String email = changeEmailPreference.emailInput.getText().toString();
                int userId = changeEmailPreference.studentRecord.userId;
                // The value sent as SessionID is read from the preference's emailAddress field.
                String sessionId = changeEmailPreference.emailAddress;
                changeEmailPreference.helper.getClass();
                JSONObject jSONObject = new JSONObject();
                try {
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("CurrentUserID", userId);
                    jSONObject2.put("Email", email);
                    JSONObject jSONObject3 = new JSONObject();
                    jSONObject3.put("Request", jSONObject2);
                    jSONObject3.put("SessionID", sessionId);
                    jSONObject3.put("RequestMethod", "UpdateEmailForDHL");
                    jSONObject.put("eClassRequest", jSONObject3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jSONObject.toString();
                String unused = MyApplication.appTag;
                JSONObject buildPayload = changeEmailPreference.userStore.encryptRequest(jSONObject.toString());
                JsonRequest jsonRequest = new JsonRequest(StringUtils.buildUrl(new StringBuilder(), changeEmailPreference.accountInfo.apiBaseUrl, "eclassappapi/index.php"), buildPayload, new ObjectHolder(8, changeEmailPreference, email), new ErrorListener(9), 0);
                // Volley policy: a 20000 ms initial timeout, one retry, and a backoff multiplier
                // of 1.0, so the retry also waits 20 seconds.
                jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
                ObjectHolder.getInstance(changeEmailPreference.app).getDatabase().add(jsonRequest);
                // The dialog closes without waiting for the reply; the typed e-mail travels with
                // the response holder, so the result is handled there.
                changeEmailPreference.getDialog().cancel();
                return;
        }
    }
}
