package app;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralravik.eclassstudent.login.LoginActivity;

import app.groupmessage.GroupMessageManager;

/**
 * A reply and error listener in several roles, picked by kind; each part adds its own. The host
 * is reached as target or owner. Kind 11: the login screen's ForgetPasswordVersion request
 * failed, so its forgot-password link is enabled again. Kind 23: the school-fee tabs' search
 * filters the list of the tab shown. Kind 29: the group list's target group info request failed;
 * the manager's loading tracker hears it. Kinds 10, 11, 19, 20, 24 and 25 are the e-wallet and
 * fee records' replies. Kind 15: the drag controller of a chat box (target the ChatBoxView): a drag
 * toggles recording on at its start and off at its end, with the box's clock running between.
 */
public final class MultiTypeCallback implements Response.Listener<Object>, Response.ErrorListener, androidx.appcompat.widget.SearchView.OnQueryTextListener, com.ralravik.chatboxview.draglayout.DragFrameLayout.DragFrameController {
    public final int kind;
    public final Object target;
    public final Object owner;

    public MultiTypeCallback(int kind, Object target) {
        this.kind = kind;
        this.target = this.owner = target;
    }

    @Override
    public final void onDragStart() {
        com.ralravik.chatboxview.ChatBoxView chatBox = (com.ralravik.chatboxview.ChatBoxView) target;
        chatBox.isDragging = true;
        chatBox.calendar = java.util.Calendar.getInstance();
        chatBox.handler.post(chatBox.helper);
        chatBox.listener.onRecordingToggled();
    }

    @Override
    public final void onDragEnd() {
        com.ralravik.chatboxview.ChatBoxView chatBox = (com.ralravik.chatboxview.ChatBoxView) target;
        if (!chatBox.isDragging) return;
        chatBox.isDragging = false;
        chatBox.handler.removeCallbacks(chatBox.helper);
        chatBox.labelView.setText("");
        chatBox.listener.onRecordingToggled();
    }

    @Override
    public final void onResponse(Object response) {
        switch (kind) {
            // The gateway's refresh is answered: the e-wallet lists load from the school
            case 11:
                ((app.payment4.PaymentListFragment) target).fetchRecords();
                break;
            case 25:
                ((app.payment4.PaymentRecordFragment) target).loadList();
                break;
            // The password screen's forgot link: the school's ForgetPasswordVersion opens the dialog of
            // that version (2: login ID and e-mail, else the login ID alone) for the account's school
            case 18: {
                com.ralravik.eclassstudent.account.AccountChangePasswordActivity activity = (com.ralravik.eclassstudent.account.AccountChangePasswordActivity) target;
                org.json.JSONObject result = ((org.json.JSONObject) response).optJSONObject("Result");
                androidx.fragment.app.DialogFragment dialog = result != null && result.optInt("ForgetPasswordVersion") == 2 ? new app.login.ForgotPasswordDialog() : new app.login.SchoolCodeDialog();
                android.os.Bundle arguments = new android.os.Bundle();
                arguments.putString("schoolCode", activity.settings.schoolCode);
                dialog.setArguments(arguments);
                dialog.show(activity.getSupportFragmentManager(), null);
                break;
            }
            // GetPaymentDataForApp for the e-wallet: balance, outstanding fees and records stored
            // (LoadTask), the list shown again from the store
            case 19: {
                app.payment4.PaymentRecordFragment f = (app.payment4.PaymentRecordFragment) target;
                org.json.JSONObject decoded = f.jsonHelper.decryptResponse((org.json.JSONObject) response);
                f.listView.onRefreshComplete();
                try {
                    if (!decoded.getString("ReturnResult").equals("Y")) {
                        break;
                    }
                    org.json.JSONObject result = decoded.getJSONObject("Result");
                    f.balance = result.getString("Balance");
                    f.prefs.edit().putString("EPaymentBalance" + f.studentId, f.balance).commit();
                    f.prefs.edit().putString("EPaymentPPSBarcode" + f.studentId, result.optString("PPSBarcode")).commit();
                    f.historyItems = f.cache.parseItems(f.studentId, result.getJSONArray("OutstandingPaymentItems"));
                    f.summaryItems = f.cache.parseHistory(f.studentId, result.getJSONArray("TransactionRecords"));
                    f.paymentDao.deleteOutstandingPayments(f.studentId);
                    f.paymentDao.deleteTransactionRecords(f.studentId);
                    new app.payment4.LoadTask(this, 0).execute();
                    new app.payment4.LoadTask(this, 1).execute();
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // GetPaymentDataForApp for the records tab: balance, then the transaction records are
            // stored and shown (LoadRecordsTask), the outstanding count on the badge
            case 24: {
                app.payment5.PaymentRecordsFragment f = (app.payment5.PaymentRecordsFragment) target;
                org.json.JSONObject decoded = f.requestQueue.decryptResponse((org.json.JSONObject) response);
                f.listView.onRefreshComplete();
                try {
                    if (!decoded.getString("ReturnResult").equals("Y")) {
                        break;
                    }
                    org.json.JSONObject result = decoded.getJSONObject("Result");
                    f.totalAmount = result.getString("Balance");
                    f.prefs.edit().putString("EPaymentBalance" + f.studentId, f.totalAmount).commit();
                    f.pendingRecords = f.helper.parseItems(f.studentId, result.getJSONArray("OutstandingPaymentItems"));
                    f.filteredRecords = f.helper.parseHistory(f.studentId, result.getJSONArray("TransactionRecords"));
                    app.payment5.PaymentRecordsFragment.updateBadge(f, f.pendingRecords);
                    new app.payment5.LoadRecordsTask(this, 1).execute();
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        switch (kind) {
            case 11:
                ((LoginActivity) target).forgetPasswordView.setEnabled(true);
                break;
            // The gateway's refresh failed: the e-wallet lists load from the school all the same
            case 10:
                ((app.payment4.PaymentRecordFragment) target).loadList();
                break;
            case 20:
                ((app.payment4.PaymentListFragment) target).fetchRecords();
                break;
            case 29:
                ((GroupMessageManager) target).loadingTracker.onLoadFailed();
                break;
        }
    }

    @Override
    public final boolean onQueryTextChange(String query) {
        app.payment5.PaymentTabsFragment tabs = (app.payment5.PaymentTabsFragment) target;
        // The shown tab's list, once its view is made (a tab switch collapses the search before)
        app.homework.RecordListAdapter adapter = tabs.currentFragment == tabs.recordsFragment ? tabs.recordsFragment.recordsAdapter : tabs.methodFragment.adapter;
        if (adapter != null) adapter.getFilter().filter(query);
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        return false;
    }
}
