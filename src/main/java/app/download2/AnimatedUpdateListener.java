package app.download2;

import Q.V_2;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * One listener class serves several animators. kind selects the branch and fixes the type target
 * must have; a mismatch throws ClassCastException.
 */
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
				// Reads the fragment's current heightAnimator, not the animator argument. If
				// animateTabBar starts a new animator mid-run, the older animator's updates apply
				// the new value.
				int value = (Integer) parentFragment.heightAnimator.getAnimatedValue();
				ViewGroup.LayoutParams params = parentFragment.tabLayout.getLayoutParams();
				params.height = value;
				// Setting the params again is what triggers a relayout at the new height.
				parentFragment.tabLayout.setLayoutParams(params);
				break;
			case 1:
				int alpha = (Integer) animator.getAnimatedValue();
				((CollapsingToolbarLayout) target).setScrimAlpha(alpha);
				break;
			case 2:
				float f = (Float) animator.getAnimatedValue();
				e6.h_2 cb = ((BottomSheetBehavior) target).i;
				// With no callback set, the update is dropped.
				if(cb != null) cb.n(f);
				break;
			case 3:
				float value3 = (Float) animator.getAnimatedValue();
				g6.f_2 layout = (g6.f_2) target;
				for (n6.a_2 dot : (ArrayList<n6.a_2>) layout.l) {
					dot.d0 = 1.2F;
					dot.b0 = value3;
					dot.c0 = value3;
					dot.e0 = F5.a_2.b(0.0f, 1.0f, 0.19F, 1.0F, value3);
					dot.invalidateSelf();
				}
				{
					WeakHashMap wm = V_2.a;
					layout.postInvalidateOnAnimation();
				}
				break;
			case 4:
				int value4 = (Integer) animator.getAnimatedValue();
				((TabLayout) target).scrollTo(value4, 0);
				break;
			// Any kind other than 0 to 4 expects a TextInputLayout target.
			default:
				TextInputLayout textLabel = (TextInputLayout) target;
				textLabel.L0.p((Float) animator.getAnimatedValue());
		}
	}
}
