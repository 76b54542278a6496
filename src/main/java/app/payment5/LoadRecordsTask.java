/*
 * Runs one of three store jobs for a PaymentRecordsFragment, which it reaches through the owner
 * callback's target, with taskType choosing the job in both phases. doInBackground does the store
 * work off the main thread: type 0 deletes the student's outstanding payments, type 1 replaces the
 * stored transaction records with the fragment's filteredRecords, and other types only delete
 * them. Only type 1 then refreshes the screen in onPostExecute, reloading the list from the store
 * and updating the amount text and footer.
 */
package app.payment5;

import android.os.AsyncTask;

import com.ralravik.eclassstudent.includes.MyApplication;

import app.MultiTypeCallback;
import app.homework.RecordListAdapter;

import java.util.ArrayList;

public final class LoadRecordsTask extends AsyncTask {

    public final int taskType;
    public final MultiTypeCallback owner;

    public LoadRecordsTask(MultiTypeCallback owner, int taskType) {
        super();
        this.taskType = taskType;
        this.owner = owner;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch (taskType) {
            case 0: {
                PaymentRecordsFragment f = (PaymentRecordsFragment) owner.target;
                f.database.deleteOutstandingPayments(f.studentId);
                return null;
            }
            case 1: {
                PaymentRecordsFragment f = (PaymentRecordsFragment) owner.target;
                f.database.deleteTransactionRecords(f.studentId);
                // The delete runs first, so the save below writes into an empty set of records for
                // this student.
                f.database.saveTransactionRecords(f.filteredRecords);
                return null;
            }
            default: {
                PaymentRecordsFragment f = (PaymentRecordsFragment) owner.target;
                f.database.deleteTransactionRecords(f.studentId);
                return null;
            }
        }
    }

    @Override
    public void onPostExecute(Object result) {
        switch (taskType) {
            case 1: {
                super.onPostExecute((String) result);
                PaymentRecordsFragment f = (PaymentRecordsFragment) owner.target;
                f.records.clear();
                String tag = MyApplication.appTag;
                PaymentRecordsFragment records = (PaymentRecordsFragment) owner.target;
                records.records.addAll(records.database.getTransactionRecords(records.studentId));
                records.recordsAdapter.notifyDataSetChanged();
                RecordListAdapter adapter = records.recordsAdapter;
                ArrayList items = records.records;
                // The reloaded rows are copied into the adapter's originalItems too, so filtering
                // starts from the same list the screen shows.
                ArrayList originalItems = adapter.originalItems;
                originalItems.clear();
                originalItems.addAll(items);
                PaymentTabsFragment.amountText.setText("$" + records.totalAmount);
                PaymentRecordsFragment.updateFooter(records);
                return;
            }
            default: {
                super.onPostExecute(result);
                return;
            }
        }
    }
}
