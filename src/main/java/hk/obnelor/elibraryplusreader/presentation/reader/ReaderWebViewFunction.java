/*
 * One-argument function that casts its argument to WebView and calls ReaderFragment.updateWebView
 * with three stored flags and the fragment, returning that call's result.
 */
package hk.obnelor.elibraryplusreader.presentation.reader;

import kotlin.jvm.functions.Function1;

import android.webkit.WebView;

public final class ReaderWebViewFunction implements Function1 {

    public final boolean flagOne;
    public final boolean flagTwo;
    public final Boolean nullableFlag;
    public final ReaderFragment fragment;

    /**
     * The constructor order is fragment, flagOne, nullableFlag, flagTwo, but updateWebView
     * receives flagOne, flagTwo, nullableFlag, fragment.
     */
    public ReaderWebViewFunction(ReaderFragment readerFragment, boolean z, Boolean bool, boolean z2) {
        this.flagOne = z;
        this.flagTwo = z2;
        this.nullableFlag = bool;
        this.fragment = readerFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        return ReaderFragment.updateWebView(this.flagOne, this.flagTwo, this.nullableFlag, this.fragment, (WebView) obj);
    }
}
