/*
 * Sends a JavaScript result string to one of twelve handlers, and the null check on callback
 * decides which of two switch tables applies. With a callback, kind picks a ReaderJSHelper method
 * that receives the callback and the string. Without one, onResult picks a method that receives
 * the string alone.
 */
package hk.obnelor.elibraryplusreader.presentation.reader;

import kotlin.jvm.functions.Function1;

import android.webkit.ValueCallback;

/**
 * One callback class for six ReaderJSHelper result handlers. Kinds 0 to 4 are explicit, and any
 * other value reaches the middle-line image border handler. Made without a callback, it forwards
 * the result string alone to one of six other handlers (kinds 0 to 4, then any other).
 */
public final class ReaderJSValueCallback implements ValueCallback<String> {
    public final int kind;
    /**
     * Null when built through the one-argument constructor, and that null is what sends results to
     * onResult instead of the callback handlers.
     */
    public final Function1 callback;

    public ReaderJSValueCallback(int kind, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    public ReaderJSValueCallback(int kind) {
        // Delegates with a null callback, so kind selects from the onResult table.
        this(kind, null);
    }

    @Override
    public final void onReceiveValue(String value) {
        // Checked before kind, so one kind value means different handlers depending on whether a
        // callback exists. For example, kind 3 goes to ReaderJSHelper.onHrefResult with a callback
        // and to ReaderFragment.onJavascriptResult without one.
        if (this.callback == null) {
            onResult(value);
            return;
        }
        switch (this.kind) {
            case 0:
                ReaderJSHelper.onVisibleWordPathsResult(this.callback, value);
                break;
            case 1:
                ReaderJSHelper.onWebViewContentChecked(this.callback, value);
                break;
            case 2:
                ReaderJSHelper.onDebugOverlaysToggled(this.callback, value);
                break;
            case 3:
                ReaderJSHelper.onHrefResult(this.callback, value);
                break;
            case 4:
                ReaderJSHelper.onLastContentTypeResult(this.callback, value);
                break;
            default:
                ReaderJSHelper.onMiddleLineImageBorderApplied(this.callback, value);
                break;
        }
    }

    /**
     * Kinds 0 to 3 reach ReaderFragment static methods, while kind 4 and any other value reach
     * ReaderJSHelper ones. Each case returns straight away.
     */
    private void onResult(String str) {
        switch (this.kind) {
            case 0:
                ReaderFragment.onEvaluateResult(str);
                return;
            case 1:
                ReaderFragment.updateBookInfoLogo(str);
                return;
            case 2:
                ReaderFragment.onScriptEvaluated(str);
                return;
            case 3:
                ReaderFragment.onJavascriptResult(str);
                return;
            case 4:
                ReaderJSHelper.ignoreGlossaryResult(str);
                return;
            default:
                ReaderJSHelper.ignoreLeadInImageResult(str);
                return;
        }
    }
}
