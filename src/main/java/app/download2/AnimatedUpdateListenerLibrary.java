package app.download2;

// Library branches merged into AnimatedUpdateListener and moved out of it, unchanged: Material's
// CollapsingToolbarLayout scrim (1), BottomSheetBehavior slide (2), a progress-dots layout (3) and
// TextInputLayout's label (the default). No app code creates these kinds. This file is not compiled
// (tools/left-out.txt).

import android.animation.ValueAnimator;

import Q.V_2;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import java.util.ArrayList;
import java.util.WeakHashMap;

class AnimatedUpdateListenerLibrary {
	public int kind;
	public Object target;

	public void onAnimationUpdate(ValueAnimator animator) {
		Object target = this.target;
		switch(kind) {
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
			// Any kind other than 0 to 4 expects a TextInputLayout target.
			default:
				TextInputLayout textLabel = (TextInputLayout) target;
				textLabel.L0.p((Float) animator.getAnimatedValue());
		}
	}
}
