package app.zenrodex;

import android.content.DialogInterface;

import app.payment.WebViewClientImpl;

import com.ralravik.eclassstudent.zenrodex.ZenrodexActivity;

// DialogInterface.OnClickListener for ZenrodexActivity dialogs.
// The `id` field selects which behaviour to execute:
//
//   0         – reload the activity's "url" extra in the WebView.
//   otherwise – finish the activity.
//
// The referenced activity is cast to ZenrodexActivity in both modes.
public final class ZenrodexDialogClickListener implements DialogInterface.OnClickListener {

    public final int          id;
    public final WebViewClientImpl activityRef;

    public ZenrodexDialogClickListener(WebViewClientImpl callback, int id) {
        this.id          = id;
        this.activityRef = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.id) {
            case 0:
                ZenrodexActivity activity = (ZenrodexActivity) this.activityRef.target;
                String url = activity.getIntent().getStringExtra("url");
                activity.webView.loadUrl(url);
                return;
            default:
                ((ZenrodexActivity) this.activityRef.target).finish();
                return;
        }
    }
}
