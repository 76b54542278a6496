/*
 * Turns each frame into a visual change: type 0 fades a CardViewHelper's checked icon and stores
 * its progress, type 1 recolors a DrawerLayout scrim, type 2 passes the value to setAlpha on the
 * target's d member, and any other type writes the value to a static field and invalidates the
 * target.
 */
package app.card;

import android.animation.ValueAnimator;

import androidx.drawerlayout.widget.DrawerLayout;

import k6.j;
import k6.o_2;

// Shared update listener; type selects which target the animated value is applied to.
public final class CardAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int type;
    /**
     * Cast on every frame to the class that type expects, so a mismatched pair throws
     * ClassCastException.
     */
    public final Object target;

    public CardAnimatorListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        switch (type) {
            case 0 -> {
                CardViewHelper c = (CardViewHelper) target;
                float v = (float) animation.getAnimatedValue();
                // A value of 0.5 gives (int) 127.5 = 127.
                c.checkedIconDrawable.setAlpha((int) (255.0f * v));
                c.checkedProgress = v;
            }
            case 1 -> {
                DrawerLayout d = (DrawerLayout) target;
                // Uses the fraction, not the animated value, so the blend always runs over 0 to 1.
                final float s = animation.getAnimatedFraction();
                d.setScrimColor(I.a_2.d(
                        0x99000000,
                        F5.a_2.c(Z5.a_2.a, s, 0)));
            }
            case 2 -> {
                o_2 i = (j) target;
                i.d.setAlpha((float) animation.getAnimatedValue());
            }
            default -> {
                z1.d_2 f = (z1.d_2) target;
                app.lifecycle.V = (float) animation.getAnimatedValue();
                f.invalidate(f.a);
            }
        }
    }
}
