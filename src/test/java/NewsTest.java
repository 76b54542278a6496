/*
 * Opens the news-type screens from the drawer or the home list after login and checks their lists,
 * filters and opened pages against the fake school server in AppTest. Pager tests get tab pages
 * through pagerAdapter.instantiateItem, which returns the fragment for a position. They walk the
 * tabs from the last down to the first, so the pager ends on tab 0 for later steps. Searches go
 * through each screen's searchView and are checked on the list field of the page shown. An opened
 * item is checked by the URL its WebView loaded last, which carries the item's path and a parLang
 * parameter. main is set at the start of each test by open, primaryNews or login, and the shown
 * helper reads it.
 */
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import actions.DailyChallengeFragment;
import announcement.AnnouncementFragment;
import announcement.NewsPagerFragment;
import announcement.SchoolNewsListFragment;
import app.caring.ui.DateRangeFragment;
import app.caring.ui.MedicalCaringListFragment;
import app.caring.ui.MedicalCaringWebFragment;
import app.model.LogItem;
import app.search.HomeTabsFragment;
import app.search.ItemListFragment;
import app.search.NoticeFragment;
import app.survey.SurveyListFragment;
import app.survey.SurveyTabFragment;
import app.survey.SurveyWebFragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.main.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** School news, eNotice, eSurvey, medical caring and daily challenge screens. */
public class NewsTest extends AppTest {
    MainActivity main;

    /** Start, log in as s1001 and open a drawer entry. */
    void open(int title) throws Exception {
        // title is a string resource id; the drawer entry is matched by its translated label.
        main = login();
        openDrawerItem(main.getString(title));
    }

    androidx.fragment.app.Fragment shown(String tag) {
        // Null when no fragment holds the tag.
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void schoolNewsFillFromTheSchoolOnARefreshAndOpenTheirPage() throws Exception {
        open(R.string.menu_announcement);
        NewsPagerFragment news = (NewsPagerFragment) shown("AnnouncementViewPagerFragment");
        // Page 0 of the pager is the list of all news.
        SchoolNewsListFragment all = (SchoolNewsListFragment) news.pagerAdapter.instantiateItem(news.pager, 0);
        // Nothing stored: the page is empty until the school answers a refresh.
        all.newsStore.deleteAnnouncements(all.studentId, "S");
        // Reloading after the delete reads an empty store, so the list is empty before any
        // refresh.
        all.reloadNews();
        assertEquals(0, all.newsList.size());
        // The refresh asks the school; after settle the list holds its two news items.
        all.onRefresh();
        settle();
        // The school's news for students, not the class's.
        assertEquals(2, all.newsList.size());
        assertNotNull(byText(all.getView(), "Sports Day"));
        assertEquals(null, byText(all.getView(), "2A class trip"));
        // No news is read yet: the read tab is empty, the unread tab holds both.
        for (int tab = 2; tab >= 0; tab--) {
            news.pager.setCurrentItem(tab);
            settle();
            assertEquals(tab == 1 ? 0 : 2, ((SchoolNewsListFragment) news.pagerAdapter.instantiateItem(news.pager, tab)).newsList.size());
        }
        // The search box narrows the shown page, and a found row opens its own page.
        news.searchView.setQuery("library", false);
        settle();
        // The query "library" leaves one of the two news items on the all page.
        assertEquals(1, all.newsList.size());
        // Clicks list position 1 with no view; the page opened for it is checked by its URL path.
        all.listView.performItemClick(null, 1, 0);
        settle();
        AnnouncementFragment page = (AnnouncementFragment) shown("AnnouncementWebViewFragment");
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().contains("/news/announcements/1001/1?x=1&parLang="));
    }

    /** Start, log in as the primary school's s3001 and open the school news. */
    NewsPagerFragment primaryNews() throws Exception {
        launch();
        // The steps run in order as one semicolon-separated script. Each piece goes to step(), so
        // "type:accountIdInput=s3001" types into the field of that name.
        for (String step : ("tap:Skip;tap:nextbutton;tap:nextbutton;type:schoolNameInput=Demo Primary School;tap:nextButton;tap:Log in;"
                + "type:accountIdInput=s3001;type:passwordInput=lemon321;tap:submitButton").split(";")) step(step);
        main = (MainActivity) current;
        openDrawerItem(main.getString(R.string.menu_announcement));
        return (NewsPagerFragment) shown("AnnouncementViewPagerFragment");
    }

