import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;

import com.ralravik.eclassstudent.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Issue 4: the start, onboarding, school, login and the main drawer. */
public class StartTest extends AppTest {
    MenuItem entry(String title) {
        for (int i = 0; i < drawer().size(); i++) if (title.equals(String.valueOf(drawer().getItem(i).getTitle()))) return drawer().getItem(i);
        throw new AssertionError("no drawer entry " + title);
    }

    @Test
    public void aFreshStartLogsTheStudentInToTheDrawerOfHisModules() throws Exception {
        login();
        assertTrue(entry("School news").isVisible());
        assertTrue(entry("eAttendance").isVisible());
        assertFalse(entry("iMail").isVisible());
    }

    @Test
    public void aSecondStartOpensTheMainScreenOfTheSavedAccount() throws Exception {
        login();
        assertTrue(launch() instanceof com.ralravik.eclassstudent.main.MainActivity);
    }

    @Test
    public void aWrongPasswordFailsTheLoginOnTheLoginScreen() throws Exception {
        assertTrue(login("s1001", "pear456") instanceof LoginActivity);
        assertEquals(current.getString(com.ralravik.eclassstudent.R.string.login_failed), ShadowToast.getTextOfLatestToast());
    }
}
