/*
 * Drives the e-library screens end to end through the AppTest helpers. Each test either logs in,
 * opens the drawer entry and works on the fragments it finds by tag, or seeds the download store
 * directly. The record tabs are checked by collecting every text under the view pager. The shelf
 * tests reach into AlbumGridFragment's adapter and RecyclerView. The cleanup test writes files and
 * records itself before calling cleanOldEpubs. A downloaded book's record is an Attendee whose
 * classCode, id and grade pick the book and whose remark holds the local file path.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.download3.ConfirmDialog;
import app.download3.DownloadDialog;
import app.ebook.AlbumGridFragment;
import app.ebook2.EbookDownloadStore;
import app.model.Attendee;

import com.google.android.material.tabs.TabLayout;
import com.ralravik.eclassstudent.main.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** eLibrary+ landing and tabs, the shelf of downloaded e-books, download and open, old downloads cleaned. */
public class ELibraryTest extends AppTest {
    /** Logs in, opens eLibrary+ from the drawer and taps one of the landing page's two buttons; the page it opens. */
    Fragment open(String button) throws Exception {
        login();
        openDrawerItem("eLibrary plus");
        step("tap:" + button);
        // The page is looked up under one tag whichever button was tapped; its child fragments are
        // the tab pages or the shelf.
        return ((MainActivity) current).getSupportFragmentManager().findFragmentByTag("ELibraryPlusViewPagerFragment");
    }

