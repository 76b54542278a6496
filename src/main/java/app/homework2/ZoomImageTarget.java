package app.homework2;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ralravik.eclassstudent.includes.view.TouchImageViewForGlide;

/** Hands the loaded bitmap to the zoomable image view of the homework image viewer. */
public final class ZoomImageTarget extends BitmapImageViewTarget {
    public ZoomImageTarget(TouchImageViewForGlide view) {
        super(view);
    }
}
