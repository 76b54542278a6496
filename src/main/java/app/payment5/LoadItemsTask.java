/*
 * Writes the parsed payment lists to the fragment's settingsStore off the main thread. Kind 0
 * saves cartItems, and its onPostExecute then reloads the student's outstanding payments from the
 * store. It also resyncs the adapter and its originalItems and updates the outstanding total,
 * balance text, badge and footer. Any other kind saves historyItems and does nothing more.
 */
package app.payment5;

import android.os.AsyncTask;

import com.ralravik.eclassstudent.R;

import java.util.ArrayList;

import app.homework.RecordListAdapter;

public final class LoadItemsTask extends AsyncTask<String, Void, Object> {
	public final BalanceLoadCallback owner;
	public final int kind;

	public LoadItemsTask(BalanceLoadCallback owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final Object doInBackground(final String[] params) {
		switch (kind) {

			case 0 : {
				String[] strings = (String[]) params;
				owner.fragment.settingsStore.saveOutstandingPayments(owner.fragment.cartItems);
				return null;
			}

			default : {
				String[] strings = (String[]) params;
				owner.fragment.settingsStore.saveTransactionRecords(owner.fragment.historyItems);
				return null;
			}
		}
	}

	@Override
	public void onPostExecute(Object result) {
		switch (kind) {

			case 0 : {
				super.onPostExecute((String) result);
				PaymentFragment fragment = owner.fragment;
				fragment.paymentItems.clear();
				fragment.paymentItems.addAll(fragment.settingsStore.getOutstandingPayments(fragment.studentId));
				fragment.adapter.notifyDataSetChanged();
				RecordListAdapter adapter2 = fragment.adapter;
				ArrayList items3 = fragment.paymentItems;
				ArrayList originalItems1 = adapter2.originalItems;
				originalItems1.clear();
				originalItems1.addAll(items3);
				// The total comes from the reloaded items. For example, if totalAmount returns
				// "120.50", the text is the outstanding label, four spaces and "$120.50".
				String amount = PaymentFragment.totalAmount(fragment);
				String statusTemplate = fragment.app.getResources().getString(R.string.outstanding);
				fragment.statusText.setText(statusTemplate + "    $" + amount);
				PaymentTabsFragment.amountText.setText("$" + fragment.balance);
				PaymentFragment.updateBadge(fragment);
				PaymentFragment.updateFooter(fragment);
				return;
			}

			default : {
				super.onPostExecute(result);
				return;
			}
		}
	}
}
