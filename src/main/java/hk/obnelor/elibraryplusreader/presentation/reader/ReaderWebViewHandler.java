package hk.obnelor.elibraryplusreader.presentation.reader;

import kotlin.jvm.functions.Function1;

import android.webkit.WebView;

/**
 * The type of value depends on kind: a String for 0, a Function1 for 1, and a
 * SelectionOverlayView.Handle otherwise. A mismatch fails only when invoke runs.
 */
public final class ReaderWebViewHandler implements Function1 {
    // Selects which handler this instance forwards to.
    public final int kind;
    public final Object value;

    public ReaderWebViewHandler(int i, Object obj) {
        this.kind = i;
        this.value = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                String str = (String) this.value;
                return ReaderFragment.handleWebViewText((WebView) obj, str);
            case 1:
                return ReaderFragment.invokeWithWebView((Function1) this.value, (WebView) obj);
            default:
                return ReaderFragment$ensureSelectionOverlay$overlay$1$1.dragEndCallback((SelectionOverlayView.Handle) this.value, (WebView) obj);
        }
    }
}
