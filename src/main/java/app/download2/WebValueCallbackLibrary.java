package app.download2;

// The readium branch merged into WebValueCallback (the default kind: R2BasicWebView's script
// result) moved out of it, unchanged. No app code creates that kind. This file is not compiled
// (tools/left-out.txt).

import org.readium.r2.navigator.R2BasicWebView;

class WebValueCallbackLibrary {
	public int kind;
	public Object target;

    public void onReceiveValue(Object value) {
	    switch(kind) {
		default:
			R2BasicWebView.a((kotlin.jvm.functions.Function1) this.target, (String) value);
			break;
	    }
    }
}
