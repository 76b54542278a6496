/*
 * Volley callback for a payment-status request whose success handling ignores mode. After
 * parseResponse, a string ErrorCode goes to showPaymentResult, and a non-empty
 * MethodResult.errorCode shows service_error. An empty errorCode saves uniqueCode and the
 * per-account need_refresh flag and then passes MethodResult to headerText. On error responses,
 * mode 3 only calls onPaymentStatusChecked, while every other mode shows service_unavailable.
 */
package app.payment2;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.VolleyError;
import com.android.volley.Response;

public final class PaymentStatusHandler implements Response.Listener, Response.ErrorListener {
    public final PaymentOptionsFragment activity;
    public final int mode;

    public PaymentStatusHandler(PaymentOptionsFragment activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        PaymentOptionsFragment activity = this.activity;
        switch (this.mode) {
            case 0:
                activity.showDialog(activity.app.getString(R.string.service_unavailable));
                error.toString();
                String str = MyApplication.appTag;
                return;
            case 2:
                activity.showDialog(activity.app.getString(R.string.service_unavailable));
                error.toString();
                String str2 = MyApplication.appTag;
                return;
            // Mode 3 shows no dialog on failure; the fragment is still told through
            // onPaymentStatusChecked that the check has finished.
            case 3:
                error.toString();
                String str3 = MyApplication.appTag;
                activity.onPaymentStatusChecked();
                return;
            default:
                activity.showDialog(activity.app.getString(R.string.service_unavailable));
                error.toString();
                String str4 = MyApplication.appTag;
                return;
        }
    }

    @Override
    public final void onResponse(Object obj) {
        JSONObject response = (JSONObject) obj;
        PaymentOptionsFragment activity = this.activity;
        JSONObject parsedResponse = activity.apiClient.parseResponse(response);
        parsedResponse.toString();
        String str = MyApplication.appTag;
        try {
            // A missing ErrorCode makes get throw, which is caught below and shows
            // service_unavailable.
            if (parsedResponse.get("ErrorCode") instanceof String) {
                PaymentOptionsFragment.showPaymentResult(activity, parsedResponse.getString("ErrorCode"), false);
                return;
            }
            JSONObject jSONObject = parsedResponse.getJSONObject("MethodResult");
            // getString needs errorCode to be present; if it is absent, the reply is treated as a
            // parse failure, not as success.
            String string = jSONObject.getString("errorCode");
            if (string.isEmpty()) {
                activity.pendingUniqueCode = jSONObject.getString("uniqueCode");
                boolean needRefresh = false;
                if (jSONObject.has("need_refresh")) {
                    needRefresh = jSONObject.getBoolean("need_refresh");
                }
                // The key combines user and school, so userId 7 and schoolCode A1 give
                // need_refresh7_A1 and each account keeps its own flag.
                String accName = "need_refresh" + activity.accountSettings.userId + "_" + activity.accountSettings.schoolCode;
                activity.prefs.edit().putBoolean(accName, needRefresh).commit();
                if (needRefresh) {
                    activity.pendingTransactionCode = jSONObject.getString("uniqueCode");
                }
                // headerText gets the whole MethodResult only after the codes and the flag have
                // been saved.
                activity.headerText(jSONObject);
                return;
            }
            activity.showDialog(activity.app.getString(R.string.service_error, new Object[]{string}));
        } catch (JSONException e) {
            activity.showDialog(activity.app.getString(R.string.service_unavailable));
            e.printStackTrace();
        }
    }
}
