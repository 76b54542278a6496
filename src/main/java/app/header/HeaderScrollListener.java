/*
 * Watches a RecyclerView's children. Each time one is detached, it posts a DialogRunnable built
 * with code 24 and this listener to the RecyclerView, so that work runs later on the UI thread
 * rather than inside the detach callback; attaching does nothing.
 */
package app.header;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;

public final class HeaderScrollListener implements RecyclerView.OnChildAttachStateChangeListener {
    public final RecyclerViewHeader header;
    public final RecyclerView recyclerView;

    public HeaderScrollListener(RecyclerViewHeader recyclerViewHeader, RecyclerView recyclerView) {
        this.header = recyclerViewHeader;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onChildViewAttachedToWindow(View view) {
    }

    @Override
    public final void onChildViewDetachedFromWindow(View view) {
        this.recyclerView.post(new app.common.DialogRunnable(24, this));
    }
}
