/*
 * Handles replies to payment requests whose result the fragment processes itself. On success it
 * decodes the reply and reports a string ErrorCode as a status message or a non-empty MethodResult
 * errorCode as a dialog. Otherwise it stores need_refresh under the per-login, per-school key and
 * keeps uniqueCode as pendingRefId when a refresh is needed. It then hides the progress bar and
 * passes MethodResult to handlePaymentResponse. Network errors show a dialog for kinds 0 and 2;
 * any other kind reloads the payment history instead.
 */
package app.payment5;

import android.view.View;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.VolleyError;
import com.android.volley.Response;

/**
 * Network error and response listener for payment requests handled by the fragment.
 */
public final class PaymentResponseCallback implements Response.Listener, Response.ErrorListener {
	public final PaymentFragment paymentFragment;
	public final int kind;

	public PaymentResponseCallback(PaymentFragment fragment, int kind) {
		this.kind = kind;
		paymentFragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		switch (kind) {

			case 0 :
				paymentFragment.showDialog(paymentFragment.app.getString(R.string.errorNetworkProblem));
				error.toString();
				String lx = MyApplication.appTag;
				return;

			case 2 :
				paymentFragment.showDialog(paymentFragment.app.getString(R.string.errorNetworkProblem));
				error.toString();
				String lz = MyApplication.appTag;
				return;

			default : {
				error.toString();
				String ly = MyApplication.appTag;
				// This kind shows no dialog; the history is reloaded with false instead.
				paymentFragment.loadPaymentHistory(false);
				return;
			}
		}
	}

	@Override
	public void onResponse(Object response) {
		final JSONObject result0 = (JSONObject)response;
		JSONObject decodedResult0 = paymentFragment.requestEncoder.decodeResponse(result0);
		decodedResult0.toString();
		String L00 = MyApplication.appTag;
		try {
			if (decodedResult0.get("ErrorCode") instanceof String) {
				PaymentFragment.showStatusMessage(paymentFragment, decodedResult0.getString("ErrorCode"), false);
			} else {
				JSONObject methodResult0 = decodedResult0.getJSONObject("MethodResult");
				// A missing errorCode throws here and shows the network-problem dialog, unlike the
				// kind-0 gateway callback.
				String errorCode0 = methodResult0.getString("errorCode");
				if (!errorCode0.isEmpty()) {
					paymentFragment.showDialog(paymentFragment.app.getString(R.string.errorReturnError, errorCode0));
				} else {
					boolean needRefresh0 = (methodResult0.has("need_refresh")) ? methodResult0.getBoolean("need_refresh") : false;
					String refreshKey0 = "need_refresh_" + paymentFragment.userSession.routeNumber + "_" + paymentFragment.userSession.destination;
					// commit writes the flag synchronously, before handlePaymentResponse runs.
					paymentFragment.prefs.edit().putBoolean(refreshKey0, needRefresh0).commit();
					if (needRefresh0) {
						paymentFragment.pendingRefId = methodResult0.getString("uniqueCode");
					}
					paymentFragment.progressBar.setVisibility(View.GONE);
					paymentFragment.handlePaymentResponse(methodResult0);
				}
			}
		} catch (JSONException e) {
			paymentFragment.showDialog(paymentFragment.app.getString(R.string.errorNetworkProblem));
			e.printStackTrace();
		}
	}
}
