/*
 * One-argument function tied to a ReaderFragment and a boolean, whose constructor overload fixes
 * the kind. (fragment, flag) gives kind 0, which passes a VisibleWordsResult to
 * onVisibleWordsResult. (flag, fragment) gives kind 1, which passes a WebView to
 * applyFlagToWebView.
 */
package hk.obnelor.elibraryplusreader.presentation.reader;

import kotlin.jvm.functions.Function1;

import android.webkit.WebView;

public final class ReaderFunction implements Function1 {
    public final int kind;
    public final boolean flag;
    public final ReaderFragment fragment;

    /**
     * Only argument order separates the two constructors. Swapping it changes which handler runs
     * and what type the argument must be.
     */
    public ReaderFunction(ReaderFragment readerFragment, boolean z) {
        this.kind = 0;
        this.fragment = readerFragment;
        this.flag = z;
    }

    public ReaderFunction(boolean z, ReaderFragment readerFragment) {
        this.kind = 1;
        this.flag = z;
        this.fragment = readerFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                VisibleWordsResult visibleWordsResult = (VisibleWordsResult) obj;
                return ReaderFragment.onVisibleWordsResult(this.fragment, this.flag, visibleWordsResult);
            default:
                WebView webView = (WebView) obj;
                return ReaderFragment.applyFlagToWebView(this.flag, this.fragment, webView);
        }
    }
}
