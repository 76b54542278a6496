package com.manuelpeinado.refreshactionitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Stand-in for RefreshActionItem (an action-bar refresh button library that the Maven registry does
 * not serve): a menu action view showing its menu item's icon; a tap goes to the listener, and
 * showProgress swaps the icon for a spinner while the refresh runs.
 */
public class RefreshActionItem extends FrameLayout implements View.OnClickListener {
    public interface RefreshActionListener {
        void onRefreshButtonClick(RefreshActionItem item);
    }

    private final ImageView icon;
    private final ProgressBar progress;
    private RefreshActionListener listener;

    public RefreshActionItem(Context context) {
        this(context, null);
    }

    public RefreshActionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = new ImageView(context);
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        addView(icon);
        addView(progress);
        setOnClickListener(this);
    }

    public void setMenuItem(MenuItem item) {
        icon.setImageDrawable(item.getIcon());
    }

    public void setProgressIndicatorType(ProgressIndicatorType type) {
        progress.setIndeterminate(type == ProgressIndicatorType.INDETERMINATE);
    }

    public void setRefreshActionListener(RefreshActionListener listener) {
        this.listener = listener;
    }

    public void showProgress(boolean show) {
        progress.setVisibility(show ? VISIBLE : GONE);
        icon.setVisibility(show ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onRefreshButtonClick(this);
        }
    }
}
