/*
 * A PreferenceActivity that inflates the preferences XML itself, instead of hosting a fragment,
 * under the framework action bar. onCreate registers the close-application receiver, which
 * onDestroy unregisters. The activity listens for preference changes only between onResume and
 * onPause. A change to the language key shows the same localized confirmation dialog as
 * SettingActionBarActivity, with codes 5 and 4 for its buttons.
 */
package com.ralravik.eclassstudent.settings;

import app.adapter.DialogClickListener;

import app.background.CompatUtil;
import app.background.ActionReceiver;

import app.classroom.DialogDismissListener;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.c_2;

public class SettingActivity extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    public ActionReceiver closeReceiver;
    public SharedPreferences preferences;

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Runs after the superclass finishes the activity, so the custom pair replaces the default
        // exit animation.
        overridePendingTransition(R.anim.activity_open_scale,R.anim.activity_close_translate);
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Inflates the preference list directly into this activity. No setDefaultValues call is
        // made here, unlike in SettingActionBarActivity.
        addPreferencesFromResource(R.xml.preferences);

        setTaskDescription(c_2.a0());

        MyApplication app = (MyApplication) getApplicationContext();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // This uses the framework ActionBar, not AppCompat's ActionBar. The theme must provide one, since
        // getActionBar() returns null otherwise.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.app_setting_title);

        // Close Activity Broadcast Receiver
        closeReceiver = new ActionReceiver(6, this);
        IntentFilter closeFilter = new IntentFilter("com.ralravik.eclassstudent.CloseApplication");
        if(android.os.Build.VERSION.SDK_INT>=34){
            // The branch at API 34 matches the level from which Android requires an export flag
            // for receivers of non-system broadcasts. The receiver is built with code 6.
            CompatUtil.registerSettingReceiver(this,closeReceiver,closeFilter);
        }else{
            registerReceiver(closeReceiver, closeFilter);
        }
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and pairs with the registration at the end of onCreate.
        unregisterReceiver(closeReceiver);
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // There is no break: after onBackPressed, the superclass handler still runs and supplies
        // the return value.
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
        // Paired with the removal in onPause, so language dialogs appear only while this screen is
        // in front.
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // Only the language key leads to a dialog; other keys are ignored.
        if (key.equals("pref_key_language_settings")) {

            // Get language setting
            String languageSetting = preferences.getString(key, "zh");

            String title = getString(R.string.app_language_modify_title_tc);
            String message = getString(R.string.app_language_modify_msg_tc);
            String ok = getString(R.string.app_language_modify_action_tc);
            String cancel = getString(R.string.app_language_modify_cancel_tc);
            // For example, "en" selects the en strings and "zh_CN" the sc strings, while "zh",
            // "zh_TW" or an unknown value such as "ja" keeps tc.
            if (!languageSetting.equals("zh")
                    && !languageSetting.equals("zh_TW")) {
                if (languageSetting.equals("en")) {
                    title = getString(R.string.app_language_modify_title_en);
                    message = getString(R.string.app_language_modify_msg_en);
                    ok = getString(R.string.app_language_modify_action_en);
                    cancel = getString(R.string.app_language_modify_cancel_en);
                } else if (languageSetting.equals("zh_CN")) {
                    title = getString(R.string.app_language_modify_title_sc);
                    message = getString(R.string.app_language_modify_msg_sc);
                    ok = getString(R.string.app_language_modify_action_sc);
                    cancel = getString(R.string.app_language_modify_cancel_sc);
                }
            }

            // The confirm button goes to DialogClickListener with code 5 and this activity; the
            // cancel button goes to DialogDismissListener with code 4.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(ok,
                            new DialogClickListener(
                                    5,
                                    this))
                    .setNegativeButton(cancel,
                            new DialogDismissListener(
                                    4));
            builder.create().show();
        }
    }

}
