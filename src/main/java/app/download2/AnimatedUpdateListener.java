/*
 * Per-frame animation callback whose action depends on the kind code given with its target: kind 0
 * resizes an EnrolmentFragment's tab bar, kind 4 scrolls a TabLayout, and any other kind does
 * nothing.
 */
package app.download2;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;


public final class AnimatedUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	public final int kind;
	public final Object target;
	public AnimatedUpdateListener(int kind, Object target) {this.kind = kind; this.target = target; }

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		Object target = this.target;
		switch(kind) {
			case 0:
				EnrolmentFragment parentFragment = (EnrolmentFragment) target;
				// The value comes from the fragment's heightAnimator field, not from the animator
				// argument; animateTabBar stores the animator in that field before starting it.
				int value = (Integer) parentFragment.heightAnimator.getAnimatedValue();
				ViewGroup.LayoutParams params = parentFragment.tabLayout.getLayoutParams();
				params.height = value;
				parentFragment.tabLayout.setLayoutParams(params);
				break;
			case 4:
				// Scrolls horizontally only: the animated int is the x offset in pixels, and y
				// stays 0.
				int value4 = (Integer) animator.getAnimatedValue();
				((TabLayout) target).scrollTo(value4, 0);
				break;
		}
	}
}
