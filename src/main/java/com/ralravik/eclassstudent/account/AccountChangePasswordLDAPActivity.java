/*
 * Opens the LDAP password-change page given by the "ldapUrl" intent extra in a WebView under a
 * standard back-arrow toolbar. The page loads only when the URL is non-null and uses the http or
 * https scheme; otherwise the WebView stays blank. JavaScript, pop-up windows and DOM storage are
 * enabled, while file access and caching are turned off. Up simply closes the activity.
 */
package com.ralravik.eclassstudent.account;

import app.payment.BackKeyListener;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.material.appbar.AppBarLayout;

import app.helper.ActivityHelper;

import androidx.appcompat.app.ActionBar;
import app.ToolbarActivity;

import app.webview2.WebChromeDelegate;

import app.util.AppUtils;

public class AccountChangePasswordLDAPActivity extends ToolbarActivity {

    // Variables
    public Toolbar toolbar;
    public WebView webView;
    public ProgressBar progressBar;
    public String ldapUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Basic settings
        ActivityHelper.applyTheme(this);
        setContentView(R.layout.layout_account_ldap_password);

        // Variables
        Bundle args = getIntent().getExtras();
        // This may be null when the extra is missing; the check below then loads nothing.
        ldapUrl = args.getString("ldapUrl");

        // Add Drawals
        RelativeLayout holderLayout = findViewById(R.id.rl_webview_holder);
        toolbar = findViewById(R.id.toolbar);
        webView = findViewById(R.id.wv_webview);
        progressBar = findViewById(R.id.pb_webview);

        // Top View
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        toolbar.setTitle(R.string.change_password_title);
        setSupportActionBar(toolbar);
        MyApplication app = (MyApplication) getApplicationContext();
        AppUtils.applyToolbarStyle(toolbar);
        ActivityHelper.applyAppBarInsets(this, appBarLayout);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_actionbar_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Content
        ActivityHelper.applyContentInsets(this, holderLayout);
        webView.requestFocus();
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeDelegate(2, this));
        webView.setOnKeyListener(new BackKeyListener(15));

        // Settings
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        // LOAD_NO_CACHE bypasses the HTTP cache, so every load fetches the page from the network.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Blocks http subresources on an https page.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        if (ldapUrl != null && isWebUrl(ldapUrl)) {
            webView.loadUrl(ldapUrl);
        }
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        switch (id) {
            case android.R.id.home:
                // Closes the screen directly; Up does not step back through the WebView's history.
                finish();
                break;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }
}
