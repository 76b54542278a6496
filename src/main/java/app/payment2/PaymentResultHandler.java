/*
 * Volley callback that interprets payment-service replies for the PaymentOptionsFragment, with
 * mode choosing one of four paths: confirm a pending payment, start an in-app or QR-page payment,
 * show a completion result, or build a deep link to an external payment app. Each success path
 * first runs the raw reply through the fragment's apiClient.parseResponse. Most paths then send a
 * string ErrorCode to showPaymentResult, a non-empty MethodResult.errorCode to the service_error
 * dialog, and any JSONException to the service_unavailable dialog. The payment-starting paths save
 * the unique code on the fragment and write a per-account need_refresh flag to its preferences so
 * later status checks can use them.
 */
package app.payment2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.VolleyError;
import com.android.volley.Response;

public final class PaymentResultHandler implements Response.Listener, Response.ErrorListener {
    public final PaymentOptionsFragment activity;
    /**
     * Chooses the success branch: 1, 3 and 4 have their own branches and any other value takes the
     * default branch, while error responses ignore it.
     */
    public final int mode;

    public PaymentResultHandler(PaymentOptionsFragment activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Every mode reacts to a network or server error in the same way, with the
        // service_unavailable dialog; the error details are not shown to the user.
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
        // Stays false and serves as the default for is_icbc below.
        boolean z = false;
        JSONObject response;
        JSONObject parsedResponse;
        PaymentOptionsFragment activity = this.activity;
        JSONObject jSONObject;
        String string;
        boolean z2;
        String string2;
        String string3;
        String string4;
        JSONObject wechatPayJSON;
        switch (this.mode) {
            // Mode 1 confirms a pending payment: a Result of exactly "1" submits the stored
            // uniqueCode, and any other Result shows service_unavailable.
            case 1:
                response = (JSONObject) obj;
                parsedResponse = activity.apiClient.parseResponse(response);
                parsedResponse.toString();
                String str = MyApplication.appTag;
                try {
                    // JSONObject.get throws for a missing key, so a reply without ErrorCode ends
                    // in the catch block with the service_unavailable dialog.
                    if (parsedResponse.get("ErrorCode") != null) {
                        if (parsedResponse.getJSONObject("MethodResult").getString("Result").equals("1")) {
                            // The code is handed to submitPendingPayment before the field is
                            // cleared on the next line, so the fragment no longer holds it
                            // afterwards.
                            activity.submitPendingPayment(activity.uniqueCode);
                            activity.uniqueCode = null;
                        } else {
                            activity.showDialog(activity.app.getString(R.string.service_unavailable));
                        }
                    }
                } catch (JSONException e) {
                    activity.showDialog(activity.app.getString(R.string.service_unavailable));
                    e.printStackTrace();
                }
                return;
            // Mode 3 starts an app or QR-page payment. A string ErrorCode means the call was
            // rejected; otherwise MethodResult.errorCode must be present and empty before
            // uniqueCode and response_data are used.
            case 3:
                response = (JSONObject) obj;
                parsedResponse = activity.apiClient.parseResponse(response);
                parsedResponse.toString();
                String str2 = MyApplication.appTag;
                try {
                    if (parsedResponse.get("ErrorCode") instanceof String) {
                        PaymentOptionsFragment.showPaymentResult(activity, parsedResponse.getString("ErrorCode"), false);
                    } else {
                        jSONObject = parsedResponse.getJSONObject("MethodResult");
                        string = jSONObject.getString("errorCode");
                        if (string.isEmpty()) {
                            // Set before response_data is decoded, so it stays set even if the
                            // later decoding throws.
                            activity.pendingUniqueCode = jSONObject.getString("uniqueCode");
                            // A missing need_refresh counts as false.
                            if (jSONObject.has("need_refresh")) {
                                z2 = jSONObject.getBoolean("need_refresh");
                            } else {
                                z2 = false;
                            }
                            // Remember per account whether the payment status needs refreshing
                            String accName = "need_refresh" + activity.accountSettings.userId + "_" + activity.accountSettings.schoolCode;
                            activity.prefs.edit().putBoolean(accName, z2).commit();
                            if (z2) {
                                // Written only when a refresh is needed; otherwise the field keeps
                                // whatever value it had before.
                                activity.pendingTransactionCode = jSONObject.getString("uniqueCode");
                            }
                            string2 = jSONObject.getString("response_data");
                            // response_data is Base64 text holding a nested JSON object; the
                            // decoded bytes become a String in the platform default charset.
                            string3 = new String(Base64.decode(string2, 0));
                            wechatPayJSON = new JSONObject(string3);
                            // Both flags default to false when absent, which selects the native
                            // app path.
                            boolean isBocBill = wechatPayJSON.has("is_bocbill") ? wechatPayJSON.getBoolean("is_bocbill") : false;
                            boolean isIcbc = wechatPayJSON.has("is_icbc") ? wechatPayJSON.getBoolean("is_icbc") : z;
                            // BOC Bill and ICBC payments are completed through a QR code page
                            if (!isBocBill && !isIcbc) {
                                // string and accName now hold MchID and Package; their earlier
                                // values, the errorCode and the preference key, are not read
                                // again.
                                string4 = wechatPayJSON.getString("AppID");
                                string = wechatPayJSON.getString("MchID");
                                accName = wechatPayJSON.getString("Package");
                                String prepayID = wechatPayJSON.getString("PrepayID");
                                String nonceStr = wechatPayJSON.getString("NonceStr");
                                String timeStamp = wechatPayJSON.getString("TimeStamp");
                                String signature = wechatPayJSON.getString("Signature");
                                // All seven fields must exist in the decoded object; if one is
                                // missing, JSONException shows service_unavailable and the payment
                                // is not started.
                                PaymentOptionsFragment.startWechatPay(this.activity, string4, string, accName, prepayID, nonceStr, timeStamp, signature);
                            } else {
                                // The web view path needs only qrCodeUrl from the decoded object.
                                PaymentOptionsFragment.openWechatWebView(activity, wechatPayJSON.getString("qrCodeUrl"));
                            }
                        } else {
                            // The non-empty errorCode is the format argument of service_error, so
                            // the user sees the server's code.
                            activity.showDialog(activity.app.getString(R.string.service_error, new Object[]{string}));
                        }
                    }
                } catch (JSONException e2) {
                    activity.showDialog(activity.app.getString(R.string.service_unavailable));
                    e2.printStackTrace();
                }
                return;
            // Mode 4 reports completion: MethodResult goes to showPaymentComplete when errorCode
            // is absent or empty, and a non-empty errorCode shows service_error.
            case 4:
                response = (JSONObject) obj;
                parsedResponse = activity.apiClient.parseResponse(response);
                parsedResponse.toString();
                String str3 = MyApplication.appTag;
                try {
                    if (parsedResponse.get("ErrorCode") instanceof String) {
                        PaymentOptionsFragment.showPaymentResult(activity, parsedResponse.getString("ErrorCode"), false);
                    } else {
                        jSONObject = parsedResponse.getJSONObject("MethodResult");
                        Objects.toString(jSONObject);
                        // Unlike modes 3 and default, a missing errorCode counts as success here
                        // instead of raising JSONException.
                        if (jSONObject.has("errorCode")) {
                            string = jSONObject.getString("errorCode");
                            if (string.isEmpty()) {
                                PaymentOptionsFragment.showPaymentComplete(activity, jSONObject);
                            } else {
                                activity.showDialog(activity.app.getString(R.string.service_error, new Object[]{string}));
                            }
                        } else {
                            PaymentOptionsFragment.showPaymentComplete(activity, jSONObject);
                        }
                    }
                } catch (JSONException e3) {
                    activity.showDialog(activity.app.getString(R.string.service_unavailable));
                    e3.printStackTrace();
                }
                return;
            // The default mode starts an external app payment from the decoded response_data and
            // needs non-empty uniquetoken, ref_no and mid.
            default:
                response = (JSONObject) obj;
                parsedResponse = activity.apiClient.parseResponse(response);
                parsedResponse.toString();
                String str4 = MyApplication.appTag;
                try {
                    if (parsedResponse.get("ErrorCode") instanceof String) {
                        PaymentOptionsFragment.showPaymentResult(activity, parsedResponse.getString("ErrorCode"), false);
                    } else {
                        jSONObject = parsedResponse.getJSONObject("MethodResult");
                        string = jSONObject.getString("errorCode");
                        if (string.isEmpty()) {
                            activity.pendingUniqueCode = jSONObject.getString("uniqueCode");
                            if (jSONObject.has("need_refresh")) {
                                z2 = jSONObject.getBoolean("need_refresh");
                            } else {
                                z2 = false;
                            }
                            String accName = "need_refresh" + activity.accountSettings.userId + "_" + activity.accountSettings.schoolCode;
                            activity.prefs.edit().putBoolean(accName, z2).commit();
                            if (z2) {
                                activity.pendingTransactionCode = jSONObject.getString("uniqueCode");
                            }
                            string2 = jSONObject.getString("response_data");
                            string3 = new String(Base64.decode(string2, 0));
                            // jSONObject now holds the decoded payload; MethodResult is not read
                            // again after this point.
                            jSONObject = new JSONObject(string3);
                            string4 = jSONObject.getString("uniquetoken");
                            string = jSONObject.getString("ref_no");
                            accName = jSONObject.getString("mid");
                            // If any of the three values is empty, nothing is launched and no
                            // message is shown.
                            if (!string4.equals("") && !string.equals("") && !accName.equals("")) {
                                try {
                                    // Example: token T1, merchant M9 and reference R7 give the
                                    // query
                                    // uniquetoken=T1&merchantid=M9&referenceno=R7&callbackurl=
                                    // followed by a callback chosen by module; the values are
                                    // appended without URL encoding.
                                    if (activity.isPackageInstalled("com.pps.app")) {
                                        StringBuilder stringBuilder = new StringBuilder();
                                        stringBuilder.append("ppsmobilehk://payment/request?uniquetoken=");
                                        stringBuilder.append(string4);
                                        stringBuilder.append("&merchantid=");
                                        // accName still holds mid at this point; it is overwritten
                                        // with the callback URL just below.
                                        stringBuilder.append(accName);
                                        stringBuilder.append("&referenceno=");
                                        stringBuilder.append(string);
                                        stringBuilder.append("&callbackurl=");
                                        // Replies for the enrolment module get the enrolment
                                        // callback, and every other module gets the top-up
                                        // callback.
                                        if (activity.fromModuleTag.equals("EEnrolmentFragment")) {
                                            accName = "merchantmobilehk://pps/eenroll/callback";
                                        } else {
                                            accName = "merchantmobilehk://pps/topup/callback";
                                        }
                                        stringBuilder.append(accName);
                                        Uri uriObject = Uri.parse(stringBuilder.toString());
                                        // Request code 2000 marks this launch so its result can be
                                        // matched when it is delivered back.
                                        activity.startActivityForResult(new Intent("android.intent.action.VIEW", uriObject), 2000);
                                    } else {
                                        // PPS app is missing, open its store page
                                        Intent intent = new Intent("android.intent.action.VIEW");
                                        Uri uriObject2 = Uri.parse("market://details?id=com.pps.app");
                                        intent.setData(uriObject2);
                                        // FLAG_ACTIVITY_NEW_TASK opens the store listing as a
                                        // separate task.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        activity.startActivity(intent);
                                    }
                                } catch (IllegalStateException | ActivityNotFoundException e4) {
                                    e4.printStackTrace();
                                }
                            }
                        } else {
                            activity.showDialog(activity.app.getString(R.string.service_error, new Object[]{string}));
                        }
                    }
                } catch (JSONException e5) {
                    activity.showDialog(activity.app.getString(R.string.service_unavailable));
                    e5.printStackTrace();
                }
                return;
        }
    }
}
