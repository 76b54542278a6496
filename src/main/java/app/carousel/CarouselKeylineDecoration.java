/*
 * Draws debug keylines over a RecyclerView that uses a CarouselLayoutManager, after its items are
 * drawn. The constructor sets up one shared Paint and an unmodifiable keyline list. onDrawOver
 * reads the stroke width from a dimension resource, picks a colour for each keyline and draws a
 * line across the carousel's cross axis, using the layout manager's orientation helper for the
 * edges.
 */
package app.carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.R;
import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CarouselKeylineDecoration extends RecyclerView.ItemDecoration {

	public final Paint paint;
	@NonNull
	public final List keylines;

	public CarouselKeylineDecoration() {
		this.paint = new Paint();
		this.keylines = Collections.unmodifiableList(new ArrayList());
		// Only the starting width; onDrawOver replaces it with the resource dimension on every
		// draw pass.
		this.paint.setStrokeWidth(5.0F);
		this.paint.setColor(-65281);
	}

	@Override
	public final void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
		super.onDrawOver(canvas, recyclerView, state);
		Paint p = this.paint;
		p.setStrokeWidth(recyclerView.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width));


		for (Keyline keyPoint : (List<Keyline>) this.keylines) {
			// blend of the two debug colours at a fraction of zero
			float fraction = 0.0F;
			// With fraction 0 the inverse is 1, so each channel equals the second colour's channel
			// and the blend comes out as -65281, the same colour the constructor set.
			float inverse = 1.0F - fraction;
			float alpha = Color.alpha(-16776961) * fraction + Color.alpha(-65281) * inverse;
			float red = Color.red(-16776961) * fraction + Color.red(-65281) * inverse;
			float green = Color.green(-16776961) * fraction + Color.green(-65281) * inverse;
			float blue = Color.blue(-16776961) * fraction + Color.blue(-65281) * inverse;
			p.setColor(Color.argb((int) alpha, (int) red, (int) green, (int) blue));

			// The layout manager must be a CarouselLayoutManager or the cast throws. A horizontal
			// carousel gets a vertical line at x = 0 from parent top to parent bottom; otherwise a
			// horizontal line at y = 0 runs from parent left to parent right.
			if (((CarouselLayoutManager) recyclerView.getLayoutManager()).isHorizontal()) {
				canvas.drawLine(0.0F, ((CarouselLayoutManager) recyclerView.getLayoutManager()).orientationHelper.getParentTop(), 0.0F, ((CarouselLayoutManager) recyclerView.getLayoutManager()).orientationHelper.getParentBottom(), p);
			} else {
				canvas.drawLine(((CarouselLayoutManager) recyclerView.getLayoutManager()).orientationHelper.getParentLeft(), 0.0F, ((CarouselLayoutManager) recyclerView.getLayoutManager()).orientationHelper.getParentRight(), 0.0F, p);
			}
		}

	}
}
