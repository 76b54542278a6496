/*
 * Hosts SettingsFragment in the content area under a styled toolbar. The toolbar title depends on
 * whether MyApplication.whitelistedNames contains "S". onCreate registers a broadcast receiver for
 * the close-application action and onDestroy unregisters it, so the two calls must stay paired.
 * The activity registers itself as a shared-preference listener in onResume and removes itself in
 * onPause, so callbacks arrive only while it is in the foreground.
 */
package com.ralravik.eclassstudent.settings;

import app.background.ActionReceiver;
import app.background.CompatUtil;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.c_2;

import app.helper.ActivityHelper;

import androidx.appcompat.app.ActionBar;

import app.ToolbarActivity;

import preferences.SettingsFragment;

public class AboutEClassBarActivity extends ToolbarActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
	
	public ActionReceiver closeReceiver;
	public SharedPreferences preferences;
	
	@Override
	public final void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed so that the custom scale and translate pair replaces
		// the default exit animation of the finishing activity.
		overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {		
		
		super.onCreate(savedInstanceState);
		
		ActivityHelper.applyWindowStyle(this);
		
		setTaskDescription(c_2.a0());
		
		MyApplication app = (MyApplication) getApplicationContext();
		
		// The launching intent must carry extras, since getExtras() returns null when it has none
		// and the getInt calls would then throw.
		Bundle extras = getIntent().getExtras();
		int accountID = extras.getInt("AppAccountID");
		int studentID = extras.getInt("AppTeacherID");
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		
		if(MyApplication.whitelistedNames.contains("S")){
			actionBar.setTitle(R.string.lang_title_help_S);
		}else{
			actionBar.setTitle(R.string.app_help_title);
		}
		
		ActivityHelper.applyActionBarStyle(this);
			
		// Close Activity Broadcast Receiver
		closeReceiver = new ActionReceiver(4, this);
		IntentFilter closeFilter = new IntentFilter("com.ralravik.eclassstudent.CloseApplication");
        // The split at API 34 matches the level from which Android requires an export flag when
        // registering receivers for non-system broadcasts.
        if(android.os.Build.VERSION.SDK_INT>=34){
            CompatUtil.registerAboutBarReceiver(this,closeReceiver,closeFilter);
        }else{
            registerReceiver(closeReceiver, closeFilter);
        }
	}
	
	@Override
	public final void onDestroy() {
		super.onDestroy();
		unregisterReceiver(closeReceiver);
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
	    // There is no break or return here, so after home triggers onBackPressed the call still
	    // falls through to the superclass, which supplies the result.
	    switch (item.getItemId()) {
	        case android.R.id.home:            
	            onBackPressed();
	    }
	    
    	return super.onOptionsItemSelected(item);
    }
	
	@Override
	public final void onPause() {
		super.onPause();
		preferences.unregisterOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		preferences.registerOnSharedPreferenceChangeListener(this);
		// Every resume installs a new SettingsFragment through the framework fragment manager,
		// replacing any fragment already in the content area.
		getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
	}
	
	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		
	}
}
