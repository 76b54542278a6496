/*
 * Serves as both a network listener and the pull-to-refresh listener for the payment list. Kind 2
 * decodes the reply and reports a string ErrorCode or a non-empty errorCode. Otherwise it stores
 * the need_refresh flag, keeps uniqueCode as pendingRefId when needed, hides the progress bar and
 * hands paymentUrl to the fragment to open. Any other kind ignores the decoded reply and reloads
 * the payment history with false. A pull refresh stamps the list header with the current time and
 * asks the fragment to refresh the pending payment.
 */
package app.payment5;

import android.view.View;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.c_2;

import java.sql.Timestamp;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Response, network error and pull refresh listener; kind 2 opens the returned payment URL.
 */
public final class PaymentUrlCallback implements Response.Listener, Response.ErrorListener, PullToRefreshBase.OnRefreshListener {
	public final PaymentFragment paymentFragment;
	public final int kind;

	public PaymentUrlCallback(PaymentFragment fragment, int kind) {
		this.kind = kind;
		paymentFragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Every kind shows the network-problem dialog on error, including the kinds that only
		// reload history on success.
		paymentFragment.showDialog(paymentFragment.app.getString(R.string.errorNetworkProblem));
		error.toString();
		String L1 = MyApplication.appTag;
	}

	@Override
	public void onResponse(Object response) {
		switch (kind) {

			case 2 : {
				final JSONObject result2 = (JSONObject)response;
				JSONObject decodedResult2 = paymentFragment.requestEncoder.decodeResponse(result2);
				decodedResult2.toString();
				String L11 = MyApplication.appTag;
				try {
					if (decodedResult2.get("ErrorCode") instanceof String) {
						PaymentFragment.showStatusMessage(paymentFragment, decodedResult2.getString("ErrorCode"), false);
					} else {
						JSONObject methodResult2 = decodedResult2.getJSONObject("MethodResult");
						String errorCode1 = methodResult2.getString("errorCode");
						if (!errorCode1.isEmpty()) {
							paymentFragment.showDialog(paymentFragment.app.getString(R.string.errorReturnError, errorCode1));
						} else {
							boolean needRefresh0 = (methodResult2.has("need_refresh")) ? methodResult2.getBoolean("need_refresh") : false;
							// Same per-login, per-school key as the other payment callbacks,
							// committed before the URL is opened.
							String refreshKey0 = "need_refresh_" + paymentFragment.userSession.routeNumber + "_" + paymentFragment.userSession.destination;
							paymentFragment.prefs.edit().putBoolean(refreshKey0, needRefresh0).commit();
							if (needRefresh0) {
								paymentFragment.pendingRefId = methodResult2.getString("uniqueCode");
							}
							paymentFragment.progressBar.setVisibility(View.GONE);
							// A missing paymentUrl throws after the refresh flag is already
							// committed, and the catch shows the network-problem dialog.
							String paymentUrl0 = methodResult2.getString("paymentUrl");
							paymentFragment.openUnionPay(paymentUrl0);
						}
					}
				} catch (JSONException e) {
					paymentFragment.showDialog(paymentFragment.app.getString(R.string.errorNetworkProblem));
					e.printStackTrace();
				}
				return;
			}

			default : {
				final JSONObject result1 = (JSONObject)response;
				JSONObject decodedResult1 = paymentFragment.requestEncoder.decodeResponse(result1);
				decodedResult1.toString();
				String L01 = MyApplication.appTag;
				paymentFragment.loadPaymentHistory(false);
				return;
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase view) {
		// The label is built from the current time before the refresh starts, so it shows when the
		// pull happened rather than when data arrives.
		Timestamp timestamp = new Timestamp(new Date().getTime());
		String formatted = c_2.formatTimestamp(timestamp, paymentFragment.app, true, true);
		view.getLoadingLayoutProxy().setLastUpdatedLabel(formatted);
		// Passes false here, while DelayedActionRunnable kind 0 passes true.
		paymentFragment.refreshPendingPayment(false);
	}
}
