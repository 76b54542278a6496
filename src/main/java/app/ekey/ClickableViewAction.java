/*
 * An AnimationListener that makes its stored view clickable again when a GIF animation completes.
 * The kind given at construction only picks the branch, and each branch ends in the same
 * setClickable(true) call.
 */
package app.ekey;

import android.view.View;

import pl.droidsonroids.gif.AnimationListener;
import com.ralravik.eclassstudent.includes.MyApplication;

import pl.droidsonroids.gif.GifImageView;

public final class ClickableViewAction implements AnimationListener {
  public final View view;
  public final int kind;

    public ClickableViewAction(View view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void onAnimationCompleted(int loopNumber) {
        switch (kind) {
            case 0: {
                String TAG = MyApplication.appTag;
                view.setClickable(true);
                break;
            }
            case 1: {
                view.setClickable(true);
                break;
            }
            // For any kind other than 0 or 1, the view must be a GifImageView, or this cast throws
            // ClassCastException.
            default: {
                ((GifImageView)view).setClickable(true);
                break;
            }
        }
    }
}
