/*
 * Runnable that, when run, passes the stored WebView, Function0 and script string to an
 * evaluateAndCallback helper. Kind 0 uses the ReaderFragment$injectBookInfoHTML$2$1$1 class and
 * any other kind uses the $2$1$1$1$1 class.
 */
package hk.obnelor.elibraryplusreader.presentation.reader;

import kotlin.jvm.functions.Function0;

import android.webkit.WebView;

public final class ReaderInjectRunnable implements Runnable {
    public final int kind;
    public final WebView webView;
    public final String script;
    public final Function0 callback;

    public ReaderInjectRunnable(WebView webView, String str, Function0 callback, int i) {
        this.kind = i;
        this.webView = webView;
        this.script = str;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The arguments go in the order webView, callback, script, which differs from the
                // constructor's order of webView, script, callback.
                Function0 callback = this.callback;
                ReaderFragment$injectBookInfoHTML$2$1$1.evaluateAndCallback(this.webView, callback, this.script);
                break;
            default:
                Function0 callback2 = this.callback;
                ReaderFragment$injectBookInfoHTML$2$1$1$1$1.evaluateAndCallback(this.webView, callback2, this.script);
                break;
        }
    }
}
