/*
 * Serves a PaymentRecordFragment in two roles. As the pull-to-refresh handler it stamps the
 * last-updated label and starts refreshOrLoad. As the Volley error handler it ends the refresh
 * animation and shows a failure toast.
 */
package app.payment4;

import android.widget.Toast;

import com.bumptech.glide.c_2;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.sql.Timestamp;
import java.util.Date;

import com.android.volley.VolleyError;
import com.android.volley.Response;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public final class RefreshListener implements PullToRefreshBase.OnRefreshListener, Response.ErrorListener {
    public final PaymentRecordFragment fragment;

    public RefreshListener(PaymentRecordFragment recordFrg) {
        this.fragment = recordFrg;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String msg = error.toString();
        String tag = MyApplication.appTag;
        PaymentRecordFragment record = this.fragment;
        // onRefreshComplete must also run on failure, or the pull-to-refresh header would stay in
        // its loading state.
        record.listView.onRefreshComplete();
        Toast.makeText(record.app, record.app.getString(R.string.general_loading_failed), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The label records when the pull began, not when data arrives.
        Timestamp now = new Timestamp(new Date().getTime());
        PaymentRecordFragment record = this.fragment;
        String label = c_2.formatTimestamp(now, record.app, Boolean.TRUE, Boolean.TRUE);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        record.refreshOrLoad();
    }
}
