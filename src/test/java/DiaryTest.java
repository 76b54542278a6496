import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import app.homework.HomeworkListFragment;
import app.homework.WeeklyDiaryEditFragment;
import app.homework.WeeklyDiaryFragment;
import app.homework2.HomeworkWebViewFragment;
import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Issue 9: the weekly diary and eHomework, on the school stand-in's diary requests (DiaryServer). */
public class DiaryTest extends AppTest {
    DiaryServer diary;

    @Before
    public void diaryServer() throws Exception {
        diary = DiaryServer.attach(server, "stubs/server/diary-data.json");
    }

    View shown(String text) {
        return byText(current.getWindow().getDecorView(), text);
    }

    @SuppressWarnings("unchecked")
    <T> T fragment(Class<T> type) {
        for (Fragment f : ((FragmentActivity) current).getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return (T) f;
        return null;
    }

    /** Pulls the weekly diary's lists down, as a swipe does. */
    void refreshDiary() throws Exception {
        for (Fragment page : fragment(WeeklyDiaryFragment.class).getChildFragmentManager().getFragments()) ((HomeworkListFragment) page).onRefresh();
        settle();
    }

    @Test
    public void weeklyDiaryListsTheArticlesAndRefreshesThem() throws Exception {
        login();
        openDrawerItem("Weekly diary");
        assertNotNull(shown("Charlotte's Web"));
        assertEquals("Read by teacher", ((android.widget.TextView) find("diary_article_note")).getText().toString());
        diary.data.getJSONObject("DEMO").getJSONObject("1001").getJSONArray("Article").put(new JSONObject("{ArticleID: 51, HomeworkID: 1, Title: 'Sports day', Content: 'We ran.', WordCount: 2,"
                + " TeacherHasRead: 0, TeacherComment: '', ExcellentArticle: 0, SubmitTime: 'today 10:00:00', Type: '1'}"));
        refreshDiary();
        assertNotNull(shown("Sports day"));
    }

    @Test
    public void articleSubmittedWithAPhotoComesBackInTheListAfterARefresh() throws Exception {
        Activity main = login();
        openDrawerItem("Weekly diary");
        step("tap:weeklyDiaryHomeworkActivityIcon");
        View row = shown("My weekend");
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        settle();
        step("type:title=Picnic");
        step("type:content=We went to the park.");
        // The camera app writes the photo where the editor asked it to.
        WeeklyDiaryEditFragment editor = fragment(WeeklyDiaryEditFragment.class);
        File photo = editor.createImageFile();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photo));
        editor.onActivityResult(0, Activity.RESULT_OK, null);
        step("tap:menu_save");
        JSONObject article = diary.data.getJSONObject("DEMO").getJSONObject("1001").getJSONArray("Article").getJSONObject(1);
        assertEquals("Picnic", article.getString("Title"));
        assertEquals(1, article.getJSONArray("Attachment").getJSONObject(0).getInt("Type"));
        assertTrue(diary.files.containsKey("diary/1.jpg"));
        current = main;
        refreshDiary();
        View title = shown("Picnic");
        assertNotNull(((View) title.getParent()).findViewById(0x7f0a00b0));
    }

    @Test
    public void eHomeworkListsTheHomeworkAndOpensItsPage() throws Exception {
        login();
        openDrawerItem("eHomework");
        View item = shown("Maths exercise 3B");
        ((View) item.getParent()).performClick();
        settle();
        HomeworkWebViewFragment page = fragment(HomeworkWebViewFragment.class);
        assertTrue(page.getArguments().getString("HomeworkURL").startsWith("homework/view.php?hw=11&parLang="));
    }

    @Test
    public void dateRangeOfMoreThan31DaysIsRefused() throws Exception {
        login();
        openDrawerItem("eHomework");
        ((ViewPager) find("viewpager")).setCurrentItem(2);
        settle();
        app.homework2.HomeworkFragment byDate = null;
        for (Fragment page : fragment(app.homework2.QueryFragment.class).getChildFragmentManager().getFragments()) {
            if (((app.homework2.HomeworkFragment) page).pageStatus == 2) byDate = (app.homework2.HomeworkFragment) page;
        }
        pickStartDate(byDate, LocalDate.now().minusDays(40));
        assertNotNull(shown("The date range can be at most 31 days."));
        pickStartDate(byDate, LocalDate.now().plusDays(1));
        assertNotNull(shown("The start date must not be after the end date."));
    }

    void pickStartDate(app.homework2.HomeworkFragment page, LocalDate day) throws Exception {
        page.startDateView.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        settle();
    }
}
