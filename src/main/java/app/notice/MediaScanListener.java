/*
 * Receives media scanner completion callbacks and does nothing with them; the path and URI are
 * dropped.
 */
package app.notice;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class MediaScanListener
        implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public final void onScanCompleted(String path, Uri uri) {
    }
}
