package hk.obnelor.elibraryplusreader.presentation.reader;

import kotlin.jvm.functions.Function2;

import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * The target type depends on kind: 0 needs a Function2, and any other kind a WebView. A mismatch throws
 * only when a value arrives.
 */
public final class ReaderJSWebViewCallback implements ValueCallback {
    public final int kind;
    public final Object target;

    public ReaderJSWebViewCallback(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onReceiveValue(Object value) {
        switch (this.kind) {
            case 0:
                ReaderJSHelper.onImageHeightResult((Function2) this.target, (String) value);
                break;
            default:
                ReaderJSHelper.maybeInitZoomPan((WebView) this.target, (String) value);
                break;
        }
    }
}
