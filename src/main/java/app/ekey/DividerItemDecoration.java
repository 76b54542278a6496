/*
 * Draws a horizontal divider below each RecyclerView child except the last. The divider is inset
 * by insetStart on both the left and the right edge. When dividerDrawable is null, fallbackDivider
 * is drawn instead.
 */
package app.ekey;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public Drawable dividerDrawable;
    public Drawable fallbackDivider;
    public int insetStart;

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // The right edge mirrors the left inset. For example, with a width of 1080 and an
        // insetStart of 48, each divider spans from x = 48 to x = 1032.
        int w = parent.getWidth() - insetStart;
        int childCount = parent.getChildCount();
        // The loop stops one short of childCount, so no divider is drawn below the last visible
        // child.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = params.bottomMargin + child.getBottom();
            // The height comes from fallbackDivider when dividerDrawable is null or has no
            // intrinsic height (-1). In those cases fallbackDivider must be non-null.
            int dividerHeight = dividerDrawable == null || dividerDrawable.getIntrinsicHeight() == -1 ? fallbackDivider.getIntrinsicHeight() : dividerDrawable.getIntrinsicHeight() ;
            int bottom = top + dividerHeight;
            if (dividerDrawable != null) {
                dividerDrawable.setBounds(insetStart, top, w, bottom);
                dividerDrawable.draw(canvas);
            } else {
                fallbackDivider.setBounds(insetStart, top, w, bottom);
                fallbackDivider.draw(canvas);
            }
        }
    }
}
