package com.ralravik.eclassstudent.includes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout
{
    public SquareRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Measuring the height with the width spec makes the height follow the width, keeping the
        // layout square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);// Snap to width
    }
}
