package app.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.notification.NotificationHelper;

/**
 * Waits for the download manager's DOWNLOAD_COMPLETE of one download (downloadId), then tells the
 * user the file (of mimeType) is saved and stops listening.
 */
public final class DownloadCompleteReceiver extends BroadcastReceiver {
    public long downloadId;
    public String mimeType;
    public String fileName;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) return;
        Uri uri = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).getUriForDownloadedFile(downloadId);
        if (uri != null) {
            NotificationHelper.notifyDownloaded(context, uri, fileName != null ? fileName : uri.getLastPathSegment(), mimeType, (int) downloadId);
        }
        context.getApplicationContext().unregisterReceiver(this);
    }
}
