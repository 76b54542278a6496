package anim;

import android.view.animation.Animation;

import com.ralravik.eclassstudent.login.LoginActivity;

/**
 * An animation listener in several roles, picked by kind. Kind 2: once the login screen's bottom
 * image has slid up, the repeating logo shake animation holds it there.
 */
public final class AnimationCallback implements Animation.AnimationListener {
    public final Object target;
    public final int kind;

    public AnimationCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (kind == 2) {
            LoginActivity activity = (LoginActivity) target;
            activity.bottomImage.startAnimation(activity.logoShakeAnimation);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
