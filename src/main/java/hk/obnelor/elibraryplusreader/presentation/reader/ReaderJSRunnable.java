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

    public ReaderJSRunnable(WebView webView, String script, Function3 resultCallback, int kind) {
        this.kind = kind;
        this.webView = webView;
        this.script = script;
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ReaderJSHelper.evaluateLastImageMatch(this.webView, this.script, this.callback);
                break;
            default:
                ReaderJSHelper.evaluateLastFiveCharactersMatch(this.webView, this.script, this.callback);
                break;
        }
    }
}
