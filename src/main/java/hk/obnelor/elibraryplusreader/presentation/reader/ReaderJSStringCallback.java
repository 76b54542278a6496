package hk.obnelor.elibraryplusreader.presentation.reader;

import kotlin.jvm.functions.Function3;

import android.webkit.ValueCallback;

/**
 * Delivers a script result to a Function3 callback. Here kind 0 is the last-five-characters result, the
 * reverse of ReaderJSRunnable, where 0 is the last-image match.
 */
public final class ReaderJSStringCallback implements ValueCallback<String> {
    public final int kind;
    public final Function3 callback;

    public ReaderJSStringCallback(Function3 resultCallback, int kind) {
        this.kind = kind;
        this.callback = resultCallback;
    }

    @Override
    public final void onReceiveValue(String value) {
        switch (this.kind) {
            case 0:
                ReaderJSHelper.onLastFiveCharactersResult(this.callback, value);
                break;
            default:
                ReaderJSHelper.onLastImageMatchResult(this.callback, value);
                break;
        }
    }
}
