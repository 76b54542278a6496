/*
 * RecyclerView that sizes its height to the summed natural heights of its first maxShowChild
 * attached children. It falls back to minHeight when it has no children.
 */
package com.ralravik.eclassstudent.includes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChildHeightRecyclerView extends RecyclerView
{
    public int minHeight = 320;
    public int maxShowChild = 2;

    public ChildHeightRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setMinHeight(int minHeight)
    {
        this.minHeight = minHeight;
    }

    public void setMaxShowChild(int maxShowChild)
    {
        this.maxShowChild = maxShowChild;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int totalHeight = 0;
        final int itemCount = getChildCount();
        for (int childPos = 0; childPos < itemCount; childPos++)
        {
            final View child = getChildAt(childPos);
            // UNSPECIFIED lets each child report its full height whatever space the parent offers.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            totalHeight += child.getMeasuredHeight();

            // E.g. with maxShowChild 2 and children of 100, 150 and 80 px, the loop stops after
            // index 1, giving 250.
            if (childPos == maxShowChild - 1)
            {
                break;
            }
        }

        // minHeight applies only when no children are attached, so an empty list is 320 px by
        // default and a short single child is not padded.
        if (totalHeight < minHeight && getChildCount() == 0)
            totalHeight = minHeight;

        // Measured a second time with EXACTLY, so the computed total overrides whatever height the
        // layout parameters asked for.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY));
    }
}
