/*
 * Shows the FAQ page in a WebView under a styled toolbar. If AppUtils.isAvailable() is false,
 * onCreate shows the unavailable notice and returns before any layout is set. Otherwise it enables
 * JavaScript, DOM storage and file access, turns off caching, and loads one of two pages depending
 * on c_2.V().
 */
package com.ralravik.eclassstudent.settings;

import android.os.Bundle;
import android.view.MenuItem;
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

public class FaqActivity extends ToolbarActivity {
	
	public WebView webView;
	public ProgressBar progressBar;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The early return leaves webView and progressBar null, so no code may assume they exist
		// after this branch.
		if(!AppUtils.isAvailable()){
			AppUtils.showUnavailable(this,getString(R.string.lang_faq));
			return;
		}
		
		setContentView(R.layout.c_faq);

		ActivityHelper.applyWindowStyle(this);
		
		ActivityHelper.applyContentStyle(this);

		webView = findViewById(R.id.faq_webview);
		progressBar = findViewById(R.id.faq_progress_bar);
		
		// Set Action Bar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.lang_faq);
		
		ActivityHelper.applyActionBarStyle(this);
		
        // Setting any WebViewClient makes the WebView load followed links itself instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.requestFocus();
        
        // Set WebChromeClient
        webView.setWebChromeClient(new SwitchingWebChromeClient(10,this));
        
        // Enable JavaScript in Web View
    	webView.getSettings().setJavaScriptEnabled(true);
    	webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    	webView.getSettings().setDomStorageEnabled(true);
    	
        // Enable accessing file in Web View
        webView.getSettings().setAllowFileAccess(true);

        // Load Resource from Network
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        
    	// The match is exact and case-sensitive: only "en" picks the first page, and every other
    	// value picks the second. With LOAD_NO_CACHE set above, each load goes to the network.
    	if (c_2.V().equals("en")){
    		webView.loadUrl("https://www.school-portal.example/en/faq-stu/");
    	}else{
    		webView.loadUrl("https://www.school-portal.example/faq-stu/ ");
    	}
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:            
	        	// Returns true without calling the superclass. finish() also skips the custom back
	        	// animation that the settings screens use.
	        	finish();
	            return true;
	    }
	    
    	return super.onOptionsItemSelected(item);
    }


}
