package app.payment5;

import android.view.View;

import com.ralravik.eclassstudent.R;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;

/**
 * Reply to a gateway order (requestQrCode) whose provider is paid in its own app or page: kind 0
 * Alipay (order string for PayTask), 1 Tap & Go (the wallet SDK), 2 card payments (paymentUrl in
 * the payment web page). The three values are the order's, as the submitting method had them.
 */
public final class PaymentOrderListener implements Response.Listener {
	public final int kind;
	public final PaymentFragment paymentFragment;
	public final String first, second, third;

	public PaymentOrderListener(int kind, PaymentFragment fragment, String first, String second, String third) {
		this.kind = kind;
		this.paymentFragment = fragment;
		this.first = first;
		this.second = second;
		this.third = third;
	}

	@Override
	public void onResponse(Object response) {
		JSONObject decoded = paymentFragment.requestEncoder.decodeResponse((JSONObject) response);
		try {
			if (decoded.get("ErrorCode") instanceof String) {
				PaymentFragment.showStatusMessage(paymentFragment, decoded.getString("ErrorCode"), false);
				return;
			}
			JSONObject methodResult = decoded.getJSONObject("MethodResult");
			String errorCode = methodResult.getString("errorCode");
			if (!errorCode.isEmpty()) {
				paymentFragment.showDialog(paymentFragment.app.getString(R.string.errorReturnError, errorCode));
				return;
			}
			boolean needRefresh = methodResult.has("need_refresh") && methodResult.getBoolean("need_refresh");
			paymentFragment.prefs.edit().putBoolean("need_refresh_" + paymentFragment.userSession.routeNumber + "_" + paymentFragment.userSession.destination, needRefresh).commit();
			if (needRefresh) {
				paymentFragment.pendingRefId = methodResult.getString("uniqueCode");
			}
			paymentFragment.progressBar.setVisibility(View.GONE);
			switch (kind) {
				case 0:
					paymentFragment.launchGatewayPayment(methodResult, first, second, third);
					return;
				case 1:
					paymentFragment.submitTapAndGoOrder(first, methodResult);
					return;
				default:
					paymentFragment.openPaymentByProvider(methodResult.getString("paymentUrl"), first);
			}
		} catch (JSONException e) {
			paymentFragment.showDialog(paymentFragment.app.getString(R.string.errorNetworkProblem));
			e.printStackTrace();
		}
	}
}
