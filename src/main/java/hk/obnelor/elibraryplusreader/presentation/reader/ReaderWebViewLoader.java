/*
 * Kotlin function that binds a URL string, a fragment and four booleans, then applies
 * ReaderFragment.injectMarginOverrideCSSForWebView to the WebView it is invoked with.
 */
package hk.obnelor.elibraryplusreader.presentation.reader;

import kotlin.jvm.functions.Function1;

import android.webkit.WebView;

public final class ReaderWebViewLoader implements Function1 {
    public final boolean flag1;
    public final String url;
    public final boolean flag2;
    public final ReaderFragment fragment;
    public final boolean flag3;
    public final boolean flag4;

    public ReaderWebViewLoader(boolean z, String str, boolean z2, ReaderFragment readerFragment, boolean z3, boolean z4) {
        this.flag1 = z;
        this.url = str;
        this.flag2 = z2;
        this.fragment = readerFragment;
        this.flag3 = z3;
        this.flag4 = z4;
    }

    @Override
    public final Object invoke(Object obj) {
        // The WebView argument goes first here, followed by the flags and the URL in field order,
        // unlike ReaderScriptCallback, which passes the WebView second.
        return ReaderFragment.injectMarginOverrideCSSForWebView((WebView) obj, this.flag1, this.url, this.flag2, this.fragment, this.flag3, this.flag4);
    }
}
