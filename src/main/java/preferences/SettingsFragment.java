/*
 * Inflates the about preference screen and, on each resume, configures the terms, privacy, about
 * and FAQ entries, giving each one a localized summary, a visible value and an intent to its
 * activity. The terms and privacy visible values come from the termsLastUpdateCheck and
 * privacyLastUpdateCheck booleans in the MyPrefsFile shared preferences, inverted. The about and
 * FAQ entries are always marked not visible, and they are removed from the screen when
 * whitelistedNames contains "S". Any entry whose key is missing from the XML is skipped.
 */
package preferences;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.settings.AboutUsActivity;
import com.ralravik.eclassstudent.settings.CustomPreference;
import com.ralravik.eclassstudent.settings.FaqActivity;
import com.ralravik.eclassstudent.settings.PrivacyPolicyActivity;
import com.ralravik.eclassstudent.settings.TermsOfUseActivity;

public final class SettingsFragment extends PreferenceFragment {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String str = MyApplication.appTag;
        addPreferencesFromResource(R.xml.about_preferences);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Context context = getContext();
        String str = MyApplication.appTag;
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        // Both flags default to true, so a key never written gives visible false; a stored false
        // gives visible true.
        boolean privacyLastUpdateCheck = sharedPreferences.getBoolean("privacyLastUpdateCheck", true);
        boolean termsLastUpdateCheck = sharedPreferences.getBoolean("termsLastUpdateCheck", true);
        CustomPreference customPreference2 = (CustomPreference) findPreference("termsPreference");
        if (customPreference2 != null) {
            customPreference2.summary = getString(R.string.lang_terms_of_use);
            customPreference2.visible = !termsLastUpdateCheck;
            // The intent is rebuilt on every resume and carries no extras.
            customPreference2.setIntent(new Intent(getContext(), TermsOfUseActivity.class));
        }
        CustomPreference customPreference3 = (CustomPreference) findPreference("privacyPreference");
        if (customPreference3 != null) {
            customPreference3.summary = getString(R.string.lang_eClass_privacy_policy);
            customPreference3.visible = !privacyLastUpdateCheck;
            customPreference3.setIntent(new Intent(getContext(), PrivacyPolicyActivity.class));
        }
        CustomPreference customPreference4 = (CustomPreference) findPreference("aboutPreference");
        if (customPreference4 != null) {
            customPreference4.summary = getString(R.string.lang_about_us_title);
            customPreference4.visible = false;
            customPreference4.setIntent(new Intent(getContext(), AboutUsActivity.class));
            // Under "S" the entry is configured first and then dropped from the top-level screen,
            // so it never appears.
            if (MyApplication.whitelistedNames.contains("S"))
                getPreferenceScreen().removePreference(customPreference4);
        }
        CustomPreference customPreference5 = (CustomPreference) findPreference("faqPreference");
        if (customPreference5 != null) {
            customPreference5.summary = getString(R.string.lang_faq);
            customPreference5.visible = false;
            customPreference5.setIntent(new Intent(getContext(), FaqActivity.class));
            if (MyApplication.whitelistedNames.contains("S"))
                getPreferenceScreen().removePreference(customPreference5);

        }
    }
}
