// Stand-in for android-gif-drawable's GifDrawable, whose decoder is a native library that does
// not load under Robolectric: the image's first frame, decoded by the platform.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {
    public GifDrawable(Resources res, int id) throws IOException {
        super(res, decode(res, id));
    }

    /** Only the first frame shows, so the animation is over at once: the listener hears it next. */
    public void addAnimationListener(AnimationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAnimationCompleted(0));
    }

    static Bitmap decode(Resources res, int id) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        if (bitmap == null) {
            throw new IOException("not an image: " + id);
        }
        return bitmap;
    }
}
