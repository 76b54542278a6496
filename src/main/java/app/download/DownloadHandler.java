package app.download;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.ralravik.eclassstudent.zenrodex.ZenrodexActivity;
import com.ralravik.eclassstudent.piaassessment.PiaAssessmentActivity;

// Forwards WebView downloads to the host selected by kind.
public final class DownloadHandler implements DownloadListener {

  public final int kind;
  public final Object target;

  /**
   * kind picks the type of target: 0 is PiaWebFragment, 1 is PiaAssessmentActivity, anything else
   * is ZenrodexActivity. A mismatched target throws ClassCastException.
   */
  public DownloadHandler(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onDownloadStart(
    String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
  {
    Object target = this.target;
    switch (kind) {
      case 0:
        PiaWebFragment target1 = (PiaWebFragment) target;
        // contentLength is never forwarded to any target.
        target1.requestDownload(url, userAgent, contentDisposition, mimetype);
        break;
      case 1:
        PiaAssessmentActivity target2 = (PiaAssessmentActivity) target;
        target2.startDownload(url, userAgent, contentDisposition, mimetype);
        break;
      default:
        ZenrodexActivity target3 = (ZenrodexActivity) target;
        // Direct download links are opened in an external viewer
        if (url.contains("/direct_download")) {
          Intent browserIntent = new Intent(Intent.ACTION_VIEW);
          browserIntent.setData(Uri.parse(url));
          target3.startActivity(browserIntent);
        }
        break;
    }
  }
}
