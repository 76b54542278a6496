/*
 * Saves a PaymentRecordFragment's lists through its paymentDao on a background thread. The owner's
 * target must be that fragment. In mode 0, onPostExecute then reloads the outstanding payments on
 * the main thread and refreshes the list, total, shared balance text, badge and footer.
 */
package app.payment4;

import android.os.AsyncTask;

import app.MultiTypeCallback;

import com.ralravik.eclassstudent.R;

public final class LoadTask extends AsyncTask {
    public final MultiTypeCallback owner;

    // 0 saves the history items and reloads the list afterwards, any other value saves the summary items
    public final int mode;

    public LoadTask(MultiTypeCallback owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch (mode) {
            case 0: {
                // Throws ClassCastException if the owner's target is any other type.
                PaymentRecordFragment timetable = (PaymentRecordFragment) this.owner.target;
                timetable.paymentDao.saveOutstandingPayments(timetable.historyItems);
            } break;
            default: {
                PaymentRecordFragment timetable = (PaymentRecordFragment) this.owner.target;
                timetable.paymentDao.saveTransactionRecords(timetable.summaryItems);
            } return null;
        }
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        switch (mode) {
            case 0: {
            super.onPostExecute(result);
            PaymentRecordFragment timetable = (PaymentRecordFragment) this.owner.target;
            // Clearing and refilling the same list object keeps the adapter bound to it, so
            // notifyDataSetChanged is enough.
            timetable.items.clear();
            timetable.items.addAll(timetable.paymentDao.getOutstandingPayments(timetable.studentId));
            timetable.adapter.notifyDataSetChanged();
            String total = PaymentRecordFragment.calculateTotal(timetable);
            timetable.totalView.setText(timetable.app.getResources().getString(R.string.ewallet_total_Title) + "    $" + total);
            // balanceText is static, so this updates the header of whichever EPaymentFragment view
            // was created last.
            EPaymentFragment.balanceText.setText("$" + timetable.balance);
            PaymentRecordFragment.updateBadge(timetable);
            PaymentRecordFragment.updateFooter(timetable);

            } break;
            default:
                super.onPostExecute(result);
                break;
        }
    }
}