    @Test
    public void aPrimarySchoolsNewsHoldTheClassNewsAndTheTeachersComments() throws Exception {
        NewsPagerFragment news = primaryNews();
        // School news, the class's news, and the teachers' comments with who wrote them.
        String[] shown = {"Book fair", "4C reading club", "Well done in the spelling test."};
        // The tab index picks the expected text from shown: 0 school news, 1 class news, 2
        // teachers' comments. Only tab 2 must also show the author.
        for (int tab = 2; tab >= 0; tab--) {
            news.pager.setCurrentItem(tab);
            settle();
            SchoolNewsListFragment page = (SchoolNewsListFragment) news.pagerAdapter.instantiateItem(news.pager, tab);
            assertEquals(1, page.newsList.size());
            assertNotNull(byText(page.getView(), shown[tab]));
            if (tab == 2) assertNotNull(byText(page.getView(), "Mr Lam"));
        }
    }

    @Test
    public void aSearchMatchingNoTeachersCommentSaysSo() throws Exception {
        NewsPagerFragment news = primaryNews();
        // The comments tab is made current first, so the query applies to that page.
        news.pager.setCurrentItem(2);
        settle();
        news.searchView.setQuery("zebra", false);
        settle();
        SchoolNewsListFragment comments = (SchoolNewsListFragment) news.pagerAdapter.instantiateItem(news.pager, 2);
        assertEquals(0, comments.newsList.size());
        // With nothing matching, the page shows the empty-search message instead of rows.
        assertNotNull(byText(comments.getView(), main.getString(R.string.news_empty_comments_search)));
    }

