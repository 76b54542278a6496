/*
 * ValueCallback whose untyped target and argument depend on kind. Kind 0 expects a ReaderFragment
 * and a Function0 for onScriptEvaluated, and any other kind a Function1 and a String for
 * ReaderJSHelper.onHrefMatchResult.
 */
package hk.obnelor.elibraryplusreader.presentation.reader;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import android.webkit.ValueCallback;

public final class ReaderValueCallback implements ValueCallback {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ReaderValueCallback(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The fields are cast only when a value arrives, so a kind mismatch throws then and not at
        // construction.
        String result = (String) value;
        switch (this.kind) {
            case 0:
                ReaderFragment.onScriptEvaluated((ReaderFragment) this.target, (Function0) this.argument, result);
                break;
            default:
                ReaderJSHelper.onHrefMatchResult((Function1) this.target, (String) this.argument, result);
                break;
        }
    }
}
