/*
 * A WebView that ties its scrolling to a pull-to-refresh control. After every scroll it takes the
 * holder stored in the callback's data field and turns off the holder's refresh layout. It turns
 * the layout back on, and runs the page's scrollWindowTop script, only when the holder's page is
 * an email list scrolled to the very top.
 */
package com.ralravik.eclassstudent.imail;

import app.groupmessage.MixedTaskHandler;

import mailbox.DetailProgressHolder;
import mailbox.Provider;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Provider getOnScrollChangedCallback() {
        return onScrollChangedCallback;
    }

    public Provider onScrollChangedCallback;

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedCallback != null) {
            // The callback must be a MixedTaskHandler whose data is a DetailProgressHolder; any
            // other type throws ClassCastException at these casts.
            DetailProgressHolder holder = (DetailProgressHolder) ((MixedTaskHandler) onScrollChangedCallback).data;
            holder.refreshLayout.setEnabled(false);

            // The match ignores case and accepts the name anywhere in the URL, including its query
            // string.
            boolean isEmailList = holder.webView.getUrl().matches("(?i).*email_list.php.*");

            if (holder.webView.getScrollY() == 0 && isEmailList) {
                holder.refreshLayout.setEnabled(true);
                holder.webView.loadUrl("javascript:scrollWindowTop()");
            }
        }
    }

    public void setOnScrollChangedCallback(Provider onScrollChangedCallback) {
        this.onScrollChangedCallback = onScrollChangedCallback;
    }
}
