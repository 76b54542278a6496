/*
 * Receives a String value and passes it, together with a stored boolean and a Kotlin callback, to
 * one of three static ReaderJSHelper result handlers picked by the int given at construction.
 */
package hk.obnelor.elibraryplusreader.presentation.reader;

import kotlin.jvm.functions.Function1;

import android.webkit.ValueCallback;

public final class ReaderJsResultCallback implements ValueCallback<String> {
    // Selects which ReaderJSHelper result handler this instance forwards to.
    public final int kind;
    public final boolean flag;
    public final Function1 callback;

    public ReaderJsResultCallback(boolean flag, Function1 callback, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(String str) {
        // Kind 0 handles audio sources and kind 1 handles visible text; every other value,
        // negatives included, goes to onVisibleImageNamesResult.
        switch (this.kind) {
            case 0:
                // Each handler takes the flag first, then the callback, and the received string
                // last.
                ReaderJSHelper.onAudioSrcsResult(this.flag, this.callback, str);
                return;
            case 1:
                ReaderJSHelper.onVisibleTextResult(this.flag, this.callback, str);
                return;
            default:
                ReaderJSHelper.onVisibleImageNamesResult(this.flag, this.callback, str);
                return;
        }
    }
}
