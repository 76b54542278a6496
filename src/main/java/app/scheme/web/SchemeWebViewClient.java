/*
 * Handles the incentive page's navigation. Each URL is loaded into the fragment's WebView, and a
 * URL containing currSchemeId also turns on the select menu and fetches the scheme title for the
 * toolbar.
 */
package app.scheme.web;

import app.assessment.ScriptResultCallback;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

public final class SchemeWebViewClient extends WebViewClient {

    public final IncentiveSchemeFragment fragment;
    public final Toolbar toolbar;

    public SchemeWebViewClient(IncentiveSchemeFragment fragment, Toolbar toolbar){
        this.fragment = fragment;
        this.toolbar = toolbar;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        // A selected scheme enables the select menu and updates the toolbar title
        if(url.contains("currSchemeId")){
            fragment.menuEnabled = true;
            // Invalidating the menu makes the fragment's onPrepareOptionsMenu run again and show
            // the select item.
            fragment.getActivity().invalidateOptionsMenu();
            fragment.webView.evaluateJavascript("javascript:returnSchemeTitle()", new ScriptResultCallback(1, SchemeWebViewClient.this, toolbar));
        }
        // Returning true after this load keeps every link inside the fragment's WebView.
        fragment.webView.loadUrl(url);
        return true;
    }
}
