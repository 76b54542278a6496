/*
 * A WebChromeClient whose behaviour is picked by type, with owner holding the host that each
 * branch casts it to. Types 0, 6, 19, 20 and 23 to 26 drive their host's progress bar the same
 * way: the bar follows the page's progress and is removed at 100. Type 28 handles a web bridge's
 * prompts and titles and drives its progress bar by the host's loading state. Types 6 and 26 also
 * answer the page's file inputs by first checking permissions. An unknown type makes onJsPrompt
 * and onShowFileChooser throw, while onProgressChanged and onReceivedTitle just return.
 */
package app.payment;

import android.os.Build;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import app.detail.DetailProgressHolder;
import app.dialog.DialogRunnable;
import app.ebook.ContactFragment;
import app.homework2.LayoutProgressHolder;
import app.listing.ListProgressHolder;
import app.notice.NoticeProgressHolder;
import app.viewer.ViewProgressHolder;
import app.webbridge.WebBridgeHandler;
import app.webbridge.WebBridgeHolder;
import com.ralravik.eclassstudent.piaassessment.PiaAssessmentActivity;

// Branches of SwitchingWebChromeClient moved out of it, unchanged: types 0, 6, 19, 20, 23-26 and 28,
// whose hosts (a payment screen of another version, the PIA assessment activity, a contact page,
// progress holders, a web bridge) stand in no file of the tree; no screen builds the client with
// these types.
abstract class SwitchingWebChromeClientLibrary extends WebChromeClient {
    /**
     * Chooses the branch in every callback. It must match the class of owner, or the cast in that
     * branch throws ClassCastException.
     */
    public int type;
    /**
     * The host object. Each branch reads its progress bar, callback or handler straight from the
     * host's fields.
     */
    public Object owner;

    public final boolean onJsPrompt(WebView webView, String str, String returned, String str2, JsPromptResult jsPromptResult) {
        switch (type) {
            case 28:
                WebBridgeHolder webBridgeHolder = (WebBridgeHolder) this.owner;
                WebBridgeHandler webBridgeHandler = (WebBridgeHandler) webBridgeHolder.handler;
                // Prompt handling and title updates both lock the same handler, so their work on
                // it is never interleaved.
                synchronized (webBridgeHandler) {
                    // The prompt's default value is the payload here. Only one that starts with
                    // "<head>" and carries "sdk_result_code:" posts DialogRunnable kind 13 to the
                    // UI thread.
                    if (returned.startsWith("<head>")) {
                        if (returned.contains("sdk_result_code:")) {
                            webBridgeHandler.activity.runOnUiThread(new DialogRunnable(13, webBridgeHandler));
                        }
                    }
                    // The prompt is always cancelled, and the method returns true, so WebView
                    // shows no prompt dialog even when the payload does not match.
                    jsPromptResult.cancel();
                }
                return true;
            default:
                throw new IllegalStateException();
        }
    }

    public final void onProgressChanged(WebView webView, int i) {
        switch (type) {
            case 0:
                super.onProgressChanged(webView, i);
                PaymentFragment paymentFragment = (PaymentFragment) this.owner;
                // Below 100 the bar shows the progress value. At 100 it is set to 8 (View.GONE),
                // so it takes no space once the page has loaded.
                if (i < 100) {
                    paymentFragment.progressBar.setProgress(i);
                    return;
                } else {
                    paymentFragment.progressBar.setVisibility(8);
                    return;
                }
            case 6:
                super.onProgressChanged(webView, i);
                PiaAssessmentActivity piaAssessmentActivity = (PiaAssessmentActivity) this.owner;
                if (i < 100) {
                    piaAssessmentActivity.progressBar.setProgress(i);
                    return;
                } else {
                    piaAssessmentActivity.progressBar.setVisibility(8);
                    return;
                }
            case 19:
                super.onProgressChanged(webView, i);
                NoticeProgressHolder noticeProgressHolder = (NoticeProgressHolder) this.owner;
                if (i < 100) {
                    noticeProgressHolder.progressBar.setProgress(i);
                    return;
                } else {
                    noticeProgressHolder.progressBar.setVisibility(8);
                    return;
                }
            case 20:
                super.onProgressChanged(webView, i);
                ContactFragment contactFragment = (ContactFragment) this.owner;
                if (i < 100) {
                    contactFragment.progressBar.setProgress(i);
                    return;
                } else {
                    contactFragment.progressBar.setVisibility(8);
                    return;
                }
            case 23:
                super.onProgressChanged(webView, i);
                LayoutProgressHolder layoutProgressHolder = (LayoutProgressHolder) this.owner;
                if (i < 100) {
                    layoutProgressHolder.progressBar.setProgress(i);
                    return;
                } else {
                    layoutProgressHolder.progressBar.setVisibility(8);
                    return;
                }
            case 24:
                super.onProgressChanged(webView, i);
                ViewProgressHolder viewProgressHolder = (ViewProgressHolder) this.owner;
                if (i < 100) {
                    viewProgressHolder.progressBar.setProgress(i);
                    return;
                } else {
                    viewProgressHolder.progressBar.setVisibility(8);
                    return;
                }
            case 25:
                super.onProgressChanged(webView, i);
                ListProgressHolder listProgressHolder = (ListProgressHolder) this.owner;
                if (i < 100) {
                    listProgressHolder.progressBar.setProgress(i);
                    return;
                } else {
                    listProgressHolder.progressBar.setVisibility(8);
                    return;
                }
            case 26:
                super.onProgressChanged(webView, i);
                DetailProgressHolder detailProgressHolder = (DetailProgressHolder) this.owner;
                if (i < 100) {
                    detailProgressHolder.progressBar.setProgress(i);
                    return;
                } else {
                    detailProgressHolder.progressBar.setVisibility(8);
                    return;
                }
            case 28:
                WebBridgeHolder webBridgeHolder = (WebBridgeHolder) this.owner;
                // This branch skips super and is driven by the host's loading flag, not by 100.
                // For example, while loading, 95 hides the bar.
                if (webBridgeHolder.state.loading) {
                    // The bar is hidden with 4 (View.INVISIBLE) above 90, so it keeps its layout
                    // space while the page finishes.
                    if (i > 90) {
                        webBridgeHolder.progressBar.setVisibility(4);
                        return;
                    } else {
                        // Progress can fall back after the bar was hidden, for example when a new
                        // page starts. The bar is shown again (0, View.VISIBLE) before its value
                        // is set, so 40 after a hidden 95 reappears at 40.
                        if (webBridgeHolder.progressBar.getVisibility() == 4) {
                            webBridgeHolder.progressBar.setVisibility(0);
                        }
                        webBridgeHolder.progressBar.setProgress(i);
                        return;
                    }
                }
                // Once loading has ended, the bar is removed (View.GONE) whatever the progress
                // value.
                webBridgeHolder.progressBar.setVisibility(8);
                return;
            default:
                return;
        }
    }

