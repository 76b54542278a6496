/*
 * Adds leading space to the first row of a RecyclerView so a RecyclerViewHeader can sit in front
 * of the items. The constructor reads the header's layout manager holder once to fix how many
 * positions form that row. getItemOffsets then gives those positions startOffset or endOffset, on
 * the sides chosen by the header flag and the reverse-layout setting. Both offsets start at 0 and
 * are assigned from outside.
 */
package app.header;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.layoutmanager.LayoutManagerHolder;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;

public final class HeaderItemDecoration extends RecyclerView.ItemDecoration {
    public final RecyclerViewHeader header;
    public final int spanCount;
    public int startOffset;
    public int endOffset;

    public HeaderItemDecoration(RecyclerViewHeader recyclerViewHeader) {
        this.header = recyclerViewHeader;
        LayoutManagerHolder holder = recyclerViewHeader.h;
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) holder.linearLayoutManager;
        // A linear manager counts as one span; otherwise the grid manager's b value is used. With
        // neither manager present, spanCount is 0 and no item ever gets an offset.
        this.spanCount = linearLayoutManager != null ? 1 : ((GridLayoutManager) holder.gridLayoutManager) != null ? ((GridLayoutManager) holder.gridLayoutManager).b : 0;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        boolean isHeaderRow = recyclerView.getChildLayoutPosition(view) < this.spanCount;
        RecyclerViewHeader recyclerViewHeader = this.header;
        // The header's e flag decides whether first-row items get startOffset on the vertical edge
        // or endOffset on the horizontal edge; all other rows get 0 on both.
        int verticalOffset = (isHeaderRow && recyclerViewHeader.e) ? this.startOffset : 0;
        int horizontalOffset = (isHeaderRow && !recyclerViewHeader.e) ? this.endOffset : 0;
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerViewHeader.h.linearLayoutManager;
        LinearLayoutManager gridLayoutManager = (GridLayoutManager) recyclerViewHeader.h.gridLayoutManager;
        boolean reverseLayout = linearLayoutManager != null ? linearLayoutManager.getReverseLayout() : gridLayoutManager != null ? gridLayoutManager.getReverseLayout() : false;
        // In a reversed layout the list starts from the bottom and right, so the gap goes on those
        // sides instead of top and left.
        if (reverseLayout) {
            rect.bottom = verticalOffset;
            rect.right = horizontalOffset;
        } else {
            rect.top = verticalOffset;
            rect.left = horizontalOffset;
        }
    }
}
