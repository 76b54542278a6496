/*
 * Draws separator lines between RecyclerView rows in one of two modes fixed by the constructor.
 * Mode 0 (the Context constructor) loads the theme's list divider and paints it over the rows,
 * inset on both sides, skipping a leading title or label row. Mode 1 (the no-argument constructor)
 * reserves gaps between items in getItemOffsets and paints the divider into those gaps in onDraw,
 * following the layout manager's orientation. The orientation field is shared between the modes:
 * it holds the pixel inset in mode 0 and, in mode 1, the orientation that getItemOffsets caches
 * and onDraw reads back.
 */
package app.album;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.includes.MyApplication;

public final class DividerDecoration extends RecyclerView.ItemDecoration {
    public final int mode;
    public Drawable divider;
    // Mode 0: horizontal inset of the divider; mode 1: orientation of the layout manager
    public int orientation;

    /**
     * This constructor leaves divider unset, so it has to be assigned before offsets are requested
     * or anything is drawn.
     */
    public DividerDecoration() {
        super();
        this.mode = 1;
    }

    public DividerDecoration(Context context) {
        super();
        this.mode = 0;
        // Converts 10 dp to pixels, rounding to nearest; at density 2.75 this gives 27.5 + 0.5 =
        // 28 px.
        this.orientation = (int)((float)10 * context.getResources().getDisplayMetrics().density + 0.5F);
        TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        this.divider = attributes.getDrawable(0);
        // The TypedArray must be recycled once the drawable has been read.
        attributes.recycle();
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        switch (mode) {
        case 0:
        // The right edge uses the same inset as the left, so the line sits centred within the
        // width.
        int right = parent.getWidth() - this.orientation;
        int childCount = parent.getChildCount();
        int start = 0;
        // This returns null when adapter position 0 is not attached, for example after scrolling
        // it away, and in that case dividers start at the first visible child.
        RecyclerView.ViewHolder firstHolder = parent.findViewHolderForAdapterPosition(0);
        // No divider below a leading title or label row
        if (firstHolder instanceof TitleViewHolder || firstHolder instanceof LabelViewHolder) {
            start = 1;
        }

        // Stopping at childCount - 1 leaves no divider after the last visible child.
        for(int index = start; index < childCount - 1; ++index) {
            View child = parent.getChildAt(index);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            Drawable drawable = this.divider;
            int bottom = drawable.getIntrinsicHeight() + top;
            String logTag = MyApplication.logTag;
            // The left inset is the orientation field, which in this mode holds the pixel inset
            // from the constructor.
            drawable.setBounds(this.orientation, top, right, bottom);
            drawable.draw(canvas);
        }
        break;
        default:
            super.onDrawOver(canvas, parent, state);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        switch (mode) {
        case 1:
        super.getItemOffsets(outRect, view, parent, state);
        // The first adapter position gets no offset, so space appears only between items.
        if (parent.getChildAdapterPosition(view) != 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager)parent.getLayoutManager();
            // Requires a LinearLayoutManager, where 0 is horizontal and 1 is vertical. The value
            // is cached for onDraw.
            this.orientation = layoutManager.getOrientation();
            if (this.orientation == 0) {
                outRect.left = this.divider.getIntrinsicWidth();
            } else if (this.orientation == 1) {
                outRect.top = this.divider.getIntrinsicHeight();
            }
        }

        break;
        default:
            super.getItemOffsets(outRect, view, parent, state);
        }

    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        switch (mode) {
        case 1:
        // Reads the orientation cached by getItemOffsets during layout; before any item has been
        // laid out the field is still 0 and is treated as horizontal.
        if (this.orientation == 0) {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            int childCount = parent.getChildCount();

            for(int index = 0; index < childCount - 1; ++index) {
                View child = parent.getChildAt(index);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
                // Paints in the gap to the right of each child, which matches the left offset
                // reserved for the next item.
                int left = child.getRight() + params.rightMargin;
                int right = left + this.divider.getIntrinsicWidth();
                this.divider.setBounds(left, top, right, bottom);
                this.divider.draw(canvas);
            }
        } else if (this.orientation == 1) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();

            for(int index = 0; index < childCount - 1; ++index) {
                View child = parent.getChildAt(index);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
                // Paints in the gap below each child, which matches the top offset reserved for
                // the next item.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + this.divider.getIntrinsicHeight();
                this.divider.setBounds(left, top, right, bottom);
                this.divider.draw(canvas);
            }
        }

        break;
        default:
            super.onDraw(canvas, parent, state);
        }

    }
}
