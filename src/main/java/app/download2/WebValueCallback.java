/*
 * Receives the result of a WebView script evaluation. Kind 0 treats the value as a string for an
 * EnrolmentFragment2 target, and any other kind ignores it.
 */
package app.download2;

import android.webkit.ValueCallback;

public final class WebValueCallback implements ValueCallback {
	public final int kind;
	public final Object target;
	public WebValueCallback(int kind, Object target) { this.kind = kind; this.target = target; }
    @Override
    public void onReceiveValue(Object value) {
	    switch(kind) {
	        case 0: {
		    EnrolmentFragment2 readiumFragment = (EnrolmentFragment2) this.target;
		    String s = (String) value;
		    // A null url leaves the page as it is.
		    String url = readiumFragment.url;
		    // Reload the page when the script returned nothing.
		    if (s == null && url != null) {
			    readiumFragment.webView.loadUrl(url);
		    }
		    break;
	        }
	    }
    }
}
