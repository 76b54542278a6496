/*
 * Global-layout listener that treats the gap between the coordinator layout's bottom and the
 * usable screen height as the keyboard height. It sizes quoteLayout to that height, with a floor
 * of 350 dp, and stores the value on the fragment.
 */
package app.groupmessage;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final GroupMessageFragment2 owner;
    public final View rootView;

    public KeyboardLayoutListener(GroupMessageFragment2 owner, View rootView) {
        this.owner = owner;
        this.rootView = rootView;
    }

    @Override
    public void onGlobalLayout() {
        final View rootView = this.rootView;
        // The status bar height comes from the system "status_bar_height" dimen when that resource
        // exists, otherwise 0. It is subtracted from the full display height.
        final int identifier = this.rootView.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int dimensionPixelSize = 0;
        if (identifier > 0) {
            dimensionPixelSize = rootView.getResources().getDimensionPixelSize(identifier);
        }
        final int height = Resources.getSystem().getDisplayMetrics().heightPixels - dimensionPixelSize;
        if (this.owner.coordinatorLayout.getBottom() != height) {
            this.owner.coordinatorLayout.getBottom();
            // Converts 350 dp to pixels with rounding; at density 2.0 that gives 700.5, which the
            // cast turns into 700.
            final int keyBottomHeight = (int)(350.0f * this.owner.getResources().getDisplayMetrics().density + 0.5f);
            // For example, with height 2000 and bottom 1200 the gap is 800, which is above 700 and
            // is used. With bottom 1500 the gap is 500, so the 700 floor is used instead.
            final int keyboardHeight = height - this.owner.coordinatorLayout.getBottom();
            if (keyboardHeight > keyBottomHeight) {
                this.owner.responseMessageID = keyboardHeight;
            }
            else {
                this.owner.responseMessageID = keyBottomHeight;
            }
            // Width -1 is MATCH_PARENT; the height is the value just stored.
            this.owner.quoteLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, this.owner.responseMessageID));
            // responseMessageID is at least the 350 dp minimum, so the listener removes itself after the
            // first measured change.
            if (this.owner.responseMessageID > 0) {
                this.owner.coordinatorLayout.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
            }
        }
    }
}
