package com.ralravik.eclassstudent.zenrodex;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import app.payment.WebViewClientImpl;
import app.webview2.WebChromeDelegate;

/**
 * The page the Zenrodex screen opens (its "url" extra) in a WebView under a progress bar. The
 * chrome delegate (mode 1) keeps the page's pending file chooser and permission request here; a
 * direct download link opens in a viewer (DownloadHandler).
 */
public class ZenrodexActivity extends AppCompatActivity {
    public WebView webView;
    public ProgressBar progressBar;
    public ValueCallback<Uri[]> filePathCallback;
    public PermissionRequest permissionRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        webView = new WebView(this);
        page.addView(progressBar);
        page.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(page);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeDelegate(1, this));
        webView.setWebViewClient(new WebViewClientImpl(0, this));
        webView.setDownloadListener(new app.download.DownloadHandler(2, this));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
