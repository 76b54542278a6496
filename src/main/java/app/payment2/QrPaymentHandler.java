/*
 * Volley callback that turns a QR payment reply into the launch of an external wallet app, or of
 * its store page when that app is not installed. onResponse ignores mode. After parseResponse it
 * checks ErrorCode and MethodResult.errorCode, saves uniqueCode and the per-account need_refresh
 * flag, then wraps qrCode in a scan-to-pay deep link started with request code 3000. Every error
 * response shows service_unavailable whatever the mode.
 */
package app.payment2;

import android.content.Intent;
import android.net.Uri;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.VolleyError;
import com.android.volley.Response;

public final class QrPaymentHandler implements Response.Listener, Response.ErrorListener {
    public final PaymentOptionsFragment activity;
    public final int mode;

    public QrPaymentHandler(PaymentOptionsFragment activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        PaymentOptionsFragment activity = this.activity;
        switch (this.mode) {
            case 1:
                activity.showDialog(activity.app.getString(R.string.service_unavailable));
                error.toString();
                String str = MyApplication.appTag;
                return;
            case 2:
                activity.showDialog(activity.app.getString(R.string.service_unavailable));
                error.toString();
                String str2 = MyApplication.appTag;
                return;
            case 3:
                activity.showDialog(activity.app.getString(R.string.service_unavailable));
                error.toString();
                String str3 = MyApplication.appTag;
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
            if (parsedResponse.get("ErrorCode") instanceof String) {
                PaymentOptionsFragment.showPaymentResult(activity, parsedResponse.getString("ErrorCode"), false);
                return;
            }
            JSONObject jSONObject2 = parsedResponse.getJSONObject("MethodResult");
            // errorCode is optional here; when it is absent, str2 stays empty and the reply counts
            // as success.
            String str2 = "";
            if (jSONObject2.has("errorCode")) {
                str2 = jSONObject2.getString("errorCode");
            }
            if (str2.isEmpty()) {
                activity.pendingUniqueCode = jSONObject2.getString("uniqueCode");
                boolean needRefresh = false;
                if (jSONObject2.has("need_refresh")) {
                    needRefresh = jSONObject2.getBoolean("need_refresh");
                }
                // Example: userId 9 and schoolCode C3 give need_refresh9_C3; commit saves the flag
                // synchronously.
                String accName = "need_refresh" + activity.accountSettings.userId + "_" + activity.accountSettings.schoolCode;
                activity.prefs.edit().putBoolean(accName, needRefresh).commit();
                if (needRefresh) {
                    // Set only when a refresh is requested; otherwise the earlier value stays.
                    activity.pendingTransactionCode = jSONObject2.getString("uniqueCode");
                }
                // str2 is reused for qrCode because errorCode is already known to be empty; an
                // empty qrCode skips the launch and shows no message.
                str2 = jSONObject2.getString("qrCode");
                if (!str2.equals("")) {
                    StringBuilder stringBuilder = new StringBuilder();
                    // Example: qrCode Q1 gives the query qrCode=Q1&merchantCallback= followed by
                    // the fixed callback URL; qrCode is appended as it is, without URL encoding.
                    stringBuilder.append("tngmember://scanToPay?qrCode=");
                    stringBuilder.append(str2);
                    stringBuilder.append("&merchantCallback=");
                    stringBuilder.append("sampleapp://tng/callback");
                    Uri scanToPayIntentUrl = Uri.parse(stringBuilder.toString());
                    // The deep link is opened only when the wallet's package is installed; request
                    // code 3000 lets its result be matched when it returns.
                    if (activity.isPackageInstalled("com.sinodynamic.tng.consumer")) {
                        activity.startActivityForResult(new Intent("android.intent.action.VIEW", scanToPayIntentUrl), 3000);
                        // Returning here skips the store-page fallback below.
                        return;
                    }
                    // Wallet app is missing, open its store page
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("market://details?id=com.sinodynamic.tng.consumer"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            } else {
                activity.showDialog(activity.app.getString(R.string.service_error, new Object[]{str2}));
            }
        } catch (JSONException e) {
            // Any JSON failure ends here, including a missing uniqueCode or qrCode.
            activity.showDialog(activity.app.getString(R.string.service_unavailable));
            e.printStackTrace();
        }
    }
}
