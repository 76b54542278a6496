package app.album;

import com.ralravik.eclassstudent.digitalchannels2.BatchDownloadActivity;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.FetchListener;

/**
 * The batch download screen's download listener (kind 0, target the BatchDownloadActivity): a new
 * download adds its row, and every later change updates it; the progress carries the time left in
 * milliseconds, the other changes none (-1).
 */
public final class DownloadListener2 implements FetchListener {
    public final int kind;
    public final Object target;

    public DownloadListener2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private DownloadListAdapter adapter() {
        return ((BatchDownloadActivity) target).adapter;
    }

    @Override
    public void onAdded(Download download) {
        adapter().addOrUpdate(download);
    }

    @Override
    public void onQueued(Download download, boolean waitingOnNetwork) {
        adapter().updateTask(download, -1);
    }

    @Override
    public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
        adapter().updateTask(download, etaInMilliSeconds);
    }

    @Override
    public void onPaused(Download download) {
        adapter().updateTask(download, -1);
    }

    @Override
    public void onResumed(Download download) {
        adapter().updateTask(download, -1);
    }

    @Override
    public void onCompleted(Download download) {
        adapter().updateTask(download, -1);
    }

    @Override
    public void onError(Download download, Error error, Throwable throwable) {
        adapter().updateTask(download, -1);
    }
}
