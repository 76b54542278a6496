/*
 * Serves two roles, picked by the constructor, through loosely typed Object fields. The FitMode
 * constructor scales assetSize and viewSize to fit pageSize, storing SizeF results in viewRef and
 * font and scale ratios in textWidth and textHeight. The LoadingTracker constructor instead sets
 * up a TextPaint, a TextCallback and a weak reference to the tracker for lazy text measurement.
 * getTextWidth measures again only while textWidthDirty is set, and applyFont sets that flag after
 * updating the paint, then notifies the tracker. The text methods cast paint and viewRef, so they
 * need an instance from the tracker constructor.
 */
package app.pdf.layout;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;

import app.bus.BusNearbyController;
import app.text.TextCallback;
import app.tracker.LoadingTracker;

import com.shockwave.pdfium.util.Size;
import com.shockwave.pdfium.util.SizeF;

import java.lang.ref.WeakReference;

public final class PdfPageSizer{

	public final Object paint;
	public final Object paintHelper;
	public boolean textWidthDirty;
	public float textWidth;
	public float textHeight;
	public Object font;
	public Object viewRef;

	public PdfPageSizer(FitMode mode, Size assetSize, Size viewSize, Size pageSize, boolean isFontSet){
		paint = mode;
		paintHelper = pageSize;
		textWidthDirty = isFontSet;
		switch (mode){
			case WIDTH:{
				// WIDTH scales the asset to the page width and the view by the same ratio.
				// Example: asset 200×100 and page width 400 give 400×200 and ratio 2, so a 50×80
				// view becomes 100×160.
				SizeF viewSizeF = sizeForWidth(assetSize, pageSize.width);
				viewRef = viewSizeF;

				font = sizeForWidth(viewSize, viewSize.width * (viewSizeF.width / assetSize.width));
				textWidth = (viewSizeF.width / assetSize.width);

				break;
			}
			case HEIGHT:{
				// HEIGHT is the mirror case: the view is fitted to the page height and the asset
				// is scaled by the view's height ratio.
				SizeF viewSizeF = sizeForHeight(viewSize, pageSize.height);
				font = viewSizeF;

				viewRef = sizeForHeight(assetSize, assetSize.height * (viewSizeF.height / viewSize.height));
				textHeight = viewSizeF.height / viewSize.height;

				break;
			}
			default:{
				// BOTH fits the asset in the page, then fits the view using the asset's width
				// ratio and the page height, then fits the asset again with the view's height
				// ratio as its height limit.
				SizeF tmp = fitWithin(assetSize, pageSize.width, pageSize.height);
				float wRatio = tmp.width / assetSize.width;
				tmp = fitWithin(viewSize, viewSize.width * wRatio, pageSize.height);
				font = tmp;
				float hRatio = tmp.height / viewSize.height;
				textHeight = tmp.height / viewSize.height;

				SizeF pageFit = fitWithin(assetSize, pageSize.width, assetSize.height * hRatio);
				viewRef = pageFit;
				wRatio = pageFit.width / assetSize.width;
				textWidth = wRatio;
			}
		}
	}

	public static SizeF fitWithin(Size tmp, float wView, float hView){
		float aspectRatio = (float) tmp.width / tmp.height;
		// Tries the full width first, with height floored. If that overflows hView, height is
		// clamped and width recomputed. Example: 200×100 in 400×150 first gives 400×200; 200
		// exceeds 150, so the result is 300×150.
		float h = (float) Math.floor(wView / aspectRatio);
		float w = wView;
		if(h > hView){
			w = (float) Math.floor(aspectRatio * hView);
			h = hView;
		}
		return new SizeF(w, h);
	}

	public static SizeF sizeForHeight(Size tmp, float h){
		// Width follows from the aspect ratio and is floored: for a 50×100 size and h = 75, width
		// is floor(37.5) = 37.
		float w = (float) Math.floor(h / ((float) tmp.height / tmp.width));
		return new SizeF(w, h);
	}

	public static SizeF sizeForWidth(Size tmp, float w){
		float h = (float) Math.floor(w / ((float) tmp.width / tmp.height));
		return new SizeF(w, h);
	}

	//Text Layout
	public float getTextWidth(String text){
		// While the flag is clear the cached width is returned and text is ignored, so a different
		// string gets the old width.
		if(!textWidthDirty){
			return textWidth;
		}
		measureText(text);
		return textWidth;
	}

	public void applyFont(BusNearbyController font, Context context){
		// Reference comparison: passing the same font again does nothing. A null font is stored
		// and still notifies the tracker, but leaves the paint and the dirty flag unchanged.
		if(this.font != font){
			this.font = font;
			if(font != null){
				font.updateMeasureState(context, (TextPaint) paint, (TextCallback) paintHelper);
				// Between the measure-state and draw-state updates, the paint takes the tracker's
				// current drawable state if the tracker is still referenced.
				LoadingTracker tracker = (LoadingTracker) ((WeakReference) viewRef).get();
				if(tracker != null){
					((TextPaint) paint).drawableState = tracker.getState();
				}
				font.updateDrawState(context, (TextPaint) paint, (TextCallback) paintHelper);
				textWidthDirty = true;
			}
			// The weak reference may have been cleared, and then no tracker is notified.
			LoadingTracker tracker = (LoadingTracker) ((WeakReference) viewRef).get();
			if(tracker != null){
				tracker.onTextSizeChanged();
				tracker.onStateChange(tracker.getState());
			}
		}
	}

	public void measureText(String text){
		// Null text gives width 0 and height 0. Otherwise height is the absolute font ascent,
		// which does not depend on the text.
		textWidth = text == null? 0 : ((TextPaint) paint).measureText((CharSequence) text, 0, text.length());
		textHeight = text == null? 0 : Math.abs(((TextPaint) paint).getFontMetrics().ascent);
		textWidthDirty = false;
	}

	public PdfPageSizer(LoadingTracker tracker){
		paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paintHelper = new TextCallback(1, this);
		// Starting dirty makes the first getTextWidth call measure.
		textWidthDirty = true;
		viewRef = new WeakReference<>(null);
		viewRef = new WeakReference<>(tracker);
	}

}
