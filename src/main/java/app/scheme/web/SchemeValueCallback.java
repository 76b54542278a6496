package app.scheme.web;

import android.webkit.ValueCallback;

public final class SchemeValueCallback implements ValueCallback<String>{
    @Override
    public void onReceiveValue(String s) {
        // The script's result is not used.
    }
}
