/*
 * Runs payment-store work for a PaymentListFragment on a background thread, with taskType choosing
 * the job. Type 0 deletes the student's outstanding payments. Type 1 replaces the student's
 * transaction records with the fragment's historyItems. Any other value only deletes the
 * transaction records. The fragment is reached through the CallbackDispatcher's target field, and
 * only type 1 updates the screen afterwards.
 */
package app.payment4;

import android.os.AsyncTask;

import glue.CallbackDispatcher;

public final class PaymentLoadTask extends AsyncTask<String, Void, Object> {

    public final int taskType;
    public final CallbackDispatcher owner;

    public PaymentLoadTask(CallbackDispatcher callbackDispatcher, int taskType) {
        this.taskType = taskType;
        this.owner = callbackDispatcher;
    }

    @Override
    public final Object doInBackground(String... paramArray) {
        switch (taskType) {
            case 0: {
                String[] params = (String[]) paramArray;
                PaymentListFragment fragment = (PaymentListFragment) owner.target;
                fragment.paymentDao.deleteOutstandingPayments(fragment.studentId);
                return null;
            }
            case 1: {
                String[] params = (String[]) paramArray;
                PaymentListFragment fragment = (PaymentListFragment) owner.target;
                // Deleting before saving makes historyItems replace the stored rows for
                // fragment.studentId instead of adding to them. historyItems must be set before
                // the task starts.
                fragment.paymentDao.deleteTransactionRecords(fragment.studentId);
                PaymentListFragment fragment2 = (PaymentListFragment) owner.target;
                fragment2.paymentDao.saveTransactionRecords(fragment2.historyItems);
                return null;
            }
            default: {
                String[] params = (String[]) paramArray;
                PaymentListFragment fragment = (PaymentListFragment) owner.target;
                fragment.paymentDao.deleteTransactionRecords(fragment.studentId);
                return null;
            }
        }
    }

    @Override
    public void onPostExecute(Object result) {
        // Runs on the main thread, so the list, adapter and balance text can be changed here.
        switch (taskType) {
            case 1: {
                super.onPostExecute((String) result);
                PaymentListFragment fragment = (PaymentListFragment) owner.target;
                fragment.items.clear();
                // The list is reread from the store that doInBackground just wrote, so it shows
                // what was saved.
                fragment.items.addAll(fragment.paymentDao.getTransactionRecords(fragment.studentId));
                fragment.adapter.notifyDataSetChanged();
                EPaymentFragment.balanceText.setText("$"+fragment.total);
                PaymentListFragment.updateFooter(fragment);
                return;
            }
            default: {
                super.onPostExecute(result);
                return;
            }
        }
    }
}
