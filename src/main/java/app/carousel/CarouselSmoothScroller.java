/*
 * A LinearSmoothScroller tied to a CarouselLayoutManager whose overrides report no movement at
 * all: zero distance on both axes and a null scroll vector for any target position.
 */
package app.carousel;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSmoothScroller;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselSmoothScroller extends LinearSmoothScroller {

	public final CarouselLayoutManager layoutManager;

	public CarouselSmoothScroller(CarouselLayoutManager layoutManager, Context context) {
		super(context);
		this.layoutManager = layoutManager;
	}

	@Override
	public final int calculateDxToMakeVisible(@Nullable View view, int snapPreference) {
		// getClass() only throws if the layout manager is null; the result is 0 whatever the view
		// or snap preference.
		this.layoutManager.getClass();
		return 0;
	}

	@Override
	public final int calculateDyToMakeVisible(@Nullable View view, int snapPreference) {
		this.layoutManager.getClass();
		return 0;
	}

	@Nullable
	@Override
	public final PointF computeScrollVectorForPosition(int targetPosition) {
		this.layoutManager.getClass();
		return null;
	}
}
