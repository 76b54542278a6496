/*
 * Covers the screens reached from the drawer's Settings and About entries: password change in its
 * normal, forced, periodic and LDAP forms, the e-mail dialog, language, profile photos and the
 * help pages. The school's record of the student is the first account of school DEMO on the test
 * server, read through student(). Tests set its userCustFlags before logging in, and afterwards
 * read its Password or UserEmail to see what the app sent. Rows of a settings list are tapped by
 * their title through pick(), and dialogs are read through dialog() and message(). answer() plays
 * the picker, camera and cropper apps so a chosen photo reaches the upload.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.account.AccountChangePasswordActivity;
import com.ralravik.eclassstudent.account.AccountChangeProfilePictureActivity;
import com.ralravik.eclassstudent.main.MainActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Settings and help from the drawer, the help pages, password, e-mail and profile photo. */
public class SettingsTest extends AppTest {
    /**
     * Returns the account object the server answers from, so a put() on it before login changes
     * what the app receives.
     */
    JSONObject student() throws Exception {
        return server.school("DEMO").getJSONArray("accounts").getJSONObject(0);
    }

    /** Taps the row of a settings or help list showing that title. */
    void pick(String title) throws Exception {
        // The row is found by its title, then clicked with its own position and the adapter's item
        // id, the same arguments a real tap passes to the list's listener.
        View row = find(title);
        ListView list = current.findViewById(android.R.id.list);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle();
    }

    AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    String message() {
        // String.valueOf turns a missing message into "null" instead of failing, so an assertion
        // reports the difference.
        return String.valueOf(shadowOf(dialog()).getMessage());
    }

    void submitPassword(String old, String next, String confirm) throws Exception {
        step("type:account_old_password_edit_text=" + old);
        step("type:account_password_edit_text=" + next);
        step("type:account_confirm_edit_text=" + confirm);
        shadowOf(current).clickMenuItem(R.id.action_change_password);
        settle();
    }

    String webPage() throws Exception {
        // Reads the public webView field of whichever activity is current, by reflection; getField
        // finds only public fields. It returns the last URL that view loaded.
        return shadowOf((WebView) current.getClass().getField("webView").get(current)).getLastLoadedUrl();
    }

    @Test
    public void aPasswordChangedInSettingsIsTheOneTheNextLoginUses() throws Exception {
        login();
        openDrawerItem("Settings");
        pick("Change password");
        submitPassword("apple123", "banana99", "banana99");
        // The old password apple123 is accepted and banana99 is stored; confirming the success
        // dialog closes the screen.
        assertEquals(current.getString(R.string.account_password_change_success), message());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(current.isFinishing());
        // The next start logs in with the stored password, which the school now checks.
        assertTrue(launch() instanceof MainActivity);
    }

    @Test
    public void thePasswordFormChecksItsFieldsAndShowsTheSchoolsAnswer() throws Exception {
        login();
        openDrawerItem("Settings");
        pick("Change password");
        AccountChangePasswordActivity screen = (AccountChangePasswordActivity) current;
        // An empty old password and a confirm field that differs produce both field errors from
        // one submit.
        submitPassword("", "banana99", "banana98");
        assertEquals(screen.getString(R.string.error_old_password_empty), String.valueOf(screen.oldLayout.getError()));
        assertEquals(screen.getString(R.string.error_password_different), String.valueOf(screen.confirmLayout.getError()));
        // A new password equal to the old one is refused on the form, with the error on
        // confirmLayoutOld.
        submitPassword("apple123", "apple123", "apple123");
        assertEquals(screen.getString(R.string.account_password_new_same_as_old_password), String.valueOf(screen.confirmLayoutOld.getError()));
        // A wrong old password reaches the school, whose refusal shows in a dialog. After it the
        // screen stays open and the stored password is still apple123.
        submitPassword("pear456", "banana99", "banana99");
        assertEquals(screen.getString(R.string.account_password_old_password_error), message());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(screen.isFinishing());
        assertEquals("apple123", student().getString("Password"));
    }

