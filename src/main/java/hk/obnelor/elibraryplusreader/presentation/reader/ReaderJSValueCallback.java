package hk.obnelor.elibraryplusreader.presentation.reader;

import T9.b_2;

import android.webkit.ValueCallback;

/**
 * One callback class for six ReaderJSHelper result handlers. Kinds 0 to 4 are explicit, and any
 * other value reaches the middle-line image border handler.
 */
public final class ReaderJSValueCallback implements ValueCallback {
    public final int kind;
    public final b_2 callback;

    public ReaderJSValueCallback(int i, b_2 callback) {
        this.kind = i;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // Each branch casts the value to String itself, so a wrong type throws only when a result
        // is delivered.
        switch (this.kind) {
            case 0:
                ReaderJSHelper.onVisibleWordPathsResult(this.callback, (String) value);
                break;
            case 1:
                ReaderJSHelper.onWebViewContentChecked(this.callback, (String) value);
                break;
            case 2:
                ReaderJSHelper.onDebugOverlaysToggled(this.callback, (String) value);
                break;
            case 3:
                ReaderJSHelper.onHrefResult(this.callback, (String) value);
                break;
            case 4:
                ReaderJSHelper.onLastContentTypeResult(this.callback, (String) value);
                break;
            default:
                ReaderJSHelper.onMiddleLineImageBorderApplied(this.callback, (String) value);
                break;
        }
    }
}
