// Stand-in for Chris Banes' Android-PullToRefresh (com.handmark.pulltorefresh.library), which the
// Maven registry does not serve: a ListView under the pull header, with the library's loading
// header and footer frames; the last-item listener is
// called when a scroll shows the list's last row.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // As the library's list: its loading frames are a header from the start and a footer
        // added with the first adapter, so callers count one header and one footer of its own.
        ListView list = new ListView(context) {
            boolean footerAdded;

            @Override
            public void setAdapter(ListAdapter adapter) {
                if (!footerAdded) addFooterView(new FrameLayout(context), null, false);
                footerAdded = true;
                super.setAdapter(adapter);
            }
        };
        list.addHeaderView(new FrameLayout(context), null, false);
        return list;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) { }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (listener != null && total > 0 && first + visible >= total) listener.onLastItemVisible();
            }
        });
    }
}
