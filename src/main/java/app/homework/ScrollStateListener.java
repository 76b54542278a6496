/*
 * RecyclerView scroll listener that carries an anchor position fixed at construction. Both
 * overridden callbacks copy it into a local and take no other action, and the private helpers have
 * empty bodies.
 */
package app.homework;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollStateListener extends RecyclerView.OnScrollListener {

    // Constant
    public final int anchorPosition;

    /**
     * The anchor cannot change afterwards; a different position needs a new listener.
     */
    public ScrollStateListener(int anchorPosition) {
        // Initialization
        this.anchorPosition = anchorPosition;
    }

    private final void onScrollStarted(RecyclerView recyclerView, int newState) {
    }

    private final void onScrollStopped(RecyclerView recyclerView, int newState) {
    }

    private final void onScrolledHorizontally(RecyclerView recyclerView, int dx, int dy) {
    }

    private final void onScrolledVertically(RecyclerView recyclerView, int dx, int dy) {
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        int anchorPosition = this.anchorPosition;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int anchorPosition = this.anchorPosition;
    }
}
