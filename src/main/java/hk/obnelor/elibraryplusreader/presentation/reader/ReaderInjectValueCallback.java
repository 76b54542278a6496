/*
 * ValueCallback with no kind switch. Each received value is cast to String and passed, with the
 * stored WebView, script, fragment and Function0, to
 * ReaderFragment$injectBookInfoHTML$2$1$1.handleScriptCheck.
 */
package hk.obnelor.elibraryplusreader.presentation.reader;

import kotlin.jvm.functions.Function0;

import android.webkit.ValueCallback;
import android.webkit.WebView;

public final class ReaderInjectValueCallback implements ValueCallback {

    public final WebView webView;
    public final String script;
    public final ReaderFragment fragment;
    public final Function0 callback;

    /**
     * The script is the last constructor parameter, but it is forwarded second, right after the
     * WebView.
     */
    public ReaderInjectValueCallback(WebView webView, ReaderFragment readerFragment, Function0 callback, String str) {
        this.webView = webView;
        this.script = str;
        this.fragment = readerFragment;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        String str = (String) value;
        ReaderFragment$injectBookInfoHTML$2$1$1.handleScriptCheck(this.webView, this.script, this.fragment, this.callback, str);
    }
}
