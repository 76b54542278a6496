package hk.obnelor.elibraryplusreader.presentation.reader;

import kotlin.jvm.functions.Function1;

import android.graphics.Rect;
import android.webkit.WebView;

/**
 * Two unrelated tasks share this Runnable, so target and payload are untyped. Kind 0 needs a
 * ReaderFragment and a Rect, and any other kind a WebView and a Function1.
 */
public final class ReaderDecorationRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;
    public final String script;

    public ReaderDecorationRunnable(Object obj, Object obj2, String str, int i) {
        this.kind = i;
        this.target = obj;
        this.payload = obj2;
        this.script = str;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ReaderFragment$setupDecorationInteractions$1.showHighlightPalette((ReaderFragment) this.target, (Rect) this.payload, this.script);
                break;
            default:
                ReaderJSHelper.evaluateHrefMatch((WebView) this.target, this.script, (Function1) this.payload);
                break;
        }
    }
}
