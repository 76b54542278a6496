/*
 * Immutable bundle of a bitmap with its path and name, the same three values
 * ImageCallback.onImageSelected receives.
 */
package app.model;

import android.graphics.Bitmap;

public final class ImageResult {
    public final Bitmap bitmap;
    public final String path;
    public final String name;

    public ImageResult(Bitmap bitmap, String path, String name) {
        this.bitmap = bitmap;
        this.path = path;
        this.name = name;
    }
}
