/*
 * Handles taps on list rows, with the behaviour chosen by the integer type given at construction,
 * and the three untyped values cast to what that branch expects. Types 0 to 3 act on one download
 * row: they disable its action button, take the id of the row's Fetch Download, and then retry,
 * pause or hand the id to the activity's loadGroup. Any other type treats the tap as a
 * notification: it parses an id, matches the module type string, and builds a destination fragment
 * with arguments. It then either replaces the content container with that fragment on the back
 * stack, or shows an unavailable dialog. Callers must pass objects that match the type, otherwise
 * the casts throw ClassCastException.
 */
package app.album;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.digitalchannels2.BatchDownloadActivity;

import androidx.appcompat.app.AlertDialog;
import app.accountdb.StudentDataDao;
import announcement.AnnouncementFragment;
import kotlin.collections.CollectionsKt;
import app.download2.EnrolmentFragment2;
import com.tonyodev.fetch2.Fetch;
import app.model.ServiceStatus;
import app.notice.NotifyListAdapter;
import app.notice.PushMessageFragment;
import app.payment4.EPaymentFragment;
import app.payment5.PaymentTabsFragment;
import app.search.NoticeFragment;
import app.survey.SurveyWebFragment;

import java.util.List;

/**
 * The four constructor values are final, so each listener's target is fixed when it is created and
 * every click repeats the same action.
 */
public final class ItemActionListener implements View.OnClickListener {
    /**
     * 0 retries, 1 and 3 call loadGroup, 2 pauses, and every other value takes the notification
     * path.
     */
    public final int type;
    /**
     * Must be a DownloadListAdapter for types 0 to 3 and a NotifyListAdapter for any other type.
     */
    public final Object host;
    /**
     * Is an ItemViewHolder for types 0 to 3; otherwise it is a String that must parse as an int,
     * so null or non-numeric text throws NumberFormatException.
     */
    public final Object value;
    /**
     * Is a ListItem for types 0 to 3; otherwise it is the module type String, and null would throw
     * NullPointerException at the first equals call.
     */
    public final Object item;

