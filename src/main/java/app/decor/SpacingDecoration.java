package app.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves space (in pixels) below the last row of a list, so the last group clears the bottom of
 * the screen.
 */
public final class SpacingDecoration extends RecyclerView.ItemDecoration {
    public int space;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.bottom = this.space;
        }
    }
}
