/*
 * Tints the first view whose content description matches text, checking on each layout pass until
 * that view appears and then unregistering itself.
 */
package app.classroom;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

public final class TintOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ViewGroup container;
    public final String text;
    public final int color;

    public TintOnLayoutListener(ViewGroup iconContainer, String text, int color) {
        this.container = iconContainer;
        this.text = text;
        this.color = color;
    }

    @Override
    public final void onGlobalLayout() {
        ArrayList<View> list = new ArrayList<>();
        // Flag 2 matches content descriptions; the first match must be an AppCompatImageView or
        // the cast throws.
        this.container.findViewsWithText(list, this.text, 2);
        if (list.isEmpty()) {
            return;
        }
        AppCompatImageView moreButton = (AppCompatImageView) list.get(0);
        moreButton.setColorFilter(this.color);
        // Removed only after a successful tint, so the listener keeps running on every layout
        // until the view exists.
        this.container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
