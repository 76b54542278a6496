/*
 * Shows the terms of use in a WebView, set up the same way as the privacy policy screen but with
 * its own codes 12 and 3. Opening the screen writes termsLastUpdateCheck = true to MyPrefsFile
 * before the page loads. If AppUtils.isAvailable() is false, onCreate instead returns after
 * showing the unavailable notice.
 */
package com.ralravik.eclassstudent.settings;

import app.download2.WebDownloadListener;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralravik.eclassstudent.R;
import com.bumptech.glide.c_2;

import app.helper.ActivityHelper;

import androidx.appcompat.app.ActionBar;

import app.ToolbarActivity;

import app.util.AppUtils;

import app.payment.SwitchingWebChromeClient;

public class TermsOfUseActivity extends ToolbarActivity {

	public ProgressBar progressBar;
	public WebView webView;
	
	@SuppressWarnings("deprecation")
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Returning here skips the flag write below, so the terms are not marked as checked.
		if(!AppUtils.isAvailable()){
			AppUtils.showUnavailable(this,getString(R.string.lang_terms_of_use));
			return;
		}
		
		setContentView(R.layout.c_terms_of_use);

		ActivityHelper.applyWindowStyle(this);
		
		ActivityHelper.applyContentStyle(this);
		
		setTaskDescription(c_2.a0());

		// Set Action Bar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.lang_terms_of_use);
		
		ActivityHelper.applyActionBarStyle(this);
		
        // Mark terms of use as checked
		SharedPreferences prefsPrivate = getApplicationContext().getSharedPreferences("MyPrefsFile", 0);
    	// Mode 0 is MODE_PRIVATE. commit() writes synchronously, so the flag is saved even if the
    	// page never loads.
    	SharedPreferences.Editor editor = prefsPrivate.edit();
    	editor.putBoolean("termsLastUpdateCheck", true);
    	editor.commit();
		
		webView = findViewById(R.id.terms_of_use_webview);
		progressBar = findViewById(R.id.terms_of_use_progress_bar);
		
        // A plain WebViewClient keeps followed links inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.requestFocus();
        
        // Set WebChromeClient
        webView.setWebChromeClient(new SwitchingWebChromeClient(12,this));
        
        // Enable JavaScript in Web View
    	webView.getSettings().setJavaScriptEnabled(true);
    	webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    	webView.getSettings().setDomStorageEnabled(true);
    	
        // Enable accessing file in Web View
        webView.getSettings().setAllowFileAccess(true);
    	
        // Load Resource from Network
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        
        // Set DownloadListener
		DownloadListener downloadListener = new WebDownloadListener(3,this);
		webView.setDownloadListener(downloadListener);
		
		String file;
		// c_2.V() is appended as-is, without encoding, as the parLang value.
		file = "https://www.school-portal.example/terms_of_use/index.php?AppType=studentApp&parLang=".concat(c_2.V());
		
		webView.loadUrl(file);
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:            
	            // No break follows, so the superclass handler still runs after onBackPressed.
	            onBackPressed();    
	    }
	    
    	return super.onOptionsItemSelected(item);
    }
}
