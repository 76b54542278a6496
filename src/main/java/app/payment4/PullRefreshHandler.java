package app.payment4;

import android.widget.Toast;

import com.ralravik.eclassstudent.R;

import java.sql.Timestamp;
import java.util.Date;

import com.bumptech.glide.c_2;

import s2.k_2;
import s2.n_2;
import s7.h_2;
import s7.l_2;

/**
 * One instance serves as both the failure callback of fetchRecords and the pull-to-refresh
 * listener of PaymentListFragment.
 */
public final class PullRefreshHandler
        implements h_2, k_2
{
    public final PaymentListFragment fragment;
    public PullRefreshHandler(PaymentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void T(n_2 error) {
        // Failure callback
        PaymentListFragment fragment = this.fragment;
        error.toString();
        fragment.listView.h();
        // Every failure shows the same connection message; the error details are not shown to the
        // user.
        Toast.makeText(fragment.app, fragment.app.getString(R.string.error_server_connection_failed),
                Toast.LENGTH_LONG).show();
    }

    /**
     * The label is stamped with the current time before reloading. refreshOrFetch reads the
     * refresh flag again, so a pull may go to the gateway rather than the school server.
     */
    @Override
    public void i(l_2 refreshView) {
        PaymentListFragment fragment = this.fragment;
        String lastUpdatedLabel =
                c_2.S(new Timestamp(new Date().getTime()), fragment.app, Boolean.TRUE, Boolean.TRUE);

        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdatedLabel);

        // Do work to refresh the list here.
        fragment.refreshOrFetch();
    }

}