    public final void onReceivedTitle(WebView webView, String str) {
        switch (type) {
            case 28:
                WebBridgeHolder webBridgeHolder = (WebBridgeHolder) this.owner;
                WebBridgeHandler webBridgeHandler = (WebBridgeHandler) webBridgeHolder.handler;
                synchronized (webBridgeHandler) {
                    // The header keeps its text when the title is an address (it starts with
                    // "http") or is the tail of the current URL. For example, a title "page.html"
                    // on ".../page.html" is ignored.
                    if (!str.startsWith("http")) {
                        if (!webBridgeHolder.getUrl().endsWith(str)) {
                            webBridgeHandler.header.getTitle().setText(str);
                        }
                    }
                }
                return;
            default:
                return;
        }
    }

    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        switch (type) {
            case 6:
                PiaAssessmentActivity piaAssessmentActivity = (PiaAssessmentActivity) this.owner;
                ValueCallback valueCallback4 = piaAssessmentActivity.filePathCallback;
                // WebView expects each file-chooser callback to be answered. An earlier one still
                // pending gets null, which ends it as cancelled, before the new callback replaces
                // it.
                if (valueCallback4 != null) {
                    valueCallback4.onReceiveValue(null);
                }
                piaAssessmentActivity.filePathCallback = valueCallback;
                // The camera permission is checked first. Without it, permission dialog kind 4 is
                // shown and the chooser waits on the kept callback.
                if (ContextCompat.checkSelfPermission(piaAssessmentActivity, "android.permission.CAMERA") != 0) {
                    piaAssessmentActivity.showPermissionDialog(4);
                    return true;
                }
                int i2 = Build.VERSION.SDK_INT;
                // From API 33 the storage check is skipped and the chooser opens at once.
                if (i2 >= 33) {
                    piaAssessmentActivity.openFileChooser();
                    return true;
                }
                // Below API 33, the chooser opens only with storage read permission. Otherwise
                // dialog kind 1 is shown on API 26 or later and kind 2 below that.
                if (ContextCompat.checkSelfPermission(piaAssessmentActivity, "android.permission.READ_EXTERNAL_STORAGE") == 0) {
                    piaAssessmentActivity.openFileChooser();
                    return true;
                } else if (i2 >= 26) {
                    piaAssessmentActivity.showPermissionDialog(1);
                    return true;
                } else {
                    piaAssessmentActivity.showPermissionDialog(2);
                    return true;
                }
            case 26:
                DetailProgressHolder detailProgressHolder = (DetailProgressHolder) this.owner;
                ValueCallback valueCallback6 = detailProgressHolder.filePathCallback;
                if (valueCallback6 != null) {
                    valueCallback6.onReceiveValue(null);
                }
                detailProgressHolder.filePathCallback = valueCallback;
                // Same flow as type 6, but here the permission is checked against the holder's
                // context and an image chooser is opened instead.
                if (ContextCompat.checkSelfPermission(detailProgressHolder.getContext(), "android.permission.CAMERA") != 0) {
                    detailProgressHolder.showPermissionDialog(4);
                    return true;
                }
                int i3 = Build.VERSION.SDK_INT;
                if (i3 >= 33) {
                    detailProgressHolder.openImageChooser();
                    return true;
                }
                if (ContextCompat.checkSelfPermission(detailProgressHolder.getContext(), "android.permission.READ_EXTERNAL_STORAGE") == 0) {
                    detailProgressHolder.openImageChooser();
                    return true;
                } else if (i3 >= 26) {
                    detailProgressHolder.showPermissionDialog(1);
                    return true;
                } else {
                    detailProgressHolder.showPermissionDialog(2);
                    return true;
                }
            default:
                // Only types 6 and 26 handle file inputs. Any other type throws, so WebView never
                // receives an unanswered true.
                throw new IllegalStateException();
        }
    }

}
