/*
 * Gives a CarouselLayoutManager's parent edge coordinates to OrientationHelperBase. Each call
 * reads the manager afresh, so changes to size or padding show up without rebuilding the helper.
 * Orientation 0 insets only the left and right edges by padding and reports top 0 and the full
 * height as bottom. Any other value insets only top and bottom and reports the full width.
 */
package app.carousel;

import app.orientation.OrientationHelperBase;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselOrientationHelper extends OrientationHelperBase {
	public final int orientation;

	public final CarouselLayoutManager layoutManager;

	public CarouselOrientationHelper(CarouselLayoutManager layoutManager, int orientation) {
		// The base gets 0 when orientation is 1 and 1 for any other value, plus a fixed 1.
		super(orientation == 1 ? 0 : 1, 1);
		this.orientation = orientation;
		this.layoutManager = layoutManager;
	}


	@Override
	public final int getParentBottom() {
		int result;
		switch (this.orientation){
			case 0:
				result = this.layoutManager.getHeight();
				break;
			default:
				result = this.layoutManager.getHeight() - this.layoutManager.getPaddingBottom();
		}

		return result;
	}


	@Override
	public final int getParentLeft() {
		int result;
		switch (this.orientation){
			case 0:
				result = this.layoutManager.getPaddingLeft();
				break;
			default:
				result = 0;
		}

		return result;
	}


	@Override
	public final int getParentRight() {
		int result;
		switch (this.orientation){
			case 0:
				result = this.layoutManager.getWidth() - this.layoutManager.getPaddingRight();
				break;
			default:
				result = this.layoutManager.getWidth();
		}

		return result;
	}


	@Override
	public final int getParentStart() {
		int result;
		switch (this.orientation){
			case 0:
				result = 0;
				break;
			default:
				CarouselLayoutManager manager = this.layoutManager;
				// Start is the full width (the right edge) in right-to-left layouts and 0
				// otherwise; orientation 0 returns 0 in both cases.
				result = manager.isLayoutRtl() ? manager.getWidth() : 0;
		}

		return result;
	}


	@Override
	public final int getParentTop() {
		int result;
		switch (this.orientation){
			case 0:
				result = 0;
				break;
			default:
				result = this.layoutManager.getPaddingTop();
		}

		return result;
	}
}
