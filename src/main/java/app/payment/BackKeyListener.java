/*
 * Handles the hardware Back key for web screens by stepping the WebView back through its history
 * instead of letting the host leave the screen. Each instance is bound to one host through type,
 * and onKey returns true only when it has consumed a Back press by navigating back. Every other
 * key, action or state returns false, so the event goes on to the host's normal handling. Type 0
 * adds one exception: on a page whose URL contains paid_items.php, this listener never navigates
 * back.
 */
package app.payment;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

public final class BackKeyListener implements View.OnKeyListener {

    // Selects which host screen this listener serves.
    public final int type;

    /**
     * The type value is fixed for the listener's life. Values 1 to 14, and any value outside 0 to
     * 14, behave identically, so only 0 differs.
     */
    public BackKeyListener(int i) {
        this.type = i;
    }

    /**
     * Must be registered on a WebView, since every branch casts the view to WebView once a
     * key-down arrives. Attaching it to another view type throws ClassCastException on the first
     * key press.
     */
    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        WebView webView;
        switch (type) {
            case 0:
                // Action 0 is KeyEvent.ACTION_DOWN, so only the press acts; the matching key-up
                // reaches the final return false and is not consumed.
                if (keyEvent.getAction() == 0) {
                    webView = (WebView) view;
                    // Key code 4 is KEYCODE_BACK. The canGoBack check covers the empty-history
                    // case, where the press is left to the host.
                    if (i == 4 && webView.canGoBack()) {
                        // On the paid_items.php page the press is not consumed even when history
                        // exists, so the host's own Back handling runs. Example: history [list,
                        // paid_items.php] returns false; history [list, detail] goes back to list
                        // and returns true.
                        if (!webView.getUrl().contains("paid_items.php")) {
                            webView.goBack();
                            return true;
                        }
                    }
                }
                // Reached for key-up events, non-Back keys, empty history and the paid_items.php
                // page.
                return false;
            // Cases 1 to 14 repeat the plain rule: on key-down of Back with history, go back and
            // consume the event.
            case 1:
                if (keyEvent.getAction() == 0) {
                    webView = (WebView) view;
                    if (i == 4 && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            case 2:
                if (keyEvent.getAction() == 0) {
                    webView = (WebView) view;
                    if (i == 4 && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            case 3:
                if (keyEvent.getAction() == 0) {
                    webView = (WebView) view;
                    if (i == 4 && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            case 4:
                if (keyEvent.getAction() == 0) {
                    webView = (WebView) view;
                    if (i == 4 && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            case 5:
                if (keyEvent.getAction() == 0) {
                    webView = (WebView) view;
                    if (i == 4 && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            case 6:
                if (keyEvent.getAction() == 0) {
                    webView = (WebView) view;
                    if (i == 4 && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            case 7:
                if (keyEvent.getAction() == 0) {
                    webView = (WebView) view;
                    if (i == 4 && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            case 8:
                if (keyEvent.getAction() == 0) {
                    webView = (WebView) view;
                    if (i == 4 && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            case 9:
                if (keyEvent.getAction() == 0) {
                    webView = (WebView) view;
                    if (i == 4 && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            case 10:
                if (keyEvent.getAction() == 0) {
                    webView = (WebView) view;
                    if (i == 4 && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            case 11:
                if (keyEvent.getAction() == 0) {
                    webView = (WebView) view;
                    if (i == 4 && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            case 12:
                if (keyEvent.getAction() == 0) {
                    webView = (WebView) view;
                    if (i == 4 && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            case 13:
                if (keyEvent.getAction() == 0) {
                    webView = (WebView) view;
                    if (i == 4 && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            case 14:
                if (keyEvent.getAction() == 0) {
                    webView = (WebView) view;
                    if (i == 4 && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            // Any type outside 0 to 14 gets the same plain rule, written with early returns; each
            // return false lets the event propagate.
            default:
                if (!(keyEvent.getAction() == 0)) {
                    return false;
                }
                webView = (WebView) view;
                if (!(i == 4 && webView.canGoBack())) {
                    return false;
                }
                webView.goBack();
                return true;
        }
    }
}