    /**
     * The parameter order differs from the field order: type comes last here.
     */
    public ItemActionListener(Object host, Object value, Object item, int type) {
        this.type = type;
        this.host = host;
        this.value = value;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            // Retries this one failed item. The button is disabled first so repeated taps don't
            // queue it again while the retry is pending.
            case 0: {
                DownloadListAdapter adapter = (DownloadListAdapter) host;
                ItemViewHolder viewHolder = (ItemViewHolder) value;
                ListItem listItem = (ListItem) item;
                // The getClass() result is unused; the call only makes a null host fail with
                // NullPointerException before the button is touched.
                adapter.getClass();
                viewHolder.actionButton.setEnabled(false);
                // Fetch takes lists of download ids, so the single id is wrapped in a one-element
                // list.
                List<Integer> itemIds = CollectionsKt.listOf(listItem.detail.getId());
                // The adapter's activity must be a BatchDownloadActivity; its one Fetch instance
                // is shared by every row of the list.
                Fetch downloadQueue = ((BatchDownloadActivity) adapter.activity).fetchInstance;
                downloadQueue.retry(itemIds);
                return;
            }
            // Asks the activity to resume the item. Case 3 runs the same steps.
            case 1: {
                DownloadListAdapter adapter = (DownloadListAdapter) host;
                adapter.getClass();
                ItemViewHolder viewHolder = (ItemViewHolder) value;
                viewHolder.actionButton.setEnabled(false);
                ListItem listItem = (ListItem) item;
                // The id comes from the row's Download, not from ListItem.itemId.
                int itemId = listItem.detail.getId();
                ((BatchDownloadActivity) adapter.activity).loadGroup(itemId);
                return;
            }
            // Same steps as case 0, but the item is paused.
            case 2: {
                DownloadListAdapter adapter = (DownloadListAdapter) host;
                ItemViewHolder viewHolder = (ItemViewHolder) value;
                ListItem listItem = (ListItem) item;
                adapter.getClass();
                viewHolder.actionButton.setEnabled(false);
                List<Integer> itemIds = CollectionsKt.listOf(listItem.detail.getId());
                Fetch downloadQueue = ((BatchDownloadActivity) adapter.activity).fetchInstance;
                // Pause takes the same one-element id list as the retry in case 0.
                downloadQueue.pause(itemIds);
                return;
            }
            case 3: {
                DownloadListAdapter adapter = (DownloadListAdapter) host;
                adapter.getClass();
                ItemViewHolder viewHolder = (ItemViewHolder) value;
                viewHolder.actionButton.setEnabled(false);
                ListItem listItem = (ListItem) item;
                // The id is again taken from the Download, as in case 1.
                int itemId = listItem.detail.getId();
                ((BatchDownloadActivity) adapter.activity).loadGroup(itemId);
                return;
            }
            default: {
                NotifyListAdapter adapter = (NotifyListAdapter) host;
                adapter.getClass();
                // For example "42" gives 42, while an empty string throws NumberFormatException
                // before any navigation happens.
                int id = Integer.parseInt((String) value);
                // This local shadows the int field type; from here on, every comparison uses the
                // module type string.
                String type = (String) item;
                // The adapter's fragment must be a PushMessageFragment; its account id, student id
                // and app supply every argument below.
                PushMessageFragment pushMessageFragment = (PushMessageFragment) adapter.fragment;
                pushMessageFragment.getClass();
                // go becomes true only in a branch that also sets destination, so the transaction
                // below never replaces with null.
                boolean go = false;
                Fragment destination = null;
                // Each non-payment branch needs both an exact, case-sensitive type match and
                // hasModuleAccess. The access key can differ from the type string: "SchoolNews" is
                // checked against "schoolNews".
                if (type.equals("eNotice") && pushMessageFragment.hasModuleAccess("eNotice")) {
                    Bundle args = new Bundle();
                    // The id's argument key depends on the destination: IntranetNoticeID,
                    // moduleRecordId, IntranetSurveyID or EnrolEventID.
                    args.putInt("IntranetNoticeID", id);
                    args.putInt("AppAccountID", pushMessageFragment.app_account_id);
                    args.putInt("AppStudentID", pushMessageFragment.student_id);
                    destination = new NoticeFragment();
                    destination.setArguments(args);
                    go = true;
                } else if (type.equals("SchoolNews") && pushMessageFragment.hasModuleAccess("schoolNews")) {
                    Bundle args = new Bundle();
                    args.putInt("moduleRecordId", id);
                    args.putInt("AppAccountID", pushMessageFragment.app_account_id);
                    args.putInt("AppStudentID", pushMessageFragment.student_id);
                    destination = new AnnouncementFragment();
                    AnnouncementFragment announcementFragment = (AnnouncementFragment) destination;
                    announcementFragment.setArguments(args);
                    go = true;
                } else if (type.equals("eSurvey") && pushMessageFragment.hasModuleAccess("eSurvey")) {
                    Bundle args = new Bundle();
                    args.putInt("IntranetSurveyID", id);
                    args.putInt("AppAccountID", pushMessageFragment.app_account_id);
                    args.putInt("AppStudentID", pushMessageFragment.student_id);
                    destination = new SurveyWebFragment();
                    destination.setArguments(args);
                    go = true;
                } else if ((type.equals("eEnroll") || type.equals("eEnrolment")) && pushMessageFragment.hasModuleAccess("eEnrolmentStudentView")) {
                    Bundle args = new Bundle();
                    args.putInt("AppAccountID", pushMessageFragment.app_account_id);
                    args.putInt("AppStudentID", pushMessageFragment.student_id);
                    args.putInt("EnrolEventID", id);
                    destination = new EnrolmentFragment2();
                    destination.setArguments(args);
                    go = true;
                } else if (type.equals("ePayment")) {
                    /* ePayment module */
                    boolean isFrom = (id == 0);

                    // Get Target Module Access Right
                    StudentDataDao studentDataDao = new StudentDataDao(pushMessageFragment.app, 1);
                    // The payment path skips hasModuleAccess and instead reads nine access records
                    // for the student. All nine are queried before any is checked, and the first
                    // one in the order below with status 1 wins.
                    ServiceStatus targetModule1 = studentDataDao.getModuleAccessRight(pushMessageFragment.student_id, "ePayment");
                    ServiceStatus targetModule2 = studentDataDao.getModuleAccessRight(pushMessageFragment.student_id, "ePaymentMultipleTopUp");
                    ServiceStatus targetModule3 = studentDataDao.getModuleAccessRight(pushMessageFragment.student_id, "ePaymentTng");
                    ServiceStatus targetModuleAlipay = studentDataDao.getModuleAccessRight(pushMessageFragment.student_id, "ePaymentAlipay");
                    ServiceStatus targetModuleTapAndGo = studentDataDao.getModuleAccessRight(pushMessageFragment.student_id, "ePaymentTapAndGo");
                    ServiceStatus targetModuleFps = studentDataDao.getModuleAccessRight(pushMessageFragment.student_id, "ePaymentFps");
                    ServiceStatus targetModuleVisaMaster = studentDataDao.getModuleAccessRight(pushMessageFragment.student_id, "ePaymentVisaMaster");
                    ServiceStatus targetModuleWeChatPay = studentDataDao.getModuleAccessRight(pushMessageFragment.student_id, "ePaymentWeChat");
                    ServiceStatus targetModule4 = studentDataDao.getModuleAccessRight(pushMessageFragment.student_id, "ePaymentMultiple");

                    // A null record or a status other than 1 counts as disabled. Example: ePayment
                    // status 0, ePaymentMultipleTopUp null, ePaymentTng status 0, Alipay null,
                    // TapAndGo status 0 and Fps status 1 give a PaymentTabsFragment with isFps and
                    // moduleTag 32.
                    if (targetModule1 != null && targetModule1.status == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", pushMessageFragment.app_account_id);
                        bundle.putInt("AppStudentID", pushMessageFragment.student_id);
                        // This is true only when the parsed id is 0, so the same value is passed
                        // whichever payment branch wins.
                        bundle.putBoolean("isFromTransactionRecords", isFrom);
                        bundle.putInt("moduleTag", 27);
                        // Tags 27 and 28 open EPaymentFragment, while tags 29 to 35 open
                        // PaymentTabsFragment.
                        destination = new EPaymentFragment();
                        destination.setArguments(bundle);
                        go = true;
                    } else if (targetModule2 != null && targetModule2.status == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", pushMessageFragment.app_account_id);
                        bundle.putInt("AppStudentID", pushMessageFragment.student_id);
                        bundle.putBoolean("isFromTransactionRecords", isFrom);
                        bundle.putInt("moduleTag", 28);
                        destination = new EPaymentFragment();
                        destination.setArguments(bundle);
                        go = true;
                    } else if (targetModule3 != null && targetModule3.status == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", pushMessageFragment.app_account_id);
                        bundle.putInt("AppStudentID", pushMessageFragment.student_id);
                        bundle.putBoolean("isFromTransactionRecords", isFrom);
                        bundle.putInt("moduleTag", 29);
                        // Unlike tags 30 to 35, tag 29 sets no channel flag, only the tag.
                        destination = new PaymentTabsFragment();
                        destination.setArguments(bundle);
                        go = true;
                    } else if (targetModuleAlipay != null && targetModuleAlipay.status == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", pushMessageFragment.app_account_id);
                        bundle.putInt("AppStudentID", pushMessageFragment.student_id);
                        bundle.putBoolean("isFromTransactionRecords", isFrom);
                        bundle.putBoolean("isAlipay", true);
                        bundle.putInt("moduleTag", 30);
                        destination = new PaymentTabsFragment();
                        destination.setArguments(bundle);
                        go = true;
                    } else if (targetModuleTapAndGo != null && targetModuleTapAndGo.status == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", pushMessageFragment.app_account_id);
                        bundle.putInt("AppStudentID", pushMessageFragment.student_id);
                        bundle.putBoolean("isFromTransactionRecords", isFrom);
                        bundle.putBoolean("isTapAndGo", true);
                        bundle.putInt("moduleTag", 31);
                        destination = new PaymentTabsFragment();
                        destination.setArguments(bundle);
                        go = true;
                    } else if (targetModuleFps != null && targetModuleFps.status == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", pushMessageFragment.app_account_id);
                        bundle.putInt("AppStudentID", pushMessageFragment.student_id);
                        bundle.putBoolean("isFromTransactionRecords", isFrom);
                        bundle.putBoolean("isFps", true);
                        bundle.putInt("moduleTag", 32);
                        destination = new PaymentTabsFragment();
                        destination.setArguments(bundle);
                        go = true;
                    } else if (targetModuleVisaMaster != null && targetModuleVisaMaster.status == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", pushMessageFragment.app_account_id);
                        bundle.putInt("AppStudentID", pushMessageFragment.student_id);
                        bundle.putBoolean("isFromTransactionRecords", isFrom);
                        bundle.putBoolean("isVisaMaster", true);
                        bundle.putInt("moduleTag", 33);
                        destination = new PaymentTabsFragment();
                        destination.setArguments(bundle);
                        go = true;
                    } else if (targetModuleWeChatPay != null && targetModuleWeChatPay.status == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", pushMessageFragment.app_account_id);
                        bundle.putInt("AppStudentID", pushMessageFragment.student_id);
                        bundle.putBoolean("isFromTransactionRecords", isFrom);
                        bundle.putBoolean("isWeChatPay", true);
                        bundle.putInt("moduleTag", 34);
                        destination = new PaymentTabsFragment();
                        destination.setArguments(bundle);
                        go = true;
                    } else if (targetModule4 != null && targetModule4.status == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("AppAccountID", pushMessageFragment.app_account_id);
                        bundle.putInt("AppStudentID", pushMessageFragment.student_id);
                        bundle.putBoolean("isFromTransactionRecords", isFrom);
                        bundle.putBoolean("isMultiplePayment", true);
                        bundle.putInt("moduleTag", 35);
                        destination = new PaymentTabsFragment();
                        destination.setArguments(bundle);
                        go = true;
                    } else {
                        // Reached only when none of the nine records has status 1.
                        go = false;
                    }
                }

                // A false here also covers unmatched types and denied access, not only payment,
                // and every such case shows the same dialog.
                if (go) {
                    // Put the destination into the content container and keep it on the back stack
                    FragmentManager supportFragmentManager = pushMessageFragment.getActivity().getSupportFragmentManager();
                    supportFragmentManager.getClass();
                    FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                    com.bumptech.glide.c_2.setOpenTransition(transaction);
                    // Whatever fragment is currently in frameContainer is swapped for the
                    // destination, and no tag is given.
                    transaction.replace(R.id.frameContainer, destination, null);
                    // Pressing back pops this transaction and restores the previous content of the
                    // container.
                    transaction.addToBackStack(null);
                    // The commit runs asynchronously; committing after the activity has saved its
                    // state throws IllegalStateException.
                    transaction.commit();
                } else {
                    FragmentActivity activity = pushMessageFragment.getActivity();
                    // When the fragment has no activity, no dialog is built and the tap has no
                    // visible effect.
                    if (activity != null) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                        // The title and message are resolved through the fragment's app field
                        // rather than through the activity.
                        dialog.setTitle(pushMessageFragment.app.getString(R.string.push_payment_unavailable_title));
                        dialog.setMessage(pushMessageFragment.app.getString(R.string.push_payment_unavailable));
                        dialog.create().show();
                    }
                }
                return;
            }
        }
    }
}
