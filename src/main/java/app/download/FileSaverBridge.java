/*
 * Lets page JavaScript save a base64-encoded file by handing the data to a DownloadTask on the UI
 * thread.
 */
package app.download;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public final class FileSaverBridge {
    public final PiaWebFragment owner;

    public FileSaverBridge(PiaWebFragment owner) {
        this.owner = owner;
    }

    @JavascriptInterface
    public void saveFile(String base64Data, String fileName, String mimeType) {
        Activity activity = owner.getActivity();
        // Nothing is saved when the fragment has no activity.
        if (activity == null) return;
        activity.runOnUiThread(new DownloadTask(this, base64Data, fileName, mimeType, 0));
    }
}