    @Test
    public void aForcedChangeHoldsTheStudentAndAPeriodicOneReminds() throws Exception {
        // With the forced-change flag, login ends on the password screen, which ignores back and
        // offers the forgot-password dialog.
        student().getJSONObject("userCustFlags").put("EnableForceChangePassword_Student", "1");
        AccountChangePasswordActivity forced = (AccountChangePasswordActivity) login("s1001", "apple123");
        forced.onBackPressed();
        assertFalse(forced.isFinishing());
        step("tap:tv_account_forgot_password");
        assertTrue(forced.getSupportFragmentManager().getFragments().get(0) instanceof app.login.ForgotPasswordDialog);
        submitPassword("apple123", "banana99", "banana99");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // After a successful change the forced screen closes.
        assertTrue(forced.isFinishing());
        // With the periodic flag, the next start shows the same screen as a reminder with
        // mandatoryChange false, and back does close it.
        student().getJSONObject("userCustFlags").put("RequirePasswordPeriod_Student", "1");
        launch();
        AccountChangePasswordActivity reminder = (AccountChangePasswordActivity) current;
        assertFalse(reminder.mandatoryChange);
        reminder.onBackPressed();
        assertTrue(reminder.isFinishing());
    }

    @Test
    public void anLdapAccountChangesItsPasswordOnTheSchoolsPageWithoutPrompts() throws Exception {
        // An LDAP account with a direct link and the forced-change flag still logs in to the
        // drawer, and Change password loads the school's LDAP page instead of the form.
        student().getJSONObject("userCustFlags").put("ldapClient", "1").put("ldapDirectLink", server.base + "/ldap").put("EnableForceChangePassword_Student", "1");
        login();
        openDrawerItem("Settings");
        pick("Change password");
        assertEquals(server.base + "/ldap", shadowOf(((com.ralravik.eclassstudent.account.AccountChangePasswordLDAPActivity) current).webView).getLastLoadedUrl());
    }

    @Test
    public void anLdapAccountWithoutItsLinkStillOpensSettings() throws Exception {
        // Without ldapDirectLink, an LDAP account still reaches the settings screen.
        student().getJSONObject("userCustFlags").put("ldapClient", "1");
        login();
        openDrawerItem("Settings");
        assertTrue(current instanceof com.ralravik.eclassstudent.settings.SettingActionBarActivity);
    }

    @Test
    public void anEmailChangedInSettingsIsStoredByTheSchool() throws Exception {
        login();
        openDrawerItem("Settings");
        pick("E-mail");
        AlertDialog emailDialog = dialog();
        ((EditText) emailDialog.findViewById(R.id.email_input)).setText("chan@mail.test");
        emailDialog.findViewById(R.id.email_confirm_button).performClick();
        settle();
        assertFalse(emailDialog.isShowing());
        assertEquals("chan@mail.test", student().getString("UserEmail"));
    }

