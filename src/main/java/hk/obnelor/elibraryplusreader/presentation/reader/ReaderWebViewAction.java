package hk.obnelor.elibraryplusreader.presentation.reader;

import kotlin.jvm.functions.Function1;

import android.graphics.Rect;
import android.webkit.WebView;

/**
 * What first and second hold depends on kind. They are cast only when invoke runs, so they must
 * match the kind given to the constructor.
 */
public final class ReaderWebViewAction implements Function1 {
    // Selects which handler this instance forwards to.
    public final int kind;
    public final Object first;
    public final Object second;

    public ReaderWebViewAction(int i, Object obj, Object obj2) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                Rect rect = (Rect) this.second;
                return ReaderFragment.onTextSelected2((ReaderFragment) this.first, rect, (WebView) obj);
            // Any nonzero kind expects first to be a Function1, second a WebView, and the argument a
            // Boolean.
            default:
                return ReaderFragment.forwardWebViewFlag((Function1) this.first, (WebView) this.second, ((Boolean) obj).booleanValue());
        }
    }
}
