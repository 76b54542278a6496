/*
 * Serves PaymentRecordsFragment as both its pull-to-refresh listener and the Volley error listener
 * for its requests. A pull stamps the current time into the list's last-updated label and calls
 * refreshIfNeeded. A failed request ends the refreshing state and shows a long network-failure
 * toast.
 */
package app.payment5;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.c_2;

import java.sql.Timestamp;
import java.util.Date;

public final class PaymentRefreshCallback implements PullToRefreshBase.OnRefreshListener, Response.ErrorListener
{
    public final PaymentRecordsFragment fragment;

    public PaymentRefreshCallback(PaymentRecordsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        error.toString();
        String tag = MyApplication.appTag;
        PaymentRecordsFragment f = fragment;
        // Without onRefreshComplete the list would keep showing its refreshing indicator after a
        // failure.
        f.listView.onRefreshComplete();
        Toast.makeText(f.app, f.app.getString(R.string.networkFailMsg), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView)
    {
        Timestamp currentTimestamp = new Timestamp(new Date().getTime());
        PaymentRecordsFragment f = fragment;
        String label = c_2.formatTimestamp(currentTimestamp, f.app, true, true);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

        f.refreshIfNeeded();
    }
}
