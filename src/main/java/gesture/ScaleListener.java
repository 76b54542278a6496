/*
 * Pinch-zoom listener shared by two image view classes, picked by kind. onScaleBegin puts the view
 * in touchMode 2, the same zoom mode TouchHandler.drag sets, so one-finger moves stop translating
 * the image during a pinch. onScale clamps each step's factor, scales the view's matrix about the
 * pinch focus and then lets the view refit the image in bounds.
 */
package gesture;

import android.view.ScaleGestureDetector;

import com.ralravik.eclassstudent.includes.view.TouchImageView;
import com.ralravik.eclassstudent.includes.view.TouchImageViewForGlide;

/**
 * Pinch zoom of the touch image views (kind 0: TouchImageView, 1: TouchImageViewForGlide): the
 * zoom stays between the view's minZoom and maxZoom, and the image is kept in bounds.
 */
public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final Object view;
    public final int kind;

    public ScaleListener(Object view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        if (kind == 0) {
            ((TouchImageView) view).touchMode = 2;
        } else {
            ((TouchImageViewForGlide) view).touchMode = 2;
        }
        return true;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        if (kind == 0) {
            TouchImageView image = (TouchImageView) view;
            // The factor is clamped so that currentZoom times it stays within minZoom..maxZoom.
            // For example, with minZoom 1, maxZoom 3, currentZoom 2.5 and a gesture factor of 1.5,
            // this gives max(0.4, min(1.5, 1.2)) = 1.2, so the zoom lands exactly on 3.
            float factor = Math.max(image.minZoom / image.currentZoom, Math.min(detector.getScaleFactor(), image.maxZoom / image.currentZoom));
            image.currentZoom *= factor;
            image.imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            image.fixTranslation();
        } else {
            TouchImageViewForGlide image = (TouchImageViewForGlide) view;
            float factor = Math.max(image.minZoom / image.currentZoom, Math.min(detector.getScaleFactor(), image.maxZoom / image.currentZoom));
            image.currentZoom *= factor;
            image.imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            image.fixTranslation();
        }
        return true;
    }
}
