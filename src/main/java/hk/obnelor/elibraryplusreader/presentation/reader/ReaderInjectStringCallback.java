/*
 * ValueCallback that treats the received value as a String and passes it, with the stored WebView,
 * ReaderFragment and Function0, to an onInjectionResult helper. Kind 0 uses the one in
 * ReaderFragment$injectBookInfoHTML$2$1$1, and any other kind the one in the $2$1$1$1$1 class.
 */
package hk.obnelor.elibraryplusreader.presentation.reader;

import kotlin.jvm.functions.Function0;

import android.webkit.ValueCallback;
import android.webkit.WebView;

public final class ReaderInjectStringCallback implements ValueCallback {
    public final int kind;
    public final WebView webView;
    public final ReaderFragment fragment;
    public final Function0 callback;

    public ReaderInjectStringCallback(WebView webView, ReaderFragment readerFragment, Function0 callback, int i) {
        this.kind = i;
        this.webView = webView;
        this.fragment = readerFragment;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        int i = this.kind;
        // The cast happens before the switch, so a value that is not a String throws whatever the
        // kind.
        String str = (String) value;
        switch (i) {
            case 0:
                ReaderFragment$injectBookInfoHTML$2$1$1.onInjectionResult(this.webView, this.fragment, this.callback, str);
                break;
            default:
                ReaderFragment$injectBookInfoHTML$2$1$1$1$1.onInjectionResult(this.webView, this.fragment, this.callback, str);
                break;
        }
    }
}
