/*
 * Pairs a rendered page bitmap with its page index, bounds, a flag and a mutable rotation.
 * Equality compares only the page index and the four bound edges, so the bitmap, flag and rotation
 * are ignored.
 */
package app.pdf2;

import android.graphics.Bitmap;
import android.graphics.RectF;

public final class PageBitmap {
    public final Bitmap bitmap;
    public final RectF bounds;
    public final boolean flagged;
    public final int pageIndex;
    public int rotation;

    public PageBitmap(int pageIndex, Bitmap bitmap, RectF bounds, boolean flagged, int rotation) {
        this.pageIndex = pageIndex;
        this.bitmap = bitmap;
        this.bounds = bounds;
        this.flagged = flagged;
        this.rotation = rotation;
    }

    @Override
    public final boolean equals(Object obj) {
        // The float edges are compared with ==, so bounds must match exactly.
        return (obj instanceof PageBitmap) && ((PageBitmap) obj).pageIndex == this.pageIndex && ((PageBitmap) obj).bounds.left == this.bounds.left && ((PageBitmap) obj).bounds.right == this.bounds.right && ((PageBitmap) obj).bounds.top == this.bounds.top && ((PageBitmap) obj).bounds.bottom == this.bounds.bottom;
    }
}