    @Test
    public void starredNoticeStaysStarred() throws Exception {
        open(R.string.menu_eNotice);
        HomeTabsFragment tabs = (HomeTabsFragment) shown("ENoticeWebViewFragment");
        ItemListFragment all = (ItemListFragment) tabs.pagerAdapter.instantiateItem(tabs.pager, 0);
        // The all tab starts with both notices.
        assertEquals(2, all.items.size());
        // The to-sign tab holds the open notice for students, not the one for parents.
        tabs.pager.setCurrentItem(1);
        settle();
        assertEquals(1, ((ItemListFragment) tabs.pagerAdapter.instantiateItem(tabs.pager, 1)).items.size());
        // Going back to tab 0 makes the search below act on the all list.
        tabs.pager.setCurrentItem(0);
        settle();
        // The search box finds a notice by its title.
        tabs.searchView.setQuery(((app.model.Notice) all.items.get(1)).title, false);
        settle();
        // The filtered rows are in the adapter's items, not in the fragment's own list.
        assertEquals(1, all.adapter.items.size());
        // Clearing the query restores both rows before row 1 is clicked.
        tabs.searchView.setQuery("", false);
        settle();
        all.listView.performItemClick(null, 1, 0);
        settle();
        NoticeFragment notice = (NoticeFragment) shown("ENoticeWebViewFragment");
        assertTrue(shadowOf(notice.webView).getLastLoadedUrl().contains("/news/notices/1001/0?x=1&parLang="));
        // Choosing the subscribe menu item stars the notice, which the highlighted flag reflects.
        notice.onOptionsItemSelected(notice.menu.findItem(R.id.subscribe_notice));
        settle();
        assertTrue(notice.highlighted);
        // An attachment of the page opens in the app that shows it.
        String file = server.base + "/news/notice.pdf";
        // Sends a download of the PDF with an empty user agent, an attachment disposition and a
        // length of 10. The next activity main starts must carry that URL as its data.
        shadowOf(notice.webView).getDownloadListener().onDownloadStart(file, "", "attachment; filename=notice.pdf", "application/pdf", 10);
        assertEquals(file, shadowOf(main).getNextStartedActivity().getDataString());
        // A file the page asks for (a reply's attachment) comes from the chooser back to the page.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // A one-element array lets the lambda store the picked URIs, because a captured local must
        // be effectively final.
        android.net.Uri[][] picked = {null};
        shadowOf(notice.webView).getWebChromeClient().onShowFileChooser(notice.webView, uris -> picked[0] = uris, null);
        android.content.Intent chooser = shadowOf(main).getNextStartedActivity();
        // The chooser's RESULT_OK with a content URI is delivered to main, which must pass it on
        // to the page's callback.
        shadowOf(main).receiveResult(chooser, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.parse("content://media/1")));
        assertEquals("content://media/1", picked[0][0].toString());
        // Back leaves the notice page and returns to the tabs.
        main.onBackPressed();
        settle();
        // The starred page lists it once the school's list comes back with the star.
        tabs.pager.setCurrentItem(2);
        settle();
        ItemListFragment starred = (ItemListFragment) tabs.pagerAdapter.instantiateItem(tabs.pager, 2);
        // The starred tab must be refreshed, because the star only shows once the school's list
        // comes back.
        starred.onRefresh();
        settle();
        assertEquals(1, starred.items.size());
    }

    @Test
    public void surveyListOpensTheSurveysPage() throws Exception {
        open(R.string.menu_ESurvey);
        // The open survey is on the to-fill-in tab and not on the submitted one.
        SurveyTabFragment tabs = (SurveyTabFragment) shown("ESurveyViewPagerFragment");
        // Tab 2, the submitted one, must be empty, while tabs 1 and 0 each hold the open survey.
        // The walk ends on tab 0.
        for (int tab = 2; tab >= 0; tab--) {
            tabs.viewPager.setCurrentItem(tab);
            settle();
            assertEquals(tab == 2 ? 0 : 1, ((SurveyListFragment) tabs.pagerAdapter.instantiateItem(tabs.viewPager, tab)).items.size());
        }
        RecyclerView list = (RecyclerView) find("survey_list");
        // The first row of the survey list is clicked, and the survey page it opens is checked by
        // URL.
        list.getChildAt(0).performClick();
        settle();
        SurveyWebFragment page = (SurveyWebFragment) main.getSupportFragmentManager().findFragmentByTag("ESurveyWebViewFragment");
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().contains("/news/surveys/1001/0?x=1&parLang="));
    }

    @Test
    public void medicalCaringDateRangeFiltersTheRecords() throws Exception {
        open(R.string.menu_medicalCaring);
        MedicalCaringListFragment caring = (MedicalCaringListFragment) shown("MedicalCaringFragment");
        // Pull to refresh fetches the records from the school.
        ((com.handmark.pulltorefresh.library.PullToRefreshListView) find("caring_medical_caring_list")).setRefreshing();
        settle();
        // None of them is from today.
        assertEquals(0, caring.records.size());
        // The second tab button and then the filter button put a DateRangeFragment into
        // frameContainer.
        find("caring_medical_caring_list_second_tab_button").performClick();
        find("caring_medical_caring_list_filter_button").performClick();
        settle();
        DateRangeFragment range = (DateRangeFragment) main.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        // An end before the start, or a range past a month, is refused: the range screen stays.
        for (String[] wrong : new String[][]{{"2024-05-05", "2024-04-25"}, {"2024-03-20", "2024-05-05"}, {"2023-12-20", "2024-01-05"}}) {
            // The range fragment's date fields are set directly as yyyy-MM-dd strings; no date
            // picker is used.
            range.startDate = wrong[0];
            range.endDate = wrong[1];
            find("submit").performClick();
            settle();
            assertEquals(range, main.getSupportFragmentManager().findFragmentById(R.id.frameContainer));
        }
        // A 10-day range inside one year is accepted: the list comes back with one record.
        range.startDate = "2024-04-25";
        range.endDate = "2024-05-05";
        find("submit").performClick();
        settle();
        assertEquals(caring, main.getSupportFragmentManager().findFragmentById(R.id.frameContainer));
        assertEquals(1, caring.records.size());
        assertEquals("Headache", ((LogItem) caring.records.get(0)).statusName);
        // A tap on the record opens its page.
        ListView list = caring.listView.getRefreshableView();
        // The record's row is found by its "H" text, and its position is asked of the list before
        // the click.
        View row = byText(list, "H");
        list.performItemClick(row, list.getPositionForView(row), 0);
        settle();
        MedicalCaringWebFragment page = (MedicalCaringWebFragment) main.getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().contains("/news/medical/1001/0?x=1&parLang="));
    }

    @Test
    public void homeSectionHeadersOpenTheirLists() throws Exception {
        main = login();
        // Each pair holds a home section header's string resource and the fragment class its tap
        // must open.
        Object[][] tiles = {{R.string.home_section_school_news, NewsPagerFragment.class}, {R.string.home_section_enotice, HomeTabsFragment.class},
                {R.string.home_section_medical_caring, MedicalCaringListFragment.class}};
        for (Object[] tile : tiles) {
            RecyclerView list = (RecyclerView) find("home_recycler_view");
            // The home list is measured and laid out again each round, 8000 px tall so every
            // section header has a laid-out view.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 8000);
            ((View) byText(list, main.getString((int) tile[0])).getParent()).performClick();
            settle();
            assertTrue(((Class<?>) tile[1]).isInstance(main.getSupportFragmentManager().findFragmentById(R.id.frameContainer)));
            // Back returns to the home screen for the next header.
            main.onBackPressed();
            settle();
        }
    }

    @Test
    public void dailyChallengeOpensFromTheHomeScreen() throws Exception {
        main = login();
        find("home_daily_web_view").performClick();
        settle();
        DailyChallengeFragment challenge = (DailyChallengeFragment) main.getSupportFragmentManager().findFragmentByTag("iDailyChallengeFragment");
        // The daily challenge page must load an address with the given prefix, ending in the
        // parLang parameter.
        assertTrue(shadowOf(challenge.webView).getLastLoadedUrl().startsWith("https://challenge.school.example/daily.php?mode=app&parLang="));
    }
}
