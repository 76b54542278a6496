/*
 * One-argument function that casts its argument to WebView and passes it, with a stored scale and
 * ReaderFragment, to injectFontSizeAndTheme, returning that call's result.
 */
package hk.obnelor.elibraryplusreader.presentation.reader;

import kotlin.jvm.functions.Function1;

import android.webkit.WebView;

public final class ReaderObserveFunction implements Function1 {

    /**
     * Fixed at construction, so a later change of size needs a new instance.
     */
    public final float scale;
    public final ReaderFragment fragment;

    public ReaderObserveFunction(ReaderFragment readerFragment, float f) {
        this.scale = f;
        this.fragment = readerFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        return ReaderFragment$observeViewModel$1$1$9$1.injectFontSizeAndTheme(this.scale, this.fragment, (WebView) obj);
    }
}
