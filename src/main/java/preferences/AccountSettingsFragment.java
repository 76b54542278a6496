/*
 * Builds the account settings screen from a preference XML resource and, on every resume, prunes
 * its general settings category using school flags from a local student database and per-student
 * custom flags. onResume loads the account for accountId and keys every school flag lookup by that
 * account's destination, so app, accountId and studentId must be set before the fragment resumes.
 * The password, photo and LDAP entries each get a summary, a visible value of false and an intent
 * to their activity. The password, e-mail and photo entries are removed when their school flag
 * disallows them or once the IPXStartDate flag lies in the past. The LDAP block runs last because
 * it may also remove the plain password entry.
 */
package preferences;

import app.model.PermissionHelper;
import app.model.BusRoute;
import app.accountdb.AccountDao;
import app.accountdb.StudentDatabase;
import app.accountdb.UserCustFlagDao;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.account.AccountChangePasswordActivity;
import com.ralravik.eclassstudent.account.AccountChangePasswordLDAPActivity;
import com.ralravik.eclassstudent.account.AccountChangeProfilePictureActivity;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.settings.ChangeEmailPreference;
import com.ralravik.eclassstudent.settings.CustomPreference;

import java.util.Date;

public final class AccountSettingsFragment extends PreferenceFragment {
    public MyApplication app;
    public int studentId;
    public int accountId;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String str = MyApplication.appTag;
        // Inflation must happen here so the findPreference lookups in onResume see these entries;
        // each option block below skips itself when its key is absent.
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public final void onResume() {
        super.onResume();
        String str = MyApplication.appTag;
        StudentDatabase studentDatabase = new StudentDatabase(this.app, 3);
        // The account's destination is the key for every school flag lookup below; if getAccount
        // returned null, this field access would throw.
        BusRoute account = new AccountDao(this.app).getAccount(accountId);
        Date parseDate = PermissionHelper.parseDate(studentDatabase.getSchoolFlagValue(account.destination, "IPXStartDate"));
        // true once the IPX start date has passed; the account options below are then removed
        boolean ipxStarted = false;
        // A missing or unparsable date leaves ipxStarted false; the date must be strictly in the past.
        if (parseDate != null && System.currentTimeMillis() - parseDate.getTime() > 0) {
            ipxStarted = true;
        }
        int i = accountId;
        CustomPreference customPreference = (CustomPreference) findPreference("changePasswordPreference");
        int i2 = studentId;
        if (customPreference != null) {
            customPreference.summary = getString(R.string.change_password);
            customPreference.visible = false;
            // The change-password screen gets both ids as the appAccountID and appStudentID
            // extras, the same keys the profile-picture intent uses.
            Intent intent = new Intent(getContext(), AccountChangePasswordActivity.class);
            intent.putExtra("appAccountID", i);
            intent.putExtra("appStudentID", i2);
            customPreference.setIntent(intent);
            boolean z2 = false;
            String schoolFlagValue = studentDatabase.getSchoolFlagValue(account.destination, "AllowToChangePassword");
            // This flag is parsed as an integer, so "01" also counts as 1, while a non-numeric
            // value throws NumberFormatException instead of hiding the option.
            if (schoolFlagValue != null && Integer.parseInt(schoolFlagValue) == 1) {
                z2 = true;
            }
            // Example: a flag of 1 with no start date keeps the option; a flag of 0, a missing
            // flag or a past start date removes it from the general category.
            if (!z2 || ipxStarted)
                ((PreferenceCategory) findPreference("pref_key_general_settings")).removePreference(customPreference);
        }
        boolean z3 = false;
        String schoolFlagValue2 = studentDatabase.getSchoolFlagValue(account.destination, "AccountMgmt_AllowEditEmail");
        ChangeEmailPreference changeEmailPreference = (ChangeEmailPreference) findPreference("ChangeEmail");
        if (changeEmailPreference != null) {
            // Only the exact string "1" enables e-mail editing, so values such as " 1" or "true"
            // count as off.
            if (schoolFlagValue2 != null && schoolFlagValue2.equals("1")) {
                z3 = true;
            } else {
                z3 = false;
            }
            if (ipxStarted)
                z3 = false;
            if (!z3)
                ((PreferenceCategory) findPreference("pref_key_general_settings")).removePreference(changeEmailPreference);
        }
        CustomPreference customPreference2 = (CustomPreference) findPreference("changeProfilePicturePreference");
        if (customPreference2 != null) {
            boolean z4 = false;
            String schoolFlagValue3 = studentDatabase.getSchoolFlagValue(account.destination, "AccountMgmt_AllowEditOfficialPhoto");
            String schoolFlagValue4 = studentDatabase.getSchoolFlagValue(account.destination, "AccountMgmt_AllowEditPersonalPhoto");
            if (schoolFlagValue3 != null) {
                if (schoolFlagValue3.equals("1")) {
                    z4 = true;
                } else {
                    z4 = false;
                }
            }
            // Either photo flag set to "1" is enough: official "0" with personal "1" still keeps
            // the option, because the personal check runs second and can only turn it on.
            if (schoolFlagValue4 != null && schoolFlagValue4.equals("1"))
                z4 = true;
            if (ipxStarted)
                z4 = false;
            customPreference2.summary = getString(R.string.app_account_change_profile_picture);
            customPreference2.visible = false;
            Intent intent2 = new Intent(getContext(), AccountChangeProfilePictureActivity.class);
            intent2.putExtra("appAccountID", i);
            intent2.putExtra("appStudentID", i2);
            customPreference2.setIntent(intent2);
            if (!z4) {
                ((PreferenceCategory) findPreference("pref_key_general_settings")).removePreference(customPreference2);
            }
        }
        CustomPreference customPreference3 = (CustomPreference) findPreference("changePasswordLDAPPreference");
        if (customPreference3 != null) {
            PreferenceGroup preferenceCategory = (PreferenceCategory) findPreference("pref_key_general_settings");
            UserCustFlagDao userCustFlagDao = new UserCustFlagDao(this.app);
            String custFlagUrl = userCustFlagDao.getCustFlagUrl(i2, "ldapClient");
            String ldapUrl = "";
            // removePasswordOption: school uses LDAP, so the normal password option goes;
            // removeLdapOption: no LDAP link, so the LDAP option goes
            boolean removePasswordOption = false;
            boolean removeLdapOption = true;
            // Three outcomes: ldapClient other than "1" removes only the LDAP option; ldapClient
            // "1" with a non-empty ldapDirectLink keeps the LDAP option and drops the plain one;
            // ldapClient "1" with an empty or missing link drops both.
            if (custFlagUrl != null && custFlagUrl.equals("1")) {
                String custFlagUrl2 = userCustFlagDao.getCustFlagUrl(i2, "ldapDirectLink");
                if (custFlagUrl2 == null || custFlagUrl2.equals("")) {
                    removePasswordOption = true;
                } else {
                    removePasswordOption = false;
                }
                ldapUrl = custFlagUrl2;
                // The empty-link result is copied into removeLdapOption before
                // removePasswordOption is forced to true, so the order of these two assignments
                // matters.
                removeLdapOption = removePasswordOption;
                removePasswordOption = true;
            }
            customPreference3.summary = getString(R.string.change_password);
            customPreference3.visible = false;
            Intent intent3 = new Intent(getContext(), AccountChangePasswordLDAPActivity.class);
            intent3.putExtra("ldapUrl", ldapUrl);
            customPreference3.setIntent(intent3);
            // customPreference is the plain password entry found at the start of the method; the
            // null check covers a layout that lacks it.
            if (removePasswordOption && customPreference != null) {
                customPreference.visible = false;
                preferenceCategory.removePreference(customPreference);
            }
            if (removeLdapOption) {
                customPreference3.visible = false;
                preferenceCategory.removePreference(customPreference3);
            }
        }
    }
}