    /**
     * Depth-first walk that appends the text of each TextView under view, parents before their
     * children, and returns the same list so calls can nest. Views that are neither text nor
     * groups add nothing.
     */
    List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        return into;
    }

    @Test
    public void theTabsShowTheLoansReservationsAndPenaltyTotalOfTheSchool() throws Exception {
        Fragment tabs = open("bt_BrowseStore");
        ((TabLayout) find("tabs")).getTabAt(2).select();
        // The third tab (index 2) is selected first; the loop below then works on whichever tab
        // pages the pager holds as child fragments.
        settle();
        // Each record tab asks the school again on a pull to refresh.
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            // Only pages that implement OnRefreshListener are refreshed; any other child fragment
            // in the list is skipped.
            if (page instanceof SwipeRefreshLayout.OnRefreshListener) ((SwipeRefreshLayout.OnRefreshListener) page).onRefresh();
        }
        settle();
        // All texts under the pager are gathered into one list, so each title and its status may
        // come from any tab page.
        List<String> shown = texts(find("viewpager"), new ArrayList<>());
        for (String text : new String[]{"Rivers of Hong Kong", "Can renew", "Stars and Planets", "Ready for pickup", "Old Maps", "Overdue 4 days"}) {
            assertTrue(text, shown.contains(text));
        }
        assertEquals("$4.5", ((TextView) find("total_penalty")).getText().toString());
    }

    @Test
    public void aShelfBookDownloadsWithMovingProgressIsRecordedAndOpensInTheReader() throws Exception {
        // The shelf is the first child fragment of the page that the e-books button opens.
        AlbumGridFragment shelf = (AlbumGridFragment) open("bt_Ebooks_Library").getChildFragmentManager().getFragments().get(0);
        Attendee book = (Attendee) shelf.adapter.books.get(0);
        // The book's title sits in the record's email field, and an empty remark means there is no
        // local file yet.
        assertEquals("The Little Reader", book.email);
        assertTrue(book.getSafeRemark().isEmpty());
        shelf.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Runs the pending transaction at once, so the download dialog can be found by tag and
        // watched before settle lets the download go on.
        shelf.getChildFragmentManager().executePendingTransactions();
        List<String> percents = new ArrayList<>();
        ((DownloadDialog) shelf.getChildFragmentManager().findFragmentByTag("download_dialog")).percentView.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            // Every change of the percent text is appended, so the list keeps the whole sequence
            // of values shown.
            public void afterTextChanged(Editable s) { percents.add(s.toString()); }
        });
        settle();
        // Only the last two values are compared, so [33%, 66%, 99%] passes. Fewer than two changes
        // would make subList throw.
        assertEquals("[66%, 99%]", percents.subList(percents.size() - 2, percents.size()).toString());
        assertTrue(current instanceof hk.obnelor.elibraryplusreader.MainActivity);
        // The stored record for class DEMO, book 1 and grade 1001 must now name an existing file.
        // The shelf's in-memory item must hold the same path.
        Attendee record = new EbookDownloadStore(current, 8).findRecord("DEMO", 1, 1001, false);
        assertTrue(new File(record.getSafeRemark()).exists());
        assertEquals(record.getSafeRemark(), ((Attendee) shelf.adapter.books.get(0)).getSafeRemark());
    }

    File download(EbookDownloadStore store, int id, int daysAgo) throws Exception {
        // Each download lives at epubs/1/<id>.enc under the app's files dir; the folders are made
        // first.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "epubs/1/" + id + ".enc");
        file.getParentFile().mkdirs();
        file.createNewFile();
        Attendee record = new Attendee();
        record.id = id;
        record.grade = 1001;
        record.classCode = "DEMO";
        record.email = "Book " + id;
        record.remark = file.getAbsolutePath();
        // The birthday field holds the last-opened time, daysAgo before now. The long literal
        // matters: 20 days is 1,728,000,000 ms, but with int arithmetic 25 days would be
        // 2,160,000,000 and overflow.
        record.birthday = new Date(System.currentTimeMillis() - daysAgo * 86400000L);
        store.saveRecord(record, false);
        return file;
    }

    @Test
    public void theStartDeletesBooksNotOpenedForTwoWeeksAndFilesWithoutRecord() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        EbookDownloadStore store = new EbookDownloadStore(app, 8);
        // One book is 20 days old, past two weeks; the other is 2 days old. The stray file next to
        // them has no record at all.
        File old = download(store, 2, 20);
        File recent = download(store, 3, 2);
        File stray = new File(old.getParentFile(), "4.enc");
        stray.createNewFile();
        // What MyApplication.onCreate runs at each start.
        new EbookDownloadStore(app, 8).cleanOldEpubs(false);
        // The 20-day-old book and the file without a record must both be gone, while the 2-day-old
        // one stays.
        assertFalse(old.exists());
        assertFalse(stray.exists());
        assertTrue(recent.exists());
    }

    @Test
    public void atTheLimitTheLeastRecentlyOpenedBookIsOfferedForReplacement() throws Exception {
        AlbumGridFragment shelf = (AlbumGridFragment) open("bt_Ebooks_Library").getChildFragmentManager().getFragments().get(0);
        EbookDownloadStore store = new EbookDownloadStore(current, 8);
        // Twenty books on the device, book 29 opened longest ago.
        for (int id = 10; id < 30; id++) download(store, id, id - 9);
        // With twenty downloads on the device, tapping the first shelf book must bring up the
        // confirm dialog naming the book to replace.
        shelf.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        // The dialog's message is read from its arguments, not from a shown view.
        String message = ((ConfirmDialog) shelf.getChildFragmentManager().findFragmentByTag("confirm_dialog")).getArguments().getString("message");
        assertTrue(message, message.contains("Book 29"));
    }

    @Test
    public void withOnlyEBooksTheEBookPageFromTheDrawerOpensTheDrawerFromItsHomeButton() throws Exception {
        // The school's flag is changed on the fake server before login, so the drawer entry skips
        // the two-button landing page.
        server.school("DEMO").getJSONObject("schoolCustFlags").put("eLibraryPlusPhysicalBook", "0");
        login();
        openDrawerItem("eLibrary plus");
        // A HomeFragment sits under the tag the landing page would otherwise use.
        assertTrue(((MainActivity) current).getSupportFragmentManager().findFragmentByTag("ELibraryPlusViewPagerFragment") instanceof app.ebook.HomeFragment);
        assertTrue(homeOpensDrawer());
    }
}
