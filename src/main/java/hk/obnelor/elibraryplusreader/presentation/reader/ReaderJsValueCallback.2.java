package hk.obnelor.elibraryplusreader.presentation.reader;

import android.webkit.ValueCallback;

/**
 * Keeps no state besides kind. Each handler receives only the result string, with no fragment or
 * WebView.
 */
public final class ReaderJsValueCallback implements ValueCallback {
    // Selects which script result handler this instance forwards to.
    public final int kind;

    public ReaderJsValueCallback(int i) {
        this.kind = i;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        int i = this.kind;
        String str = (String) obj;
        switch (i) {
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
            // Any kind other than 0 to 4 goes here.
            default:
                ReaderJSHelper.ignoreLeadInImageResult(str);
                return;
        }
    }
}
