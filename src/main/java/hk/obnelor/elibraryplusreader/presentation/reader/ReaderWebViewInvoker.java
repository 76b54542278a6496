/*
 * Kotlin function that binds a string, a fragment and a view, then passes them with the WebView
 * argument to ReaderFragment.applyTextToView.
 */
package hk.obnelor.elibraryplusreader.presentation.reader;

import kotlin.jvm.functions.Function1;

import android.view.View;
import android.webkit.WebView;

public final class ReaderWebViewInvoker implements Function1 {
    public final String text;
    public final ReaderFragment fragment;
    public final View view;

    public ReaderWebViewInvoker(ReaderFragment readerFragment, String str, View view) {
        this.text = str;
        this.fragment = readerFragment;
        this.view = view;
    }

    @Override
    public final Object invoke(Object obj) {
        // The text goes first and the WebView last; any argument that is not a WebView throws
        // ClassCastException.
        return ReaderFragment.applyTextToView(this.text, this.fragment, this.view, (WebView) obj);
    }
}
