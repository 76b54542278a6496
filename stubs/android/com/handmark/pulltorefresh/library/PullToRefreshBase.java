// Stand-in for Chris Banes' Android-PullToRefresh (com.handmark.pulltorefresh.library), which the
// Maven registry does not serve: a vertical layout holding the refreshable view; setRefreshing()
// (what a pull ends in) calls the refresh listener, onRefreshComplete() ends the refreshing state.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Unlike the library, this class draws no pull header and handles no touch, so a refresh starts
 * only through setRefreshing.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private final T refreshableView;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;
    private CharSequence pullLabel, refreshingLabel, releaseLabel, lastUpdatedLabel;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void setRefreshing() {
        refreshing = true;
        if (onRefreshListener != null) onRefreshListener.onRefresh(this);
    }

    /**
     * doScroll is ignored here, while the library scrolls its header into view when it is true.
     */
    public final void setRefreshing(boolean doScroll) {
        setRefreshing();
    }

    public final void onRefreshComplete() {
        refreshing = false;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return label -> lastUpdatedLabel = label;
    }

    public void setPullLabel(CharSequence label) {
        pullLabel = label;
    }

    public void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
    }

    public void setReleaseLabel(CharSequence label) {
        releaseLabel = label;
    }
}
