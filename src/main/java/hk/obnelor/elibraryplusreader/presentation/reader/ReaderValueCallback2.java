/*
 * Raw ValueCallback that binds a WebView, a fragment and four booleans, then forwards the received
 * value as a String to ReaderFragment.injectMarginOverrideCSS2.
 */
package hk.obnelor.elibraryplusreader.presentation.reader;

import android.webkit.ValueCallback;
import android.webkit.WebView;

public final class ReaderValueCallback2 implements ValueCallback {
    public final boolean flag1;
    public final WebView webView;
    public final boolean flag2;
    public final ReaderFragment fragment;
    public final boolean flag3;
    public final boolean flag4;

    public ReaderValueCallback2(boolean z, WebView webView, boolean z2, ReaderFragment readerFragment, boolean z3, boolean z4) {
        this.flag1 = z;
        this.webView = webView;
        this.flag2 = z2;
        this.fragment = readerFragment;
        this.flag3 = z3;
        this.flag4 = z4;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The raw type delivers an Object, so a non-String value throws ClassCastException. Here
        // the WebView is passed before the first flag, the opposite order from
        // ReaderScriptCallback.
        ReaderFragment.injectMarginOverrideCSS2(this.webView, this.flag1, (String) obj, this.flag2, this.fragment, this.flag3, this.flag4);
    }
}
