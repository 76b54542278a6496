package app.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded images by file path, limited to a size in kilobytes; the least recently used go first.
 */
public final class BitmapCache extends LruCache<String, Bitmap> {

    public BitmapCache(int maxKilobytes) {
        super(maxKilobytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount() / 1024;
    }
}
