package hk.obnelor.elibraryplusreader.presentation.reader;

import kotlin.jvm.functions.Function3;

import android.webkit.WebView;

/**
 * Deferred script check reporting to a Function3 callback. Kind 0 runs the last-image match, and any
 * other kind runs the last-five-characters match.
 */
public final class ReaderJSRunnable implements Runnable {
    public final int kind;
    public final WebView webView;
    public final String script;
    public final Function3 callback;

    public ReaderJSRunnable(WebView webView, String str, Function3 resultCallback, int i) {
        this.kind = i;
        this.webView = webView;
        this.script = str;
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Function3 callback = this.callback;
                ReaderJSHelper.evaluateLastImageMatch(this.webView, this.script, callback);
                break;
            default:
                Function3 callback2 = this.callback;
                ReaderJSHelper.evaluateLastFiveCharactersMatch(this.webView, this.script, callback2);
                break;
        }
    }
}
