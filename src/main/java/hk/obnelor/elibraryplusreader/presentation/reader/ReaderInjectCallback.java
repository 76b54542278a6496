/*
 * ValueCallback that casts the received value to String and forwards it, with the stored
 * Function0, to one of three helpers chosen by kind. 0 and 1 go to invokeCallback in the two
 * ReaderFragment$injectBookInfoHTML classes, and any other value goes to
 * ReaderFragment.runCallback.
 */
package hk.obnelor.elibraryplusreader.presentation.reader;

import kotlin.jvm.functions.Function0;

import android.webkit.ValueCallback;

public final class ReaderInjectCallback implements ValueCallback {
    public final int kind;
    public final Function0 callback;

    public ReaderInjectCallback(int i, Function0 callback) {
        this.kind = i;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        switch (this.kind) {
            case 0:
                // A value that is not a String throws ClassCastException here, in every case.
                String obj = (String) value;
                ReaderFragment$injectBookInfoHTML$2$1$1.invokeCallback(this.callback, obj);
                break;
            case 1:
                String obj2 = (String) value;
                ReaderFragment$injectBookInfoHTML$2$1$1$1$1.invokeCallback(this.callback, obj2);
                break;
            default:
                String obj3 = (String) value;
                ReaderFragment.runCallback(this.callback, obj3);
                break;
        }
    }
}
