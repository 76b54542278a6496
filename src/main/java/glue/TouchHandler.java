/*
 * Touch listener whose role is chosen by kind. Kind 3 hides the keyboard and returns false, so the
 * touched view still gets the touch. Kinds 1 and 2 pass each event to drag, which runs the view's
 * scale detector and may translate the image matrix; the view then refits the image, sets the
 * matrix and redraws. Any kind other than 3 or 1 is treated as a TouchImageViewForGlide.
 */
package glue;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.ralravik.eclassstudent.includes.view.TouchImageView;
import com.ralravik.eclassstudent.includes.view.TouchImageViewForGlide;

/**
 * A touch listener in several roles, picked by kind. Kinds 1 (TouchImageView) and 2
 * (TouchImageViewForGlide): pinch zooms, one finger drags the zoomed image within bounds.
 * Kind 3: touching the school list hides the keyboard of its search.
 */
public final class TouchHandler implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public TouchHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (kind == 3) {
            Activity activity = (Activity) target;
            ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
            return false;
        }
        if (kind == 1) {
            TouchImageView image = (TouchImageView) target;
            image.touchMode = drag(image, image.scaleDetector, image.imageMatrix, image.lastTouchPoint, image.touchMode, event);
            image.fixTranslation();
            image.setImageMatrix(image.imageMatrix);
        } else {
            TouchImageViewForGlide image = (TouchImageViewForGlide) target;
            image.touchMode = drag(image, image.scaleDetector, image.imageMatrix, image.lastTouchPoint, image.touchMode, event);
            image.fixTranslation();
            image.setImageMatrix(image.imageMatrix);
        }
        ((ImageView) target).invalidate();
        // Returning true claims the whole gesture for the image view.
        return true;
    }

    /** Moves the matrix by a one-finger drag; the touch mode becomes 1 (drag), 2 (zoom) or 0. */
    static int drag(ImageView image, ScaleGestureDetector detector, Matrix matrix, PointF last, int mode, MotionEvent event) {
        // The scale detector sees every event first. While a pinch is in progress the mode is
        // forced to 2, so the ACTION_MOVE case below translates only in mode 1.
        detector.onTouchEvent(event);
        if (detector.isInProgress()) {
            mode = 2;
        }
        PointF current = new PointF(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(current);
                // A new first finger always starts a drag from its own point, whatever the
                // previous mode was.
                return 1;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    matrix.postTranslate(current.x - last.x, current.y - last.y);
                    last.set(current);
                }
                return mode;
            case MotionEvent.ACTION_UP:
                image.performClick();
                // Lifting the last finger ends any mode and counts as a click. Lifting one of
                // several fingers (ACTION_POINTER_UP) also ends the mode, so the finger left down
                // does not drag until the next ACTION_DOWN.
                return 0;
            case MotionEvent.ACTION_POINTER_UP:
                return 0;
            default:
                return mode;
        }
    }
}
