/*
 * ViewPager whose swiping can be switched off. While swipeEnabled is false it neither intercepts
 * nor handles touches, so child views still get them and pages change only from code.
 */
package com.ralravik.eclassstudent.includes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerSwipe extends ViewPager
{
    public boolean swipeEnabled = true;

    public ViewPagerSwipe(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent)
    {
        // Returning false lets the touch go to child views instead of starting a page drag.
        if (swipeEnabled)
            return super.onInterceptTouchEvent(motionEvent);
        else
        {
            return false;
        }
    }


    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent)
    {
        if (swipeEnabled)
            return super.onTouchEvent(motionEvent);
        else
        {
            // Returning false leaves the gesture unconsumed, so the pager never scrolls from a
            // drag.
            return false;
        }
    }

    /**
     * @param enabled enable swipe or not
     */
    public void setEnableSwipe(boolean enabled)
    {
        swipeEnabled = enabled;
    }
}
