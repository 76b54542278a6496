/*
 * Volley callback that, depending on mode, opens a payment page URL, reports that a status check
 * has finished, or confirms a pending payment. Mode 2 runs parseResponse and sends a string
 * ErrorCode to showPaymentResult and a non-empty errorCode to service_error. With an empty
 * errorCode it saves uniqueCode and the per-account need_refresh flag, then opens paymentUrl in
 * the fragment's web view. Every error response, whatever the mode, shows service_unavailable.
 */
package app.payment2;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.VolleyError;
import com.android.volley.Response;

public final class PaymentUrlHandler implements Response.Listener, Response.ErrorListener {
    public final PaymentOptionsFragment activity;
    /**
     * 2 opens a payment URL, 3 only reports that a status check finished, and any other value
     * confirms a pending payment.
     */
    public final int mode;

    public PaymentUrlHandler(PaymentOptionsFragment activity, int mode) {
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
            default:
                activity.showDialog(activity.app.getString(R.string.service_unavailable));
                error.toString();
                String str2 = MyApplication.appTag;
                return;
        }
    }

    @Override
    public final void onResponse(Object obj) {
        JSONObject response;
        JSONObject parsedResponse;
        PaymentOptionsFragment activity = this.activity;
        switch (this.mode) {
            case 2:
                response = (JSONObject) obj;
                parsedResponse = activity.apiClient.parseResponse(response);
                parsedResponse.toString();
                String str = MyApplication.appTag;
                try {
                    if (parsedResponse.get("ErrorCode") instanceof String) {
                        PaymentOptionsFragment.showPaymentResult(activity, parsedResponse.getString("ErrorCode"), false);
                    } else {
                        JSONObject jSONObject = parsedResponse.getJSONObject("MethodResult");
                        String string = jSONObject.getString("errorCode");
                        if (string.isEmpty()) {
                            // Saved before paymentUrl is read, so a missing URL still leaves
                            // pendingUniqueCode set while the catch block shows
                            // service_unavailable.
                            activity.pendingUniqueCode = jSONObject.getString("uniqueCode");
                            boolean needRefresh = false;
                            if (jSONObject.has("need_refresh")) {
                                needRefresh = jSONObject.getBoolean("need_refresh");
                            }
                            // Per-account key: userId 5 and schoolCode B2 give need_refresh5_B2.
                            String accName = "need_refresh" + activity.accountSettings.userId + "_" + activity.accountSettings.schoolCode;
                            activity.prefs.edit().putBoolean(accName, needRefresh).commit();
                            if (needRefresh) {
                                activity.pendingTransactionCode = jSONObject.getString("uniqueCode");
                            }
                            // paymentUrl must be present; if it is not, JSONException stops the
                            // web view from opening.
                            activity.openUnionPayWebView(jSONObject.getString("paymentUrl"));
                        } else {
                            activity.showDialog(activity.app.getString(R.string.service_error, new Object[]{string}));
                        }
                    }
                } catch (JSONException e) {
                    activity.showDialog(activity.app.getString(R.string.service_unavailable));
                    e.printStackTrace();
                }
                return;
            case 3:
                response = (JSONObject) obj;
                parsedResponse = activity.apiClient.parseResponse(response);
                parsedResponse.toString();
                String str2 = MyApplication.appTag;
                // The parsed reply is not inspected; any successful response just tells the
                // fragment that the check is complete.
                activity.onPaymentStatusChecked();
                return;
            default:
                response = (JSONObject) obj;
                parsedResponse = activity.apiClient.parseResponse(response);
                parsedResponse.toString();
                String str3 = MyApplication.appTag;
                try {
                    // get throws when ErrorCode is missing, so such a reply goes to the catch
                    // block and shows service_unavailable.
                    if (parsedResponse.get("ErrorCode") != null) {
                        // Only the exact string "1" counts as confirmed. pendingUniqueCode is
                        // submitted first and cleared afterwards, so the fragment no longer holds
                        // a code that has been handed on.
                        if (parsedResponse.getJSONObject("MethodResult").getString("Result").equals("1")) {
                            activity.submitPendingPayment(activity.pendingUniqueCode);
                            activity.pendingUniqueCode = null;
                        } else {
                            activity.showDialog(activity.app.getString(R.string.service_unavailable));
                        }
                    }
                } catch (JSONException e2) {
                    activity.showDialog(activity.app.getString(R.string.service_unavailable));
                    e2.printStackTrace();
                }
                return;
        }
    }
}
