/*
 * Drives the app from a cold launch through onboarding, school choice and login to the main
 * screen's navigation drawer, using the inherited launch, login, step and settle helpers, with
 * current holding the screen that the steps act on. Tests that need an account call login first.
 * The others walk the onboarding with step strings such as "tap:Skip" or
 * "type:schoolNameInput=...", and returnTo passes results back between screens. Some tests change
 * the server's stored school data to check what a later launch does with it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ralravik.eclassstudent.R;

import com.ralravik.eclassstudent.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, onboarding, school, login and the main drawer. */
public class StartTest extends AppTest {
    /**
     * Finds a drawer item by its displayed title. String.valueOf turns a null title into the text
     * "null" instead of throwing, and an unmatched title fails the test with an AssertionError
     * instead of returning null.
     */
    MenuItem entry(String title) {
        for (int i = 0; i < drawer().size(); i++) if (title.equals(String.valueOf(drawer().getItem(i).getTitle()))) return drawer().getItem(i);
        throw new AssertionError("no drawer entry " + title);
    }

    @Test
    public void aFreshStartLogsTheStudentInToTheDrawerOfHisModules() throws Exception {
        login();
        // The drawer follows the account's modules: these two entries must be shown and the health
        // code entry hidden for this student.
        assertTrue(entry("School news").isVisible());
        assertTrue(entry("eAttendance").isVisible());
        assertFalse(entry("Health code").isVisible());
        // An entry tapped in the open drawer puts its screen in once the drawer has closed.
        step("tap:Weekly diary");
        // The fragment is looked up by tag, so if it is missing the test ends in a
        // NullPointerException rather than a failed assertion.
        assertTrue(((androidx.fragment.app.FragmentActivity) current).getSupportFragmentManager().findFragmentByTag("WeeklyDiaryViewPagerFragment").isVisible());
    }

    @Test
    public void nextAloneTurnsEveryOnboardingPageToTheSchoolPage() throws Exception {
        launch();
        // One tap on next leaves the first page and brings up the Skip link.
        step("tap:nextbutton");
        assertTrue(find("Skip").isShown());
        // Five more taps pass the remaining onboarding pages and end on the school list.
        for (int page = 0; page < 5; page++) step("tap:nextbutton");
        assertTrue(current instanceof com.ralravik.eclassstudent.login.OnboardPageSchoolListActivity);
    }

    /** Hands the finished screen's result to the screen that started it, as the platform does. */
    void returnTo(android.app.Activity starter) throws Exception {
        // The finished screen is kept before current is switched back, because its result code and
        // result intent are read from it after the swap.
        android.app.Activity done = current;
        current = starter;
        // The result is delivered against the intent that the starter last started for a result,
        // so each returnTo call must match that starter's most recent such start.
        shadowOf(starter).receiveResult(shadowOf(starter).getNextStartedActivityForResult().intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        settle();
    }

    @Test
    public void theGoogleButtonSignsInThroughGooglesScreen() throws Exception {
        launch();
        for (String step : "tap:Skip;tap:nextbutton;tap:nextbutton;type:schoolNameInput=Demo Secondary School;tap:nextButton;tap:Log in".split(";")) step(step);
        android.app.Activity form = current;
        step("tap:Sign in with Google");
        // The screen in caller right after the tap is the one the account pick returns to. The two
        // returnTo calls then walk back in the reverse order of starting: picker to hub, then hub
        // to the login form.
        android.app.Activity hub = caller;
        step("tap:s1001@demo-school.test");
        returnTo(hub);
        returnTo(form);
        assertTrue(current instanceof com.ralravik.eclassstudent.main.MainActivity);
    }

    @Test
    public void aStartWhoseSavedLoginFailsOpensTheLoginForm() throws Exception {
        login();
        // Changing the stored password on the server after login makes the saved credentials fail
        // at the next launch.
        server.school("DEMO").getJSONArray("accounts").getJSONObject(0).put("Password", "banana99");
        assertTrue(launch() instanceof LoginActivity);
    }

    @Test
    public void aSecondStartOpensTheMainScreenOfTheSavedAccount() throws Exception {
        login();
        assertTrue(launch() instanceof com.ralravik.eclassstudent.main.MainActivity);
    }

    @Test
    public void forgotPasswordSendsTheResetMailToTheAccountsAddress() throws Exception {
        launch();
        for (String step : "tap:Skip;tap:nextbutton;tap:nextbutton;type:schoolNameInput=Demo Secondary School;tap:nextButton;tap:Log in;tap:Forgot password?".split(";")) step(step);
        // The reset form is a dialog, so its fields are found in the latest dialog's window rather
        // than in current.
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) form.findViewById(R.id.forgot_login_id)).setText("s1001");
        ((TextView) form.findViewById(R.id.forgot_email)).setText("s1001@demo-school.test");
        form.findViewById(R.id.forgot_submit).performClick();
        settle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The success dialog's message starts with the app's sent text, followed by the mail
        // domain.
        assertTrue(message.getText().toString().startsWith(current.getString(R.string.authorizeEmail_sent_success_message) + " demo-school.test"));
    }

    @Test
    public void aSchoolPickedOnTheLoginFormGetsItsSignInOptions() throws Exception {
        launch();
        for (String step : "tap:Skip;tap:nextbutton;tap:nextbutton;type:schoolNameInput=Demo Secondary School;tap:nextButton;tap:Log in;tap:schoolNameView".split(";")) step(step);
        ((View) find("Demo Secondary School").getParent()).performClick();
        settle();
        // GetSSOConfig's reply is kept as the school's flags (its Google sign-in); the list returns the school.
        assertEquals("1", new app.accountdb.StudentDatabase(current, 3).getSchoolFlagValue("DEMO", "Google"));
        // current finishing shows that the school list closed itself after the pick.
        assertTrue(current.isFinishing());
    }

    @Test
    public void clearBackupDataClearsTheDevicesDataOnceConfirmed() throws Exception {
        login();
        openDrawerItem("Clear backup data");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(shadowOf((ActivityManager) current.getSystemService(Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared());
    }

    @Test
    public void aWrongPasswordFailsTheLoginOnTheLoginScreen() throws Exception {
        assertTrue(login("s1001", "pear456") instanceof LoginActivity);
        // A failed login stays on LoginActivity and reports it with a toast carrying the
        // login_failed text.
        assertEquals(current.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
    }
}
