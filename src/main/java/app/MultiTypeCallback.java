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
 * the manager's loading tracker hears it.
 */
public final class MultiTypeCallback implements Response.Listener<Object>, Response.ErrorListener, androidx.appcompat.widget.SearchView.OnQueryTextListener {
    public final int kind;
    public final Object target;
    public final Object owner;

    public MultiTypeCallback(int kind, Object target) {
        this.kind = kind;
        this.target = this.owner = target;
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
                ((GroupMessageManager) target).loadingTracker.onStop2();
                break;
        }
    }

    @Override
    public final boolean onQueryTextChange(String query) {
        app.payment5.PaymentTabsFragment tabs = (app.payment5.PaymentTabsFragment) target;
        (tabs.currentFragment == tabs.recordsFragment ? tabs.recordsFragment.recordsAdapter : tabs.methodFragment.adapter).getFilter().filter(query);
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        return false;
    }
}
