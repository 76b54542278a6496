/*
 * Builds a static about screen in onCreate: a logo, a team title, two contact rows filled from
 * string resources, a footer and a version line taken from the installed package. Each row gets a
 * ContactClickListener with its own index, 0 or 1. The home button takes the normal back path.
 */
package com.ralravik.eclassstudent.settings;

import preferences.ContactClickListener;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralravik.eclassstudent.R;
import com.bumptech.glide.c_2;

import app.helper.ActivityHelper;

import androidx.appcompat.app.ActionBar;

import app.ToolbarActivity;

public class AboutUsActivity extends ToolbarActivity{

	public TextView versionText;
	public TextView titleText;
	public ImageView logoImage;
	public TextView firstDetailView;
	public TextView secondDetailView;
	public TextView footerText;
	public View firstRowView;
	public RelativeLayout secondRowLayout;
	
	/**
	 * Kept as fields, unlike the title and footer, so the detail strings stay reachable through
	 * the activity after onCreate returns.
	 */
	public String firstDetailValue;
	public String secondDetailValue;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, which would otherwise return
		// null.
		setContentView(R.layout.c_about_us);
		
		ActivityHelper.applyWindowStyle(this);
		
		setTaskDescription(c_2.a0());
		
		// Set Action Bar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.lang_about_us_title);
		
		ActivityHelper.applyContentStyle(this);
		ActivityHelper.applyActionBarStyle(this);
		
		// Declare Views
		logoImage = (ImageView) findViewById(R.id.about_us_logo_img);
		titleText = (TextView) findViewById(R.id.about_us_title_txt);
		versionText= (TextView) findViewById(R.id.about_us_ver_txt);
		firstRowView = (View) findViewById(R.id.about_us_first_row_layout);
		secondRowLayout = (RelativeLayout) findViewById(R.id.about_us_second_row_layout);
		firstDetailView = (TextView) findViewById(R.id.about_us_first_detail_txt);
		secondDetailView = (TextView) findViewById(R.id.about_us_second_detail_txt);
		footerText = (TextView) findViewById(R.id.about_us_footer_msg);
    	
    	// Strings
    	String footer = getString(R.string.lang_student_app);
    	String title = getString(R.string.lang_eclass_team);
    	
    	firstDetailValue = getString(R.string.lang_company_address);
    	secondDetailValue = getString(R.string.lang_company_email);
    	
		// Set Texts
    	logoImage.setImageResource(R.drawable.icon);
		titleText.setText(title);
		firstDetailView.setText(firstDetailValue);
		secondDetailView.setText(secondDetailValue);
		
		// Both detail texts use the primary_darker colour resource, looked up through Resources
		// without a theme.
		firstDetailView.setTextColor(getResources().getColor(R.color.primary_darker));
		secondDetailView.setTextColor(getResources().getColor(R.color.primary_darker));
		
		footerText.setText(footer);
		
		// Set Version Number
		PackageInfo manager = null;
		// Flags 0 request only the basic package fields, which include versionName.
		try {
			manager = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = manager.versionName;
		// The label and the version are joined with ": ", so a versionName of 4.2 gives the label
		// text followed by ": 4.2".
		String versionString = getString(R.string.lang_cms_version_no)+": "+version;
		versionText.setText(versionString);
		

		// Index 0 goes with the first row, which shows the address value, and index 1 goes with
		// the second row, which shows the email value.
		firstRowView.setOnClickListener(new ContactClickListener(this,0));
		secondRowLayout.setOnClickListener(new ContactClickListener(this,1));
		
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:            
	            // No break follows, so the call still falls through to the superclass after home
	            // runs onBackPressed.
	            onBackPressed();
	    }
	    
    	return super.onOptionsItemSelected(item);
    }
}
