/*
 * Kotlin function that binds a WebView, a string, a fragment and four booleans, then calls
 * ReaderFragment.injectMarginOverrideCSSAction with them when it is invoked with one more string.
 */
package hk.obnelor.elibraryplusreader.presentation.reader;

import kotlin.jvm.functions.Function1;

import android.webkit.WebView;

public final class ReaderScriptCallback implements Function1 {
    public final boolean flag1;
    public final WebView webView;
    public final String text;
    public final boolean flag2;
    public final ReaderFragment fragment;
    public final boolean flag3;
    public final boolean flag4;

    /**
     * The WebView comes before the first flag here, but invoke passes the first flag before the
     * WebView, so the two orders must not be confused when editing.
     */
    public ReaderScriptCallback(WebView webView, boolean z, String str, boolean z2, ReaderFragment readerFragment, boolean z3, boolean z4) {
        this.flag1 = z;
        this.webView = webView;
        this.text = str;
        this.flag2 = z2;
        this.fragment = readerFragment;
        this.flag3 = z3;
        this.flag4 = z4;
    }

    @Override
    public final Object invoke(Object obj) {
        // The incoming argument is cast to String, so anything else throws ClassCastException, and
        // it is always passed as the last parameter.
        return ReaderFragment.injectMarginOverrideCSSAction(this.flag1, this.webView, this.text, this.flag2, this.fragment, this.flag3, this.flag4, (String) obj);
    }
}
