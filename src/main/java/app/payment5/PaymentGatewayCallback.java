/*
 * Handles replies to two app-payment requests: kind 0 expects a QR code, and any other kind
 * expects base64-encoded data for a different payment app. Both decode the reply with the
 * fragment's requestEncoder. A string ErrorCode becomes a status message, and a non-empty
 * MethodResult errorCode becomes a dialog. Otherwise kind 0 stores the need_refresh flag, and each
 * kind launches its app for a result, or the store page if the app is missing. A network error
 * shows the network-problem dialog for every kind.
 */
package app.payment5;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.VolleyError;
import com.android.volley.Response;

/**
 * Network error and response listener for the TNG (kind 0) and PPS payment requests.
 */
public final class PaymentGatewayCallback implements Response.Listener, Response.ErrorListener {
	public final PaymentFragment paymentFragment;
	public final int kind;

	public PaymentGatewayCallback(PaymentFragment fragment, int kind) {
		this.kind = kind;
		paymentFragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		switch (kind) {

			case 1 :
				paymentFragment.showDialog(paymentFragment.app.getString(R.string.errorNetworkProblem));
				error.toString();
				String lx = MyApplication.appTag;
				return;

			case 2 :
				paymentFragment.showDialog(paymentFragment.app.getString(R.string.errorNetworkProblem));
				error.toString();
				String ly = MyApplication.appTag;
				return;

			default :
				paymentFragment.showDialog(paymentFragment.app.getString(R.string.errorNetworkProblem));
				error.toString();
				String lz = MyApplication.appTag;
				return;
		}
	}

