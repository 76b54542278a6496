/*
 * Robolectric tests of the weekly diary and eHomework screens. Each test logs in, opens a drawer
 * item and drives the screens. Some tests change the diary server's JSON (diary.data, school DEMO,
 * user 1001) before refreshDiary, and saves are read back from that JSON. shown, fragment and
 * tapRow find views, attached fragments and list rows. openEditor, takePhoto, tapTile, choose and
 * closeTo work the diary editor: photos are written to the file the editor's createImageFile
 * returns, and results of sub-screens are handed back by hand. page picks an eHomework pager page
 * by its pageStatus.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import app.homework.HomeworkListFragment;
import app.homework.WeeklyDiaryEditFragment;
import app.homework.WeeklyDiaryFragment;
import app.homework2.HomeworkWebViewFragment;
import com.ralravik.eclassstudent.R;
import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** The weekly diary and eHomework, on the school stand-in's diary requests (DiaryServer). */
public class DiaryTest extends AppTest {
    View shown(String text) {
        // Searches the whole window; the tests take null as "not shown".
        return byText(current.getWindow().getDecorView(), text);
    }

    @SuppressWarnings("unchecked")
    <T> T fragment(Class<T> type) {
        // Only fragments attached directly to the activity's manager are searched, and the first
        // match is returned; a fragment nested in a child manager is not found here.
        for (Fragment f : ((FragmentActivity) current).getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return (T) f;
        return null;
    }

    /** Pulls the weekly diary's lists down, as a swipe does. */
    void refreshDiary() throws Exception {
        // Every child page of the diary is cast to HomeworkListFragment, and onRefresh is called
        // directly instead of a swipe gesture.
        for (Fragment page : fragment(WeeklyDiaryFragment.class).getChildFragmentManager().getFragments()) ((HomeworkListFragment) page).onRefresh();
        settle();
    }

    @Test
    public void weeklyDiaryListsTheArticlesAndRefreshesThem() throws Exception {
        login();
        openDrawerItem("Weekly diary");
        assertNotNull(shown("Charlotte's Web"));
        assertEquals("Read by teacher", ((android.widget.TextView) find("diary_article_note")).getText().toString());
        // org.json accepts the unquoted keys and single quotes, so article 51 can be written
        // inline.
        diary.data.getJSONObject("DEMO").getJSONObject("1001").getJSONArray("Article").put(new JSONObject("{ArticleID: 51, HomeworkID: 1, Title: 'Sports day', Content: 'We ran.', WordCount: 2,"
                + " TeacherHasRead: 0, TeacherComment: '', ExcellentArticle: 0, SubmitTime: 'today 10:00:00', Type: '1'}"));
        refreshDiary();
        assertNotNull(shown("Sports day"));
    }

    @Test
    public void diarySearchFindsArticlesByTitleOrHomework() throws Exception {
        login();
        openDrawerItem("Weekly diary");
        step("tap:search");
        step("type:search_src_text=spider web");
        // "spider web" matches neither the article's title nor its homework, so the list empties.
        assertNull(shown("Charlotte's Web"));
        step("type:search_src_text=charlotte");
        assertNotNull(shown("Charlotte's Web"));
        step("type:search_src_text=book I like");
        // Matched through its homework rather than its title.
        assertNotNull(shown("Charlotte's Web"));
    }

    /** From the diary's homework screen, the editor of the homework "My weekend". */
    WeeklyDiaryEditFragment openEditor() throws Exception {
        openDrawerItem("Weekly diary");
        step("tap:weeklyDiaryHomeworkActivityIcon");
        // Opens the homework's row, which shows its editor.
        tapRow("My weekend");
        return fragment(WeeklyDiaryEditFragment.class);
    }

    /** Taps the list row showing that text. */
    void tapRow(String text) throws Exception {
        View row = shown(text);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        settle();
    }

    @Test
    public void articleIsEditedKeepingItsLinkUntilItsHomeworkIsDue() throws Exception {
        login();
        openDrawerItem("Weekly diary");
        // Its homework is past due: the article can only be read.
        tapRow("Charlotte's Web");
        // No edit entry is offered while the homework is past due.
        assertNull(find("menu_edit"));
        step("back");
        // The second homework's due date is moved forward, and refreshDiary makes the list load it
        // again.
        diary.data.getJSONObject("DEMO").getJSONObject("1001").getJSONArray("HomeworkList").getJSONObject(1).put("DueDate", "today+1 23:59:00");
        refreshDiary();
        tapRow("Charlotte's Web");
        step("tap:menu_edit");
        step("type:content=A pig, a spider and a fair.");
        step("tap:menu_save");
        JSONObject article = diary.data.getJSONObject("DEMO").getJSONObject("1001").getJSONArray("Article").getJSONObject(0);
        assertEquals("A pig, a spider and a fair.", article.getString("Content"));
        // Attachment 500 is still the article's first attachment after the edit.
        assertEquals(500, article.getJSONArray("Attachment").getJSONObject(0).getInt("AttachmentID"));
    }

    /** A photo the camera app writes where the editor asked it to. */
    void takePhoto(WeeklyDiaryEditFragment editor) throws Exception {
        // The bitmap goes to the very file the editor created, the file it expects the camera to
        // fill.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(editor.createImageFile()));
        // Request code 0 and null data: the editor reads the file it created, not the result
        // intent.
        editor.onActivityResult(0, Activity.RESULT_OK, null);
    }

    /** Taps the attachment tile at that place of the editor's strip. */
    void tapTile(WeeklyDiaryEditFragment editor, int position) throws Exception {
        editor.recyclerView.measure(0, 0);
        // Measuring and laying out the strip at 2000 x 300 binds its view holders; without a
        // layout, findViewHolderForAdapterPosition returns null.
        editor.recyclerView.layout(0, 0, 2000, 300);
        editor.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Picks that row of the add tile's choice list (camera, gallery, link). */
    void choose(WeeklyDiaryEditFragment editor, int choice) throws Exception {
        // The last item of the strip is the add tile.
        tapTile(editor, editor.items.size() - 1);
        settle();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // The choice is the list position and the row id, with no row view.
        list.getListView().performItemClick(null, choice, choice);
    }

    @Test
    public void leavingAnUnsentEntryReturnsToTheListWithItsDraftKept() throws Exception {
        login();
        openEditor();
        step("type:title=Picnic");
        step("back");
        // Back leaves the editor, so its fragment is no longer attached.
        assertNull(fragment(WeeklyDiaryEditFragment.class));
        tapRow("My weekend");
        // The unsent title comes back when the same homework is opened again.
        assertEquals("Picnic", ((EditText) find("title")).getText().toString());
    }

    @Test
    public void addTileShowsAndOpensItsChoices() throws Exception {
        login();
        WeeklyDiaryEditFragment editor = openEditor();
        View tile = editor.recyclerView.findViewHolderForAdapterPosition(editor.items.size() - 1).itemView;
        android.graphics.Rect onScreen = new android.graphics.Rect();
        // The add tile must be visible and at least 48 x 48 pixels on screen.
        assertTrue(tile.getGlobalVisibleRect(onScreen) && onScreen.width() >= 48 && onScreen.height() >= 48);
        tile.performClick();
        settle();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Take a photo", String.valueOf(choices.getAdapter().getItem(0)));
        assertEquals("Choose from gallery", String.valueOf(choices.getAdapter().getItem(1)));
        assertEquals("Add a link", String.valueOf(choices.getAdapter().getItem(2)));
    }

    @Test
    public void articleSubmittedWithAPhotoComesBackInTheListAfterARefresh() throws Exception {
        Activity main = login();
        WeeklyDiaryEditFragment editor = openEditor();
        step("type:title=Picnic");
        step("type:content=We went to the park.");
        takePhoto(editor);
        step("tap:menu_save");
        // The new article follows the one already on the server, at index 1.
        JSONObject article = diary.data.getJSONObject("DEMO").getJSONObject("1001").getJSONArray("Article").getJSONObject(1);
        assertEquals("Picnic", article.getString("Title"));
        // Attachment Type 1 marks the photo.
        assertEquals(1, article.getJSONArray("Attachment").getJSONObject(0).getInt("Type"));
        assertTrue(diary.files.containsKey("diary/1.jpg"));
        current = main;
        refreshDiary();
        View title = shown("Picnic");
        // The list row holding the title also shows the article's image.
        assertNotNull(((View) title.getParent()).findViewById(R.id.diary_article_image));
    }

    @Test
    public void photoFromTheGalleryAndALinkAreAttached() throws Exception {
        login();
        WeeklyDiaryEditFragment editor = openEditor();
        step("type:title=Zoo");
        choose(editor, 1);
        // The photo picker answers with a picture of the phone.
        ShadowActivity.IntentForResult picker = shadowOf(current).getNextStartedActivityForResult();
        shadowOf(current).getNextStartedActivity();
        File picture = new File(current.getCacheDir(), "zoo.jpg");
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(picture));
        shadowOf(current).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle();
        choose(editor, 2);
        settle();
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) ((ViewGroup) input.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0)).setText("https://zoo.example/");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        step("tap:menu_save");
        JSONArray attachments = diary.data.getJSONObject("DEMO").getJSONObject("1001").getJSONArray("Article").getJSONObject(1).getJSONArray("Attachment");
        assertEquals(1, attachments.getJSONObject(0).getInt("Type"));
        // The only photo is marked to show in the list.
        assertEquals(1, attachments.getJSONObject(0).getInt("ShowInList"));
        // The link follows the photo as the second attachment.
        assertEquals("https://zoo.example/", attachments.getJSONObject(1).getString("Url"));
    }

    /** Hands the result of the screen shown back to the one that opened it, as the platform does when it closes. */
    void closeTo(Activity opener) throws Exception {
        // Uses the code and intent the closing screen passed to setResult; current then points
        // back at the opener.
        shadowOf(opener).receiveResult(current.getIntent(), shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
        current = opener;
        settle();
    }

    int cover(WeeklyDiaryEditFragment editor, int position) {
        // The showInList flag of the strip item at that position, 1 for the photo that stands in
        // the list.
        return ((app.model.ArticleAttachment) editor.items.get(position)).showInList;
    }

    @Test
    public void attachedPhotoIsShownHiddenAndDeleted() throws Exception {
        login();
        WeeklyDiaryEditFragment editor = openEditor();
        Activity editing = current;
        takePhoto(editor);
        takePhoto(editor);
        // The first photo taken shows in the list.
        assertEquals(1, cover(editor, 0));
        // The second photo shown in the list instead of the first.
        tapTile(editor, 1);
        settle();
        step("tap:Show in list");
        step("back");
        closeTo(editing);
        // Only one photo shows in the list at a time: choosing the second clears the first.
        assertEquals(0, cover(editor, 0));
        assertEquals(1, cover(editor, 1));
        // Hidden again, the first in the strip stands in the list.
        tapTile(editor, 1);
        settle();
        step("tap:Hide from list");
        step("back");
        closeTo(editing);
        // With none chosen, the first in the strip shows in the list again.
        assertEquals(1, cover(editor, 0));
        // Deleted: the other becomes the one in the list.
        tapTile(editor, 0);
        settle();
        step("tap:weekly_diary_add_image_delete_button");
        closeTo(editing);
        // One photo plus the add tile: two photos and the tile made 3 items before the delete.
        assertEquals(2, editor.items.size());
        assertEquals(1, cover(editor, 0));
    }

    app.homework2.HomeworkFragment page(int status) {
        for (Fragment page : fragment(app.homework2.QueryFragment.class).getChildFragmentManager().getFragments()) {
            // The pages are matched by pageStatus, 0 for today, 1 for to-do and 2 for the date
            // range, and not by their position in the manager.
            if (((app.homework2.HomeworkFragment) page).pageStatus == status) return (app.homework2.HomeworkFragment) page;
        }
        return null;
    }

    @Test
    public void eHomeworkListsTheHomeworkAndOpensItsPage() throws Exception {
        login();
        openDrawerItem("eHomework");
        // The to-do page searches the titles.
        ((ViewPager) find("viewpager")).setCurrentItem(1);
        settle();
        step("tap:ehomework_search");
        step("type:search_src_text=science");
        // "science" does not match that title, so it drops out of the to-do page.
        assertNull(byText(page(1).rootView, "Maths exercise 3B"));
        // Matches regardless of case: "exercise 3b" finds "Maths exercise 3B".
        step("type:search_src_text=exercise 3b");
        View item = byText(page(1).rootView, "Maths exercise 3B");
        ((View) item.getParent()).performClick();
        settle();
        HomeworkWebViewFragment page = fragment(HomeworkWebViewFragment.class);
        // The page gets the homework's address on the server, hw=11, with a language parameter.
        assertTrue(page.getArguments().getString("HomeworkURL").startsWith(server.base + "/DEMO/homework/view.php?hw=11&parLang="));
        // The address the web view loads answers the homework's page.
        assertTrue(fetch(shadowOf((android.webkit.WebView) find("web_view")).getLastLoadedUrl()).contains("<h3>Maths exercise 3B</h3><p>Questions 1-10</p>"));
    }

    @Test
    public void todaysHomeworkAndItsImageShowOnTheFirstPage() throws Exception {
        login();
        openDrawerItem("eHomework");
        // Pulled down, the list brings the class's homework images too.
        page(0).onRefresh();
        settle();
        View today = page(0).rootView;
        assertNotNull(byText(today, "Science worksheet"));
        // The to-do homework is not on today's page.
        assertNull(byText(today, "Maths exercise 3B"));
        today.findViewById(R.id.ehomework_image).performClick();
        settle();
        assertTrue(fragment(app.homework2.ImageViewerFragment.class).imagePath.endsWith("/DEMO/dc/sports.png"));
        assertNotNull(((ImageView) current.findViewById(R.id.ehomework_image_view)).getDrawable());
    }

    @Test
    public void dateRangeOfMoreThan31DaysIsRefused() throws Exception {
        login();
        openDrawerItem("eHomework");
        ((ViewPager) find("viewpager")).setCurrentItem(2);
        settle();
        app.homework2.HomeworkFragment byDate = page(2);
        // A start 40 days back makes a range longer than 31 days.
        pickStartDate(byDate, LocalDate.now().minusDays(40));
        assertNotNull(shown("The date range can be at most 31 days."));
        // A start of tomorrow falls after the end date.
        pickStartDate(byDate, LocalDate.now().plusDays(1));
        assertNotNull(shown("The start date must not be after the end date."));
    }

    void pickStartDate(app.homework2.HomeworkFragment page, LocalDate day) throws Exception {
        page.startDateView.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so June, month 6, is passed as 5.
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        settle();
    }
}
