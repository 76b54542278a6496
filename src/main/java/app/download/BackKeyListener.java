package app.download;

import android.view.KeyEvent;
import android.view.View;

// Handle Back key for WebView navigation
public final class BackKeyListener implements View.OnKeyListener {
  public final PiaWebFragment host;

  public BackKeyListener(PiaWebFragment host) {
    this.host = host;
  }

  @Override
  public final boolean onKey(View v, int keyCode, KeyEvent event) {
    PiaWebFragment host = this.host;
    // Only ACTION_DOWN navigates, so one press goes back one page. The matching ACTION_UP returns
    // false.
    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
      if (host.webView.canGoBack()) {
        host.webView.goBack();
      }
      // The Back key is consumed even when there is no history left
      return true;
    }
    return false;
  }
}
