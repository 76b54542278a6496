/*
 * Logs in as the seeded student, opens the school calendar, lesson attendance, classroom and
 * eAttendance pages from the drawer, and checks what the servers' seeded data makes each one show.
 * Every test starts with a fresh login from AppTest, and settle() runs the looper until the app is
 * quiet. The classroom tests share classroom(), which finds the page's fragment, and follow(),
 * which hands links to its WebViewClient. The recording test reads diary.files to see what was
 * uploaded, and the eAttendance test edits diary.data to change the server's next answer.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.attendance.AttendanceFragment;
import app.attendance.MonthFragment;
import app.classroom.ClassroomFragment;
import app.classroom.RecordDialogListener;
import app.classroom.RecorderFragment;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.calendar.DateEventService;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

/** The school calendar, lesson attendance and the classroom, on the school stand-in (DiaryServer). */
public class CalendarTest extends AppTest {
    /**
     * Searches the whole window for a visible TextView whose text matches exactly, and returns
     * null when there is none.
     */
    View shown(String text) {
        return byText(current.getWindow().getDecorView(), text);
    }

    @Test
    public void schoolEventShowsOnTheCalendarAndOpensItsDetail() throws Exception {
        login();
        openDrawerItem("School calendar");
        // The toolbar's menu button opens the drawer.
        assertTrue(homeOpensDrawer());
        // The refresh button starts the sync service; the platform runs it.
        step("tap:school_calendar_refresh");
        Intent sync;
        // The login and the page may have started other services, so intents are dropped until
        // DateEventService's one; if none comes, sync ends up null and the call on it throws.
        do sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); while (!sync.getComponent().getClassName().equals(DateEventService.class.getName()));
        // Robolectric does not run started services on its own, so the service is built from the
        // found intent and given one start command (flags 0, startId 1).
        Robolectric.buildService(DateEventService.class, sync).create().startCommand(0, 1);
        settle();
        View event = shown("Sports Day");
        while (!(event.getParent() instanceof ListView)) event = (View) event.getParent();
        ListView list = (ListView) event.getParent();
        list.performItemClick(event, list.getPositionForView(event), 0);
        settle();
        assertNotNull(shown("Stadium"));
        // The event's hours are shown too.
        assertTrue(find("event_time").isShown() && ((android.widget.TextView) find("event_time")).getText().toString().startsWith("09:00"));
    }

    @Test
    public void lessonAttendanceShowsOnTheCalendarAndItsDetail() throws Exception {
        login();
        openDrawerItem("Lesson attendance");
        View lesson = shown("08:30-09:10");
        ((View) lesson.getParent()).performClick();
        settle();
        boolean detail = false;
        for (Fragment f : ((FragmentActivity) current).getSupportFragmentManager().getFragments()) {
            // The flag takes the result of the last AttendanceDetailDialog found among the
            // fragments.
            if (f instanceof attendance.AttendanceDetailDialog) detail = byText(f.getView(), "Bus delay") != null;
        }
        assertTrue(detail);
    }

    ClassroomFragment classroom() throws Exception {
        login();
        openDrawerItem("Classroom");
        // Each call logs in afresh; the result is null if the page was added under another tag.
        return (ClassroomFragment) ((FragmentActivity) current).getSupportFragmentManager().findFragmentByTag("classroomFragment");
    }

    /** The classroom page follows a link, as a tap on it there does; whether the app takes it over. */
    boolean follow(ClassroomFragment classroom, String url) {
        // True means the app handles the link itself; false means the web view loads it.
        return shadowOf(classroom.webView).getWebViewClient().shouldOverrideUrlLoading(classroom.webView, url);
    }

    @Test
    public void classroomLinksOpenWhereTheySay() throws Exception {
        ClassroomFragment classroom = classroom();
        // The token is the user id that login() typed.
        assertTrue(shadowOf(classroom.webView).getLastLoadedUrl().startsWith(server.base + "/DEMO/api/eClassApp/sso_intranet.php?token=s1001&parLang="));
        // The window.open override goes into the loaded page; one run on the blank view before it is lost.
        assertEquals(null, shadowOf(classroom.webView).getLastEvaluatedJavascript());
        // Robolectric's web view never finishes a page, so onPageFinished is called here to run
        // the injection.
        shadowOf(classroom.webView).getWebViewClient().onPageFinished(classroom.webView, shadowOf(classroom.webView).getLastLoadedUrl());
        assertTrue(shadowOf(classroom.webView).getLastEvaluatedJavascript().contains("window.location.href = 'windowopen://'+url"));
        // The school answers the page that the web view loads.
        fetch(shadowOf(classroom.webView).getLastLoadedUrl());
        // So do the pages of the menu's Home, eContent and Assessment, picked as a tap on each does.
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) classroom.getView().findViewById(R.id.toolbarUpFragment)).getMenu();
        // Each pair holds a menu title and the heading the server's page for it carries.
        for (String[] page : new String[][]{{"Home", "classrooms.php"}, {"eContent", "econtent.php"}, {"Assessment", "assessment.php"}}) {
            menu.performIdentifierAction(item(menu, page[0]).getItemId(), 0);
            assertTrue(fetch(shadowOf(classroom.webView).getLastLoadedUrl()).contains("<h1>" + page[1] + "</h1>"));
        }
        // A course link of the school stays in the web view, but the app keeps its course id.
        assertFalse(follow(classroom, server.base + "/DEMO/home/classroom.php?app_course_id=42"));
        assertEquals("42", classroom.courseId);
        // The injected script rewrites window.open into this scheme; the app starts an activity
        // with the rest of the link as its data.
        assertTrue(follow(classroom, "windowopen://https://docs.example/a.pdf"));
        assertEquals("https://docs.example/a.pdf", shadowOf(current).getNextStartedActivity().getDataString());
        assertTrue(follow(classroom, "applink://meeting"));
        assertEquals("applink://meeting", shadowOf(current).getNextStartedActivity().getDataString());
    }

    @Test
    public void fileChosenForAHandInGoesToThePage() throws Exception {
        ClassroomFragment classroom = classroom();
        // A one-slot array, so the callback lambda can store the chosen uris.
        Uri[][] handed = new Uri[1][];
        shadowOf(classroom.webView).getWebChromeClient().onShowFileChooser(classroom.webView, uris -> handed[0] = uris, null);
        ShadowActivity.IntentForResult chooser = shadowOf(current).getNextStartedActivityForResult();
        // Answers the chooser as if the user had picked a file.
        shadowOf(current).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/essay.txt")));
        assertEquals("content://files/essay.txt", handed[0][0].toString());
    }

    @Test
    public void voiceRecordingIsPlayedAndHandedIn() throws Exception {
        ClassroomFragment classroom = classroom();
        follow(classroom, server.base + "/DEMO/home/classroom.php?app_course_id=42");
        // Task 5 and group 2 come back later in display_handin_file('5','2').
        String link = "classroomapi://voiceRecorder/open?" + Uri.encode("{task_id: '5', group_id: '2', pv_folder: 'voice'}");
        // Without the microphone allowed the app asks for it first.
        follow(classroom, link);
        // Drops the next started activity, if any, that the first follow started.
        shadowOf(current).getNextStartedActivity();
        assertTrue(shadowOf(current).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.RECORD_AUDIO));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        follow(classroom, link);
        settle();
        RecorderFragment recorder = null;
        for (Fragment f : ((FragmentActivity) current).getSupportFragmentManager().getFragments()) if (f instanceof RecorderFragment) recorder = (RecorderFragment) f;
        // Cancel, confirmed while recording, stops the recorder as Stop does before the dialog closes.
        recorder.getView().findViewById(R.id.buttonRecord).performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        while (recorder.totalDuration == 0) shadowOf(Looper.getMainLooper()).runOneTask();
        new RecordDialogListener(recorder, 0).onClick(null, DialogInterface.BUTTON_POSITIVE);
        // The recorder ends in state 2, the same state it returns to after playback further down.
        assertEquals(2, recorder.state);
        follow(classroom, link);
        settle();
        // Takes the new recorder, not the cancelled one that may still be held by the fragment
        // manager.
        for (Fragment f : ((FragmentActivity) current).getSupportFragmentManager().getFragments()) if (f instanceof RecorderFragment && f != recorder) recorder = (RecorderFragment) f;
        // Three seconds of speech; the recording clock ticks once before Stop.
        recorder.getView().findViewById(R.id.buttonRecord).performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        while (recorder.totalDuration == 0) shadowOf(Looper.getMainLooper()).runOneTask();
        // Under Robolectric the recorder writes nothing, so these bytes become the content the
        // upload check expects.
        Files.write(new File(recorder.filePath).toPath(), "voice".getBytes());
        recorder.getView().findViewById(R.id.buttonStop).performClick();
        app.core4.TaggedWorker.player = null;
        // MediaInfo(3000, 0) gives the file a 3000 ms length and no preparation delay, so the
        // label reads 00:03 once playback ends.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorder.filePath), new ShadowMediaPlayer.MediaInfo(3000, 0));
        recorder.getView().findViewById(R.id.buttonPlay).performClick();
        assertEquals(3, recorder.state);
        // Settling lets the 3000 ms of playback run out, which takes the state from 3 back to 2.
        settle();
        assertEquals(2, recorder.state);
        assertEquals("00:03", recorder.timeLabel.getText().toString());
        recorder.getView().findViewById(R.id.buttonUpload).performClick();
        settle();
        // The upload is stored under upload/, course 42 (set by the first follow), then the file's
        // name.
        assertEquals("voice", new String(diary.files.get("upload/42/" + new File(recorder.filePath).getName())));
        assertEquals("display_handin_file('5','2')", shadowOf(classroom.webView).getLastEvaluatedJavascript());
    }

    MonthFragment month(AttendanceFragment attendance, int page) {
        // Page 12 is the current month, and each page below it is one month earlier.
        return (MonthFragment) attendance.pagerAdapter.instantiateItem(attendance.viewPager, page);
    }

    @Test
    public void eAttendanceShowsEachMonthsDaysAndAsksAgainOnAPull() throws Exception {
        login();
        openDrawerItem("eAttendance");
        AttendanceFragment attendance = (AttendanceFragment) ((FragmentActivity) current).getSupportFragmentManager().findFragmentByTag("EAttendanceFragment");
        View today = month(attendance, 12).getView();
        assertEquals(String.valueOf(LocalDate.now().getDayOfMonth()), ((TextView) today.findViewById(R.id.attendance_usejapan_bottomView)).getText().toString());
        assertEquals("Late", ((TextView) today.findViewById(R.id.text_pm_status)).getText().toString());
        assertEquals("5", ((TextView) today.findViewById(R.id.text_pm_count)).getText().toString());
        // The first ask brought the earlier months too.
        LocalDate before = LocalDate.now().minusDays(35);
        // The page is 12 minus the months between now and 35 days ago: on the 10th, 35 days back
        // falls in the previous month, so the page is 11; on the 3rd it can reach two months back,
        // giving page 10.
        int page = 12 - (LocalDate.now().getYear() * 12 + LocalDate.now().getMonthValue() - before.getYear() * 12 - before.getMonthValue());
        attendance.viewPager.setCurrentItem(page);
        settle();
        assertEquals("Absent", ((TextView) month(attendance, page).getView().findViewById(R.id.text_am_status)).getText().toString());
        attendance.viewPager.setCurrentItem(12);
        settle();
        // Changes the PM time of the first attendance record of school DEMO, student 1001, so that
        // the next answer differs from the first one.
        diary.data.getJSONObject("DEMO").getJSONObject("1001").getJSONArray("Attendance").getJSONObject(0).put("PMTimeString", "early leave");
        // Setting the list refreshing fires its pull handler, which asks the server again.
        month(attendance, 12).listView.setRefreshing();
        settle();
        assertEquals("Early leave", ((TextView) today.findViewById(R.id.text_pm_status)).getText().toString());
        // Back home and eAttendance again: the same fragment is put back and shows the month anew.
        step("back");
        openDrawerItem("eAttendance");
        // The fragment is put back with a new view, so today is looked up again from the current
        // page.
        today = month(attendance, attendance.viewPager.getCurrentItem()).getView();
        assertEquals(String.valueOf(LocalDate.now().getDayOfMonth()), ((TextView) today.findViewById(R.id.attendance_usejapan_bottomView)).getText().toString());
        assertEquals("Early leave", ((TextView) today.findViewById(R.id.text_pm_status)).getText().toString());
    }
}
