/*
 * Handles the reply to the balance request. An error, or any kind other than 0, falls back to
 * fragment.loadPaymentHistory with the same clickOnLoad flag. Kind 0 decodes the reply through the
 * fragment's requestEncoder. When ReturnResult is "Y", it saves the balance and parses outstanding
 * items and transaction records through cacheHelper. It then clears the stored copies and starts a
 * LoadItemsTask for each non-empty list to save them off the main thread. The success, rejection
 * and JSON-error paths all end the pull-refresh.
 */
package app.payment5;

import android.view.View;
import android.widget.ListView;

import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.data.PaymentDataParser;
import app.homework.RecordListAdapter;
import com.android.volley.VolleyError;
import com.android.volley.Response;

/**
 * Response and network error listener; kind 0 stores the balance, outstanding items and transaction records.
 */
public final class BalanceLoadCallback implements Response.Listener, Response.ErrorListener {
	public final PaymentFragment fragment;
	public final int kind;
	/**
	 * When true, a successful kind-0 reply clicks the shared payment button after the list refresh
	 * ends. Error and non-0 paths pass the flag on to loadPaymentHistory.
	 */
	public final boolean clickOnLoad;

	public BalanceLoadCallback(PaymentFragment fragment, boolean clickOnLoad, int kind) {
		this.kind = kind;
		this.fragment = fragment;
		this.clickOnLoad = clickOnLoad;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		error.toString();
		String L1 = MyApplication.appTag;
		fragment.loadPaymentHistory(clickOnLoad);
	}

	@Override
	public void onResponse(Object response) {
		switch (kind) {

			case 0 : {
				final JSONObject result0 = (JSONObject)response;
				JSONObject decodedResult0 = fragment.requestEncoder.decodeResponse(result0);
				decodedResult0.toString();
				String L00 = MyApplication.appTag;
				try {
					String returnResult0 = decodedResult0.getString("ReturnResult");
					// Only "Y" updates anything. Any other value only ends the refresh and skips
					// the payment button click.
					if (returnResult0.equals("Y")) {
						fragment.balance = decodedResult0.getJSONObject("Result").getString("Balance");
						// The cached balance key includes the student id, so each student keeps a
						// separate value; for example, id 42 gives "EPaymentBalance42". commit
						// writes it synchronously.
						PaymentTabsFragment.prefs.edit().putString("EPaymentBalance" + fragment.studentId, fragment.balance).commit();
						JSONArray result01 = decodedResult0.getJSONObject("Result").getJSONArray("OutstandingPaymentItems");
						JSONArray result12 = decodedResult0.getJSONObject("Result").getJSONArray("TransactionRecords");
						PaymentDataParser cacheHelper0 = fragment.cacheHelper;
						int studentId1 = fragment.studentId;
						fragment.cartItems = cacheHelper0.parseItems(studentId1, result01);
						PaymentDataParser cacheHelper1 = fragment.cacheHelper;
						int studentId2 = fragment.studentId;
						fragment.historyItems = cacheHelper1.parseHistory(studentId2, result12);
						// Stored outstanding payments are removed before LoadItemsTask kind 0
						// saves the new ones, and its onPostExecute reloads them into
						// paymentItems. With an empty list nothing is saved, and the views are
						// cleared here instead.
						fragment.settingsStore.deleteOutstandingPayments(fragment.studentId);
						if (fragment.cartItems.size() > 0) {
							LoadItemsTask loadItemsTask0 = new LoadItemsTask(this, 0);
							String[] stringArray = new String[0];
							loadItemsTask0.execute(stringArray);
						} else {
							if (((ListView)fragment.listView.getRefreshableView()).getFooterViewsCount() == 1) {
								((ListView)fragment.listView.getRefreshableView()).addFooterView(fragment.footerView, null, false);
							}
							PaymentTabsFragment.badgeText.setVisibility(View.INVISIBLE);
							fragment.paymentItems.clear();
							fragment.adapter.notifyDataSetChanged();
							RecordListAdapter adapter = fragment.adapter;
							ArrayList items4 = fragment.paymentItems;
							// The adapter's originalItems is kept as a copy of paymentItems, so
							// both end up empty here.
							ArrayList originalItems = adapter.originalItems;
							originalItems.clear();
							originalItems.addAll(items4);
						}
						// Transaction records follow the same delete-then-save order.
						// LoadItemsTask kind 1 only writes them and does not touch the views.
						fragment.settingsStore.deleteTransactionRecords(fragment.studentId);
						if (fragment.historyItems.size() > 0) {
							LoadItemsTask loadItemsTask1 = new LoadItemsTask(this, 1);
							String[] stringArray1 = new String[0];
							loadItemsTask1.execute(stringArray1);
						}
						// Runs right away, before the background saves finish.
						fragment.listView.onRefreshComplete();
						if (clickOnLoad) {
							PaymentTabsFragment.paymentButton.performClick();
						}
					} else {
						fragment.listView.onRefreshComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					fragment.listView.onRefreshComplete();
				}
				return;
			}

			default : {
				final JSONObject result1 = (JSONObject)response;
				JSONObject decodedResult1 = fragment.requestEncoder.decodeResponse(result1);
				decodedResult1.toString();
				String L01 = MyApplication.appTag;
				fragment.loadPaymentHistory(clickOnLoad);
				return;
			}
		}
	}
}
