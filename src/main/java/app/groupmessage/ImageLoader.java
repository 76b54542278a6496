package app.groupmessage;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.cache.BitmapCache;
import app.temperature.BackgroundJobTask;

/**
 * Shows local image files of the chat in image views: from the cache when decoded before,
 * otherwise decoded off the UI thread by BackgroundJobTask, which caches the result.
 */
public final class ImageLoader {
    public final Object cache;

    /** The cache takes the given percentage of the memory the VM may use. */
    public ImageLoader(int percent) {
        this.cache = new BitmapCache((int) (Runtime.getRuntime().maxMemory() / 1024 * percent / 100));
    }

    public final void loadImage(String path, ImageView view) {
        Bitmap bitmap = ((BitmapCache) this.cache).get(path);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            new BackgroundJobTask(this, view).execute(new String[]{path});
        }
    }
}
