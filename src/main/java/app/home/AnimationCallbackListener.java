package app.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;

import app.tasks.MultiTaskRunnable;

/**
 * End of the home warning icon's fade-out (kind 3; task is the MultiTaskRunnable of kind 4 whose
 * second is the HomeFragment): the next warning's drawable goes in and fades in over 500 ms.
 */
public final class AnimationCallbackListener extends AnimatorListenerAdapter {
    public final int kind;
    public final MultiTaskRunnable task;
    public final Drawable drawable;

    public AnimationCallbackListener(int kind, MultiTaskRunnable task, Drawable drawable) {
        this.kind = kind;
        this.task = task;
        this.drawable = drawable;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        HomeFragment homeFragment = (HomeFragment) task.second;
        homeFragment.warningIcon.setImageDrawable(drawable);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(homeFragment.warningIcon, "alpha", 0.0f, 1.0f);
        fadeIn.setDuration(500L);
        fadeIn.start();
    }
}
