/*
 * Hosts AccountSettingsFragment for one account and student, whose IDs come in through the
 * launching intent's extras. onCreate reads the IDs, seeds preference defaults and registers the
 * close-application receiver. Each onResume registers the preference listener and installs a fresh
 * fragment holding the IDs and the application object. When the language preference changes while
 * the screen is resumed, a confirmation dialog is shown, worded in the language just chosen.
 */
package com.ralravik.eclassstudent.settings;

import app.adapter.DialogClickListener;

import app.background.CompatUtil;

import app.background.ActionReceiver;

import app.classroom.DialogDismissListener;

import preferences.AccountSettingsFragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.c_2;

import app.helper.ActivityHelper;

import androidx.appcompat.app.ActionBar;

import app.ToolbarActivity;

/**
 * TargetApi only silences lint for newer calls and adds no runtime version check.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingActionBarActivity extends ToolbarActivity implements SharedPreferences.OnSharedPreferenceChangeListener{

	// Variables
	public MyApplication app;
	public ActionReceiver closeReceiver;
	public SharedPreferences preferences;
	/**
	 * Copied into each new AccountSettingsFragment in onResume, so onCreate must set them first.
	 */
	public int accountID;
	public int studentID;
	
	
	
	@Override
	public final void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {		
		
		super.onCreate(savedInstanceState);
		
		ActivityHelper.applyWindowStyle(this);
		
		setTaskDescription(c_2.a0());
		
		app = (MyApplication) getApplicationContext();
		Bundle extras = getIntent().getExtras();
		// Keys absent from the extras read as 0. The extras bundle itself must exist, or getInt is
		// called on null.
		accountID = extras.getInt("AppAccountID");
		studentID = extras.getInt("AppStudentID");
		
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The defaults go in before the listener is registered, so the list's first inflation writes none.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.app_setting_title);
		
		ActivityHelper.applyActionBarStyle(this);
		
		ActivityHelper.applyContentStyle(this);
			
		// Close Activity Broadcast Receiver
		closeReceiver = new ActionReceiver(5, this);
		// The receiver lives from here until onDestroy, where it is unregistered. Unregistering a
		// receiver that was never registered throws.
		IntentFilter closeFilter = new IntentFilter("com.ralravik.eclassstudent.CloseApplication");
        if(android.os.Build.VERSION.SDK_INT>=34){
            CompatUtil.registerSettingBarReceiver(this,closeReceiver,closeFilter);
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
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		AccountSettingsFragment fragment = new AccountSettingsFragment();
		fragment.accountId = accountID;
		fragment.studentId = studentID;
		fragment.app = app;
		// The fields are set before commit, so the fragment has them when its own lifecycle
		// starts. Each resume replaces the previous fragment with this new one.
		transaction.replace(android.R.id.content, fragment).commit();
	}
	
	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Only the language key reacts here; changes to other keys are ignored.
		if(key.equals("pref_key_language_settings")){
			
			// Get language setting
			String languageSetting =  preferences.getString(key, "zh");
			
			String title = getString(R.string.app_language_modify_title_tc);
			String message = getString(R.string.app_language_modify_msg_tc);
			String ok = getString(R.string.app_language_modify_action_tc);
			String cancel = getString(R.string.app_language_modify_cancel_tc);
			// Traced: "zh" and "zh_TW" keep the tc strings, "en" switches to the en set and
			// "zh_CN" to the sc set. Any other value, such as "fr", also falls back to tc.
			if(!languageSetting.equals("zh") && !languageSetting.equals("zh_TW")){
				if(languageSetting.equals("en")){
					title = getString(R.string.app_language_modify_title_en);
					message = getString(R.string.app_language_modify_msg_en);
					ok = getString(R.string.app_language_modify_action_en);
					cancel = getString(R.string.app_language_modify_cancel_en);
				}else if(languageSetting.equals("zh_CN")){
					title = getString(R.string.app_language_modify_title_sc);
					message = getString(R.string.app_language_modify_msg_sc);
					ok = getString(R.string.app_language_modify_action_sc);
					cancel = getString(R.string.app_language_modify_cancel_sc);
				}
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The confirm button gets DialogClickListener with code 4 and this activity; the
			// cancel button gets DialogDismissListener with code 3.
			builder.setTitle(title).setMessage(message).setPositiveButton(ok, new DialogClickListener(4,this))
			.setNegativeButton(cancel, new DialogDismissListener(3));
			// The listener is registered only between onResume and onPause, so a change made while
			// the screen is paused shows no dialog.
			builder.create().show();
		}
	}




}