    @Test
    public void theFirstOpeningOfSettingsAsksNothing() throws Exception {
        login();
        // Settings tapped straight after login opens with no dialog shown at all.
        step("tap:Settings");
        assertTrue(current instanceof com.ralravik.eclassstudent.settings.SettingActionBarActivity);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aLanguagePickedInSettingsRestartsTheAppInIt() throws Exception {
        login();
        openDrawerItem("Settings");
        Activity settings = current;
        pick("Language");
        // Item 2 of the language list is chosen. The restart notice is the English one, and
        // confirming it finishes Settings and starts MainActivity.
        shadowOf(dialog()).clickOnItem(2);
        settle();
        assertEquals(settings.getString(R.string.app_language_modify_msg_en), message());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(settings.isFinishing());
        assertTrue(current instanceof MainActivity);
    }

    /** Answers the last picker or camera request of the photo screen, as the other app would. */
    File answer(Activity screen, boolean camera) throws Exception {
        // Idling the main looper lets the screen start its picker or camera request before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(screen).getNextStartedActivity();
        File picture = new File(screen.getCacheDir(), "picked.jpg");
        // The camera writes to the EXTRA_OUTPUT URI the screen supplied, so its result carries no
        // data. The gallery result points at a file in the cache directory.
        Uri uri = camera ? request.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : Uri.fromFile(picture);
        // A 200 by 300 bitmap is written as JPEG at quality 90 to that URI.
        Bitmap bitmap = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        try (OutputStream out = screen.getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, camera ? null : new Intent().setData(uri));
        settle();
        // The cropper opens as the new current activity. After its Crop tap, its result code and
        // intent go back to the photo screen, with the cropper's own start intent as the request,
        // and current is set back so later steps act on the photo screen.
        Activity crop = current;
        step("tap:Crop");
        current = screen;
        shadowOf(screen).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        settle();
        return picture;
    }

    int photo(String kind) throws Exception {
        // Returns the HTTP status of the server's photo of student 1001 at school DEMO for the
        // given kind: 200 when one is stored, 404 when none is.
        return ((HttpURLConnection) new URL(server.base + "/photos/DEMO/1001/" + kind).openConnection()).getResponseCode();
    }

    @Test
    public void aPhotoFromTheGalleryOrTheCameraIsCroppedAndUploaded() throws Exception {
        login();
        openDrawerItem("Settings");
        pick("Change profile picture");
        AccountChangeProfilePictureActivity screen = (AccountChangeProfilePictureActivity) current;
        find("official_gallery_button").performClick();
        answer(screen, false);
        // The gallery photo is uploaded as kind O, and the screen's officialPhotoPath points at
        // it.
        assertEquals(200, photo("O"));
        assertTrue(screen.officialPhotoPath.contains("/photos/DEMO/1001/O"));
        // The camera permission is granted and an activity is registered for ACTION_IMAGE_CAPTURE
        // with the DEFAULT category, which an implicit intent started by startActivity needs in
        // order to resolve.
        shadowOf(screen.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ComponentName camera = new ComponentName("camera.app", "camera.app.Capture");
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(camera, capture);
        find("personal_camera_button").performClick();
        answer(screen, true);
        // The camera photo ends with the saved message and is uploaded as kind P.
        assertEquals(screen.getString(R.string.app_account_photo_saved), message());
        assertEquals(200, photo("P"));
        assertTrue(screen.personalPhotoPath.contains("/photos/DEMO/1001/P"));
    }

    @Test
    public void theOfficialPhotoIsUsedAsThePersonalOneAndTakenBack() throws Exception {
        login();
        openDrawerItem("Settings");
        pick("Change profile picture");
        AccountChangeProfilePictureActivity screen = (AccountChangeProfilePictureActivity) current;
        // Turning the switch on links the official photo as the personal one and hides the camera
        // button. Turning it off removes the link (404) and shows the button again.
        screen.photoSwitch.performClick();
        settle();
        assertEquals(200, photo("linked"));
        assertEquals(View.INVISIBLE, screen.personalCameraButton.getVisibility());
        screen.photoSwitch.performClick();
        settle();
        assertEquals(404, photo("linked"));
        assertEquals(View.VISIBLE, screen.personalCameraButton.getVisibility());
    }

    @Test
    public void helpFromTheDrawerOpensTheFaqTermsPrivacyAndAboutPages() throws Exception {
        login();
        openDrawerItem("About");
        Activity help = current;
        // Each pick opens a web page over the help list, so current is set back to the help screen
        // before the next pick.
        pick("FAQ");
        assertTrue(webPage().contains("/faq-stu/"));
        current = help;
        pick("Terms of use");
        assertTrue(webPage().contains("/terms_of_use/"));
        current = help;
        pick("Privacy policy");
        assertTrue(webPage().contains("/privacy_policy/"));
        current = help;
        pick("About us");
        // About us shows the team line and the version line in the app's own views, found by their
        // texts.
        assertTrue(find(current.getString(R.string.lang_eclass_team)).isShown());
        assertTrue(find(current.getString(R.string.lang_cms_version_no) + ": 1.41.1.a.hw.26.07.20").isShown());
    }
}
