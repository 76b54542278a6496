/*
 * Serves PaymentListFragment both as its pull-to-refresh listener and as the Volley error listener
 * in fetchRecords. A pull stamps the current time on the refresh header and reruns refreshOrFetch.
 * A failed request ends the pull animation and shows a long connection-error toast.
 */
package app.payment4;

import android.widget.Toast;

import com.ralravik.eclassstudent.R;

import java.sql.Timestamp;
import java.util.Date;

import com.bumptech.glide.c_2;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public final class PullRefreshHandler
        implements PullToRefreshBase.OnRefreshListener, Response.ErrorListener
{
    public final PaymentListFragment fragment;
    public PullRefreshHandler(PaymentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Failure callback
        PaymentListFragment fragment = this.fragment;
        error.toString();
        // Ends the pull animation so the list does not keep spinning after a failed load.
        fragment.listView.onRefreshComplete();
        Toast.makeText(fragment.app, fragment.app.getString(R.string.error_server_connection_failed),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        PaymentListFragment fragment = this.fragment;
        // The label is formatted from the current time by c_2.formatTimestamp and set before the
        // reload starts.
        String lastUpdatedLabel =
                c_2.formatTimestamp(new Timestamp(new Date().getTime()), fragment.app, Boolean.TRUE, Boolean.TRUE);

        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdatedLabel);

        // Do work to refresh the list here.
        fragment.refreshOrFetch();
    }

}
