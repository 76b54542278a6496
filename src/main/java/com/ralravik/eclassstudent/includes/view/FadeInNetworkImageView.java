/*
 * Network image view that fades each bitmap in from transparent over 250 ms. A bitmap passed to
 * setLocalImageBitmap is held and applied at the next layout pass. The first pass fades it in;
 * later passes set it directly. Setting a URL cancels a pending local bitmap.
 */
package com.ralravik.eclassstudent.includes.view;

import com.android.volley.toolbox.ImageLoader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

public class FadeInNetworkImageView extends NetworkImageView
{
    /**
     * True while a local bitmap waits to be applied in onLayout; setImageUrl clears it.
     */
    public boolean mPendingSet;
    public Bitmap mBitmap;
    private boolean mFadeShown;

    public FadeInNetworkImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public final void setImageUrl(String url, ImageLoader imageLoader)
    {
        // A new remote load cancels any pending local bitmap
        mPendingSet = false;
        super.setImageUrl(url, imageLoader);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        if (mPendingSet)
        {
            // onLayout can run many times, so this flag makes each local bitmap fade only once.
            // Later passes reapply it through the parent's setter, with no animation.
            if (mFadeShown)
            {
                super.setImageBitmap(mBitmap);
            }
            else
            {
                mFadeShown = true;
                setImageBitmap(mBitmap);
            }
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap)
    {
        // The fade always starts from transparent rather than from the image already shown.
        final Drawable oldDrawable = new ColorDrawable(getResources().getColor(
                android.R.color.transparent));

        final Resources res = getContext().getResources();
        final Drawable newDrawable = new BitmapDrawable(res, bitmap);
        final TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{
                oldDrawable, newDrawable});
        setImageDrawable(transitionDrawable);
        // Cross-fade also fades the first layer out, instead of only drawing the new bitmap over
        // it.
        transitionDrawable.setCrossFadeEnabled(true);
        transitionDrawable.startTransition(250);
    }

    public void setLocalImageBitmap(Bitmap bitmap)
    {
        // A null bitmap leaves both flags as they were.
        if (bitmap != null)
        {
            mPendingSet = true;
            mFadeShown = false;
        }
        mBitmap = bitmap;

        // The bitmap is shown at the next layout pass, not at once.
        requestLayout();
    }
}
