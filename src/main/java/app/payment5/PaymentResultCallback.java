/*
 * Handles the replies to several PaymentFragment requests, with requestType choosing the branch in
 * both listener methods. Type 1 reloads the payment history when the reply reports success. Every
 * other type is read as a payment reply: it may show an error, and otherwise it stores the
 * need_refresh flag in prefs and starts either startWeChatPay or openWebPayment with fields from a
 * Base64-encoded JSON payload. On errors, types 0 and 2 show a dialog, while any other type calls
 * listView.onRefreshComplete() and shows a toast.
 */
package app.payment5;

import android.content.SharedPreferences;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Response;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentResultCallback implements Response.Listener, Response.ErrorListener {
    public final int requestType;

    public PaymentResultCallback(PaymentFragment payment, int requestType) {
        this.requestType = requestType;
        this.host = payment;
    }

    public final PaymentFragment host;

    @Override
    public void onErrorResponse(VolleyError p1) {
        PaymentFragment payment = this.host;
        // Types 0 and 2 show the same R.string.lesson_report dialog. Any other type, type 1
        // included, calls onRefreshComplete on the list and shows a long toast instead.
        switch (requestType) {
            case 0:
                payment.showDialog(payment.app.getString(R.string.lesson_report));
                p1.toString();
                String tag = MyApplication.appTag;
                break;
            case 2:
                payment.showDialog(payment.app.getString(R.string.lesson_report));
                p1.toString();
                String tag2 = MyApplication.appTag;
                break;
            default:
                p1.toString();
                String tag3 = MyApplication.appTag;
                payment.listView.onRefreshComplete();
                Toast.makeText(payment.app, payment.app.getString(R.string.failed_to_pay_please_try_again_later_), Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public void onResponse(Object response) {
        JSONObject json;
        PaymentFragment payment = this.host;
        switch (requestType) {
            case 1:
                json = payment.requestEncoder.decryptResponse((JSONObject) response);
                json.toString();
                String tag4 = MyApplication.appTag;

                try {
                    // json.get throws when ErrorCode is absent, so such a reply lands in the catch
                    // and is only logged. A String ErrorCode skips the reload without any message.
                    if (!(json.get("ErrorCode") instanceof String)) {
                        JSONObject methodResult = json.getJSONObject("MethodResult");
                        String errorCode = methodResult.getString("errorCode");
                        if ((errorCode == null) || errorCode.isEmpty()) {
                            // The history reloads only when errorCode is empty and Result is "1",
                            // and it passes true to loadPaymentHistory.
                            if (methodResult.getString("Result").equals("1")) {
                                payment.loadPaymentHistory(true);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                json = payment.requestEncoder.decryptResponse((JSONObject) response);
                json.toString();
                String tag6 = MyApplication.appTag;

                try {
                    // A String ErrorCode goes to showStatusMessage with false. Otherwise, a
                    // non-empty MethodResult errorCode is shown in the error_code_message dialog.
                    if (json.get("ErrorCode") instanceof String) {
                        boolean needRefresh = false;
                        PaymentFragment.showStatusMessage(payment, json.getString("ErrorCode"), needRefresh);
                    } else {
                        JSONObject methodResult = json.getJSONObject("MethodResult");
                        String errorCode = methodResult.getString("errorCode");
                        if (!errorCode.isEmpty()) {
                            payment.showDialog(payment.app.getString(R.string.error_code_message, errorCode));
                        } else {
                            boolean needRefresh = false;
                            // need_refresh is optional and defaults to false. The flag is written
                            // even when it is false, which replaces an earlier true.
                            if (methodResult.has("need_refresh")) {
                                needRefresh = methodResult.getBoolean("need_refresh");
                            }

                            // commit() writes synchronously, so the flag is saved before either
                            // payment path starts.
                            SharedPreferences.Editor editor = payment.prefs.edit();
                            // The flag is kept per login and school, the key PaymentFragment
                            // reads. For example, "need_refresh_s1_ABC".
                            editor.putBoolean("need_refresh_" + payment.userSession.routeNumber + "_" + payment.userSession.destination, needRefresh).commit();
                            if (needRefresh) {
                                // uniqueCode is read only when a refresh is needed. If it is
                                // missing, getString throws and the catch shows the lesson_report
                                // dialog.
                                payment.pendingRefId = methodResult.getString("uniqueCode");
                            }

                            payment.progressBar.setVisibility(View.GONE);
                            String responseData = methodResult.getString("response_data");
                            // response_data is Base64 text holding a JSON object. It is decoded
                            // with android.util.Base64 in DEFAULT mode and turned into a String
                            // with the platform charset.
                            String responseDataDecoded = new String(Base64.decode(responseData, Base64.DEFAULT));
                            JSONObject responseDataJson = new JSONObject(responseDataDecoded);
                            // Each flag counts only when it is present and true. If neither is
                            // set, all seven fields for startWeChatPay are required, and a missing
                            // one throws into the catch.
                            boolean isBocbillPayment = responseDataJson.has("is_bocbill") && responseDataJson.getBoolean("is_bocbill");
                            boolean isIcbcPayment = responseDataJson.has("is_icbc") && responseDataJson.getBoolean("is_icbc");
                            if (!isBocbillPayment && !isIcbcPayment) {
                                String appId = responseDataJson.getString("AppID");
                                String mchId = responseDataJson.getString("MchID");
                                String packageName = responseDataJson.getString("Package");
                                String prepayId = responseDataJson.getString("PrepayID");
                                String nonceStr = responseDataJson.getString("NonceStr");
                                String timeStamp = responseDataJson.getString("TimeStamp");
                                String signature = responseDataJson.getString("Signature");
                                PaymentFragment.startWeChatPay(this.host, appId, mchId, packageName, prepayId, nonceStr, timeStamp, signature);
                            } else {
                                // When either flag is set, only qrCodeUrl is read, and it is
                                // passed to openWebPayment.
                                String qrCodeUrl = responseDataJson.getString("qrCodeUrl");
                                PaymentFragment.openWebPayment(payment, qrCodeUrl);
                            }
                        }
                    }
                } catch (JSONException e) {
                    payment.showDialog(payment.app.getString(R.string.lesson_report));
                    e.printStackTrace();
                }
        }
    }
}
