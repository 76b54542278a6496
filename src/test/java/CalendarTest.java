import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.classroom.ClassroomFragment;
import com.ralravik.eclassstudent.calendar.DateEventService;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Issue 10: the school calendar, lesson attendance and the classroom, on the school stand-in (DiaryServer). */
public class CalendarTest extends AppTest {
    DiaryServer diary;

    @Before
    public void diaryServer() throws Exception {
        diary = DiaryServer.attach(server, "stubs/server/diary-data.json");
    }

    View shown(String text) {
        return byText(current.getWindow().getDecorView(), text);
    }

    @Test
    public void schoolEventShowsOnTheCalendarAndOpensItsDetail() throws Exception {
        login();
        openDrawerItem("School calendar");
        // The refresh button starts the sync service; the platform runs it.
        step("tap:school_calendar_refresh");
        Intent sync;
        do sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); while (!sync.getComponent().getClassName().equals(DateEventService.class.getName()));
        Robolectric.buildService(DateEventService.class, sync).create().startCommand(0, 1);
        settle();
        View event = shown("Sports Day");
        while (!(event.getParent() instanceof ListView)) event = (View) event.getParent();
        ListView list = (ListView) event.getParent();
        list.performItemClick(event, list.getPositionForView(event), 0);
        settle();
        assertNotNull(shown("Stadium"));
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
            if (f instanceof attendance.AttendanceDetailDialog) detail = byText(f.getView(), "Bus delay") != null;
        }
        assertTrue(detail);
    }

    @Test
    public void handedInFileReachesTheSchool() throws Exception {
        login();
        openDrawerItem("Classroom");
        ClassroomFragment classroom = (ClassroomFragment) ((FragmentActivity) current).getSupportFragmentManager().findFragmentByTag("classroomFragment");
        File file = new File(current.getCacheDir(), "essay.txt");
        Files.write(file.toPath(), "My essay".getBytes());
        classroom.uploadFile(file.getPath());
        settle();
        assertTrue(new String(diary.files.get("upload//essay.txt")).equals("My essay"));
    }
}
