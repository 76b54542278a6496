/*
 * Exposes two methods to JavaScript running in the assessment WebView. These calls arrive on a
 * WebView background thread, so each method only wraps its arguments in a runnable and posts it
 * with runOnUiThread.
 */
package app.assessment;

import app.download.DownloadTask;
import app.task.DispatchRunnable;

import android.webkit.JavascriptInterface;

import com.ralravik.eclassstudent.piaassessment.PiaAssessmentActivity;

public final class AssessmentJsBridge {

    public final PiaAssessmentActivity activity;

    public AssessmentJsBridge(PiaAssessmentActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void onDownloadFailed(String error) {
        PiaAssessmentActivity activity = this.activity;
        // The error text is dropped here. The runnable receives only kind 2 and this bridge.
        DispatchRunnable task = new DispatchRunnable(2, this);
        activity.runOnUiThread(task);
    }

    @JavascriptInterface
    public void saveFile(String base64Data, String fileName, String fileType) {
        PiaAssessmentActivity activity = this.activity;
        // The data, name and type are passed through unchanged, together with kind 1.
        DownloadTask task = new DownloadTask(this, base64Data, fileName, fileType, 1);
        activity.runOnUiThread(task);
    }
}
