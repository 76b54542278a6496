package app.task;

import android.widget.Toast;

import app.assessment.AssessmentJsBridge;
import com.ralravik.eclassstudent.R;

/**
 * Work an assessment page's bridge posts to the UI thread; kind 2 says that the page's file could
 * not be saved, with the toast DownloadTask shows on a failed save.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        Toast.makeText(((AssessmentJsBridge) target).activity, R.string.ebook_download_retry, Toast.LENGTH_SHORT).show();
    }
}
