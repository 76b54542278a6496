/*
 * Zoomable image view that uses the same matrix fitting and pan limits as TouchImageView, but is
 * built on AppCompatImageView. Its ScaleListener and TouchHandler receive this view with a
 * different first argument and use its public fields. While unzoomed, each measure fits and
 * centres the drawable and records the fitted size. fixTranslation then keeps the zoomed image
 * within the view.
 */
package com.ralravik.eclassstudent.includes.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import glue.TouchHandler;

import gesture.ScaleListener;

public class TouchImageViewForGlide extends AppCompatImageView {

    private static final int NONE = 0;

    /**
     * Touch state used by TouchHandler; NONE is the starting value.
     */
    public int touchMode = NONE;

    public final PointF lastTouchPoint = new PointF();
    public final PointF startTouchPoint = new PointF();

    /**
     * Lowest zoom, the fitted size; maxZoom caps pinch zoom and can be changed with setMaxZoom.
     */
    public final float minZoom = 1f;
    public float maxZoom = 3f;
    public float currentZoom = 1f;

    public int viewWidth, viewHeight;
    public int lastSize;
    /**
     * Fitted image size at zoom 1; the bounds checks multiply it by currentZoom.
     */
    public float displayWidth, displayHeight;

    public final ScaleGestureDetector scaleDetector;

    /**
     * Final here, so the same Matrix object is reused and changed in place on every fit.
     */
    public final Matrix imageMatrix;
    public final float[] matrixValues;

    public TouchImageViewForGlide(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setClickable(true);
        this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this, 1));
        this.imageMatrix = new Matrix();
        this.matrixValues = new float[9];

        setImageMatrix(imageMatrix);
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener(new TouchHandler(2, this));
    }

    /**
     * Corrects both axes at once from the matrix's current translation values.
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
     * Returns the shift needed to bring translation into the allowed range, or 0. E.g. view 300
     * and content 200: the range is 0 to 100, so 130 returns -30 and -10 returns 10. With content
     * 500 the range is -200 to 0.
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
        // A local alias for the same object, so the changes below act on imageMatrix itself.
        Matrix matrix = this.imageMatrix;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // lastSize keeps only the height, so the test passes unless width and height both equal
        // it.
        if ((lastSize != viewWidth || lastSize != viewHeight) && viewWidth != 0 && viewHeight != 0) {
            lastSize = viewHeight;

            if (currentZoom == 1) {
                Drawable drawable = getDrawable();
                if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
                    // Reset so the next measure refits once a drawable with a size has been set.
                    lastSize = 0;
                    return;
                }

                int bmWidth = drawable.getIntrinsicWidth();
                int bmHeight = drawable.getIntrinsicHeight();

                float scaleX = (float) viewWidth / bmWidth;
                float scaleY = (float) viewHeight / bmHeight;
                // The smaller ratio keeps the whole image visible. E.g. view 600x300 and bitmap
                // 300x300: scaleX 2, scaleY 1, scale 1. That leaves 150 px on each side and a
                // display size of 300x300.
                float scale = Math.min(scaleX, scaleY);

                matrix.setScale(scale, scale);

                float redundantYSpace = (float) viewHeight - (scale * bmHeight);
                float redundantXSpace = (float) viewWidth - (scale * bmWidth);
                redundantYSpace /= 2;
                redundantXSpace /= 2;

                matrix.postTranslate(redundantXSpace, redundantYSpace);

                displayWidth = viewWidth - 2 * redundantXSpace;
                displayHeight = viewHeight - 2 * redundantYSpace;
                setImageMatrix(matrix);
            }
            // Applied on every size change, so panning stays within the new bounds even while
            // zoomed.
            fixTranslation();
        }
    }

    public void setMaxZoom(float max) {
        this.maxZoom = max;
    }
}