	@Override
	public void onResponse(Object response) {
		switch (kind) {

			case 0 : {
				final JSONObject result0 = (JSONObject)response;
				JSONObject decodedResult2 = paymentFragment.requestEncoder.decodeResponse(result0);
				decodedResult2.toString();
				String L0 = MyApplication.appTag;
				try {
					// A string ErrorCode means the server rejected the call; any other type falls
					// through to MethodResult. A missing ErrorCode key throws and lands in the
					// outer catch.
					if (decodedResult2.get("ErrorCode") instanceof String) {
						PaymentFragment.showStatusMessage(paymentFragment, decodedResult2.getString("ErrorCode"), false);
					} else {
						JSONObject methodResult3 = decodedResult2.getJSONObject("MethodResult");
						// A missing errorCode counts as empty here, whereas the other kind's
						// getString throws.
						String errorCode0 = (methodResult3.has("errorCode")) ? methodResult3.getString("errorCode") : "";
						if (!errorCode0.isEmpty()) {
							paymentFragment.showDialog(paymentFragment.app.getString(R.string.errorReturnError, errorCode0));
						} else {
							try {
								boolean needRefresh0 = (methodResult3.has("need_refresh")) ? methodResult3.getBoolean("need_refresh") : false;
								// The flag is stored per login and school, e.g. login "s1" of
								// school "ABC" gives "need_refresh_s1_ABC". commit writes it
								// before any payment app is opened.
								String refreshKey1 = "need_refresh_" + paymentFragment.userSession.routeNumber + "_" + paymentFragment.userSession.destination;
								paymentFragment.prefs.edit().putBoolean(refreshKey1, needRefresh0).commit();
								if (needRefresh0) {
									// uniqueCode is read only when a refresh is needed; if it is
									// then absent, the inner catch shows the network dialog.
									paymentFragment.pendingRefId = methodResult3.getString("uniqueCode");
								}
								String paymentQrCode1 = methodResult3.getString("qrCode");
								paymentFragment.progressBar.setVisibility(View.GONE);
								// An empty qrCode still hides the progress bar but opens nothing.
								if (!paymentQrCode1.equals("")) {
									Uri pdh0 = Uri.parse("tngmember://scanToPay?qrCode=" + paymentQrCode1 + "&merchantCallback=eClassStudentApp://tng/callback");
									boolean isPaymentApp0 = paymentFragment.isPackageInstalled("com.sinodynamic.tng.consumer");
									if (isPaymentApp0) {
										// The waiting flag is set only on the launch path, not
										// when the store page is opened.
										paymentFragment.awaitingPaymentResult = true;
										Intent intent2 = new Intent("android.intent.action.VIEW", pdh0);
										paymentFragment.startActivityForResult(intent2, 3000);
									} else {
										// When the app is missing, its store page opens in a new
										// task and no result is awaited.
										Intent intent3 = new Intent("android.intent.action.VIEW");
										intent3.setData(Uri.parse("market://details?id=com.sinodynamic.tng.consumer"));
										intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										paymentFragment.startActivity(intent3);
									}
								}
								// break leaves the switch, so the method ends without reaching the
								// outer return.
								break;
							} catch (JSONException e) {
								paymentFragment.showDialog(paymentFragment.app.getString(R.string.errorNetworkProblem));
								e.printStackTrace();
							}
						}
						break;
					}
				} catch (JSONException e) {
					paymentFragment.showDialog(paymentFragment.app.getString(R.string.errorNetworkProblem));
					e.printStackTrace();
				}
				return;
			}

			default : {
				final JSONObject result1 = (JSONObject)response;
				JSONObject decodedResult3 = paymentFragment.requestEncoder.decodeResponse(result1);
				decodedResult3.toString();
				String L1 = MyApplication.appTag;
				try {
					if (decodedResult3.get("ErrorCode") instanceof String) {
						PaymentFragment.showStatusMessage(paymentFragment, decodedResult3.getString("ErrorCode"), false);
					} else {
						JSONObject methodResult0 = decodedResult3.getJSONObject("MethodResult");
						String errorCode = methodResult0.getString("errorCode");
						if (!errorCode.isEmpty()) {
							paymentFragment.showDialog(paymentFragment.app.getString(R.string.errorReturnError, errorCode));
						} else {
							paymentFragment.progressBar.setVisibility(View.GONE);
							String resData = methodResult0.getString("response_data");
							// response_data is base64 text holding a JSON object with uniquetoken,
							// ref_no and mid.
							byte[] data = Base64.decode(resData, Base64.DEFAULT);
							String text = new String(data);
							JSONObject ppsData = new JSONObject(text);
							String uniqueToken = ppsData.getString("uniquetoken");
							String refNo = ppsData.getString("ref_no");
							String mid = ppsData.getString("mid");
							// All three values must be non-empty. Otherwise the progress bar is
							// already hidden and nothing opens.
							if (!uniqueToken.equals("") && !refNo.equals("") && !mid.equals("")) {
								try {
									boolean ppsInstalled = paymentFragment.isPackageInstalled("com.pps.app");
									if (ppsInstalled) {
										// Set only when the app is launched for a result, with
										// request code 2000 marking that launch.
										paymentFragment.awaitingPaymentResult = true;
										Uri uri = Uri.parse("ppsmobilehk://payment/request?uniquetoken=" + uniqueToken
												+ "&merchantid=" + mid + "&referenceno=" + refNo + "&callbackurl=merchantmobilehk://pps/directpay/callback");
										Intent intent = new Intent("android.intent.action.VIEW", uri);
										paymentFragment.startActivityForResult(intent, 2000);
									} else {
										Intent intent4 = new Intent("android.intent.action.VIEW");
										intent4.setData(Uri.parse("market://details?id=com.pps.app"));
										intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										paymentFragment.startActivity(intent4);
									}
								} catch (IllegalStateException ise) {
									ise.printStackTrace();
								}
							}
						}
						break;
					}
				} catch (JSONException e) {
					paymentFragment.showDialog(paymentFragment.app.getString(R.string.errorNetworkProblem));
					e.printStackTrace();
				}
				return;
			}
		}
	}
}
