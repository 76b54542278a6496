/*
 * WebView client whose kinds 0 and 3 load every requested URL in the same WebView and return true,
 * keeping navigation inside it; other kinds use the default handling.
 */
package app.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class LoadUrlClient extends WebViewClient {
    public final int kind;

    public LoadUrlClient(int i) {
        this.kind = i;
    }

    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        switch (this.kind) {
            case 0:
                webView.loadUrl(str);
                return true;
            case 3:
                webView.loadUrl(str);
                return true;
            default:
                return super.shouldOverrideUrlLoading(webView, str);
        }
    }
}
