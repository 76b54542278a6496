/*
 * Runnable that, when run, calls a ReaderJSHelper evaluator with the stored Function1 and WebView.
 * Kind 0 calls evaluateHref and any other kind calls evaluateLastContentType.
 */
package hk.obnelor.elibraryplusreader.presentation.reader;

import kotlin.jvm.functions.Function1;

import android.webkit.WebView;

public final class ReaderJSHelperRunnable implements Runnable {
    public final int kind;
    public final WebView webView;
    public final Function1 callback;

    public ReaderJSHelperRunnable(WebView webView, Function1 callback, int kind) {
        this.kind = kind;
        this.webView = webView;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Both helpers take the callback first and the WebView second, the reverse of the
                // constructor's order.
                ReaderJSHelper.evaluateHref(this.callback, this.webView);
                break;
            default:
                ReaderJSHelper.evaluateLastContentType(this.callback, this.webView);
                break;
        }
    }
}
