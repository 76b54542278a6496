/*
 * Thin static wrappers around framework calls added in Android 10 (API 29): WindowInsets.Builder
 * construction and setters, VideoCapabilities.PerformancePoint construction, CoordinatorLayout
 * attribute saving, and the MediaStore Downloads collection Uri. Each method forwards its
 * arguments unchanged. Callers must run on API 29 or later, because these classes and methods do
 * not exist on earlier platforms.
 */
package app.download;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.media.MediaCodecInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

// 新しいプラットフォーム API の呼び出しをまとめた静的ヘルパー。
public abstract class PlatformCompat {

    // ---------- WindowInsets.Builder 関連 ----------

    public static WindowInsets.Builder newInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    public static WindowInsets.Builder newInsetsBuilderFrom(WindowInsets insets) {
        // Starts from the given insets, so the setters below replace only the inset types they
        // name.
        return new WindowInsets.Builder(insets);
    }

    public static void applySystemWindowInsets(WindowInsets.Builder b, Insets insets) {
        b.setSystemWindowInsets(insets);
    }

    public static void applyStableInsets(WindowInsets.Builder b, Insets insets) {
        b.setStableInsets(insets);
    }

    public static void applyMandatorySystemGestureInsets(WindowInsets.Builder b, Insets insets) {
        b.setMandatorySystemGestureInsets(insets);
    }

    public static void applySystemGestureInsets(WindowInsets.Builder b, Insets insets) {
        b.setSystemGestureInsets(insets);
    }

    public static void applyTappableElementInsets(WindowInsets.Builder b, Insets insets) {
        b.setTappableElementInsets(insets);
    }

    // ---------- VideoCapabilities.PerformancePoint ----------

    public static MediaCodecInfo.VideoCapabilities.PerformancePoint createPerformancePoint(int width, int height, int frameRate) {
        // width and height are in pixels and frameRate is in frames per second.
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(width, height, frameRate);
    }

    // 1280x720, 60fps
    public static MediaCodecInfo.VideoCapabilities.PerformancePoint create720pPerformancePoint() {
        // Equivalent to createPerformancePoint(1280, 720, 60).
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(1280, 720, 60);
    }

    // ---------- CoordinatorLayout.saveAttributeDataForStyleable ----------

    public static void saveStyleableAttributes(
            CoordinatorLayout layout, Context context, int[] attrs,
            AttributeSet set, TypedArray a) {
        // Passes the fixed attribute resource id as defStyleAttr and 0 as defStyleRes, so the
        // saved attribute data always names that default style attribute.
        layout.saveAttributeDataForStyleable(context, attrs, set, a,
                2130968947, 0);
    }

    // ---------- MediaStore.Downloads.getContentUri(String) ----------

    public static Uri getDownloadsContentUri() {
        // "external_primary" selects the Downloads collection on the primary shared storage
        // volume.
        return MediaStore.Downloads.getContentUri("external_primary");
    }

    public static void doNothing() {
    }
}
