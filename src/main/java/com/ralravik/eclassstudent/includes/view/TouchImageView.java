/*
 * Zoomable image view that draws through its own matrix. A ScaleListener drives pinch zoom and a
 * TouchHandler handles touches; both receive this view and use its public fields. While unzoomed,
 * each measure scales the image to fit the view, centres it and records the fitted size in
 * displayWidth and displayHeight. fixTranslation then pulls the image back so that, at any zoom,
 * it stays within the view.
 */
package com.ralravik.eclassstudent.includes.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;

import glue.TouchHandler;

import gesture.ScaleListener;

public class TouchImageView extends FadeInNetworkImageView {

    private static final int NONE = 0;

    public int touchMode = NONE;

    public final PointF lastTouchPoint = new PointF();
    public final PointF startTouchPoint = new PointF();

    /**
     * Zoom is a factor of the fitted size, ranging from 1 up to maxZoom.
     */
    public final float minZoom = 1f;
    public float maxZoom = 3f;
    public float currentZoom = 1f;

    public int viewWidth, viewHeight;
    public int lastSize;
    /**
     * Size of the image at zoom 1 after fitting; multiplied by currentZoom it gives the zoomed
     * size.
     */
    public float displayWidth, displayHeight;

    public final ScaleGestureDetector scaleDetector;

    public Matrix imageMatrix;
    public final float[] matrixValues;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setClickable(true);
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this, 0));
        imageMatrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(imageMatrix);
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(new TouchHandler(1, this));
    }

    /**
     * Reads the current offsets from the matrix and moves each axis by the correction
     * clampTranslation returns.
     */
    public final void fixTranslation() {
        imageMatrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        float fixTransX = clampTranslation(transX, viewWidth, displayWidth * currentZoom);
        float fixTransY = clampTranslation(transY, viewHeight, displayHeight * currentZoom);

        if (fixTransX != 0 || fixTransY != 0) {
            imageMatrix.postTranslate(fixTransX, fixTransY);
        }
    }

    /**
     * Returns the shift that brings translation into range, or 0 when it is already in range. E.g.
     * view 100 and content 150 give a range of -50 to 0: a translation of 20 returns -20, and -70
     * returns 20. When the content fits, the range is 0 to view minus content, so the content
     * stays inside.
     */
    public static float clampTranslation(float translation, float viewSize, float displaySize) {
        float minTrans, maxTrans;

        if (displaySize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - displaySize;
        } else {
            minTrans = viewSize - displaySize;
            maxTrans = 0;
        }

        if (translation < minTrans) {
            return -translation + minTrans;
        }
        if (translation > maxTrans) {
            return -translation + maxTrans;
        }
        return 0;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // lastSize holds only the last height, so this test passes unless width and height both
        // equal it; only a square view of unchanged size skips refitting.
        if ((lastSize != viewWidth || lastSize != viewHeight) && viewWidth != 0 && viewHeight != 0) {
            lastSize = viewHeight;

            if (currentZoom == 1) {
                Drawable drawable = getDrawable();
                if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
                    // Setting lastSize to 0 makes the next measure try again once a drawable with
                    // a size is present.
                    lastSize = 0;
                    return;
                }

                int bmWidth = drawable.getIntrinsicWidth();
                int bmHeight = drawable.getIntrinsicHeight();

                float scaleX = (float) viewWidth / bmWidth;
                float scaleY = (float) viewHeight / bmHeight;
                // E.g. view 400x800 and bitmap 200x200: scaleX 2, scaleY 4, scale 2. The image is
                // 400x400, with (800-400)/2 = 200 px of space above and below, so the display size
                // is 400x400.
                float scale = Math.min(scaleX, scaleY);

                imageMatrix.setScale(scale, scale);

                float redundantYSpace = (float) viewHeight - (scale * bmHeight);
                float redundantXSpace = (float) viewWidth - (scale * bmWidth);
                redundantYSpace /= 2;
                redundantXSpace /= 2;

                imageMatrix.postTranslate(redundantXSpace, redundantYSpace);

                displayWidth = viewWidth - 2 * redundantXSpace;
                displayHeight = viewHeight - 2 * redundantYSpace;
                setImageMatrix(imageMatrix);
            }
            // Runs whenever the size test passes, zoomed or not, so a resize never leaves the
            // image out of bounds.
            fixTranslation();
        }
    }

    public void setMaxZoom(float max) {
        this.maxZoom = max;
    }
}
