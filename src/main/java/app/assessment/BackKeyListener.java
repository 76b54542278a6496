/*
 * Listens for keys on a WebView. The back key steps back through the page history while history
 * remains; otherwise the listener returns false, so the key reaches the normal back handling.
 */
package app.assessment;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

public final class BackKeyListener implements View.OnKeyListener {

    public final int mode;

    public BackKeyListener(int m) {
        this.mode = m;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Both branches behave the same. Only an ACTION_DOWN of KEYCODE_BACK with history left is
        // consumed, so the matching ACTION_UP and all other keys fall through.
        switch (mode) {
            case 0:
                // Case 0: WebView navigation logic for PiaAssessmentActivity
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    // The view passed in must be the WebView this listener was attached to, or the
                    // cast fails.
                    WebView webView = (WebView) v;
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                break;
            default:
                // Default: back button navigation inside the WebView
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) v;
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                break;
        }
        return false;
    }
}
