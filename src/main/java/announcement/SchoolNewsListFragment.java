/*
 * Shows one page of the news pager as a swipe-to-refresh ListView filled from the local
 * StudentDataDao; the "PageStatus" argument and the school's type decide which query fills it.
 * onCreate builds the stores, reads the account, student and school, and fills newsList.
 * onCreateView binds an adapter over that same list and builds the banner header with the pinned
 * and latest toggles. A toggle writes the parent's showPinned and calls reloadNews, which refills
 * newsList in place, mirrors it into the adapter's originalItems and redraws the empty-state
 * footer. onResume and pull-to-refresh start background loads for group "S", plus "C" and "M" for
 * "P" schools.
 */
package announcement;

import com.ralravik.eclassstudent.R;
import loader.SurveyDataLoader;

import app.api.ApiClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import app.model.BusRoute;
import app.model.SchoolInfo;
import app.model.StudentInfo;

import app.homework.RecordListAdapter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;

import app.accountdb.AccountDao;
import app.accountdb.StudentInfoDao;
import app.accountdb.StudentDataDao;
import app.accountdb.StudentDatabase;

import app.cache.BitmapCache;

import app.core3.ApiRequests;

import L2.BackgroundTask;

import app.notice.ScrollTopListener;

import app.background.ItemClickListener;

import app.holder.ObjectHolder;

import com.android.volley.toolbox.ImageLoader;

import app.util.StringUtils;

import java.util.ArrayList;

public class SchoolNewsListFragment extends Fragment implements OnRefreshListener {

    /**
     * Page index from the "PageStatus" argument: 0 is group "S", while 1 and 2 depend on whether
     * school.schoolType is "P". onCreate and reloadNews each handle values outside 0..2 in their
     * own way.
     */
    public int pageStatus;
    public MyApplication app;
    public AccountDao accountStore;
    public StudentInfoDao studentStore;
    public StudentDataDao newsStore;
    public StudentDatabase settingsStore;
    public BusRoute account;
    public StudentInfo student;
    public SchoolInfo school;
    public SurveyDataLoader newsLoader;
    /**
     * The adapter is built with this same list instance, and reloadNews clears and refills it in
     * place instead of replacing it, except for an unknown page status.
     */
    public ArrayList newsList;
    public RecordListAdapter adapter;
    public FragmentManager fragmentManager;
    /**
     * Root layout inflated in onCreateView and returned as this fragment's view.
     */
    public View footerView;
    /**
     * Empty-state layout built in onCreate; updateEmptyState attaches it to the list as a footer.
     */
    public View headerView;
    /**
     * The banner carries the student's name, class and photo plus the pinned and latest toggles,
     * and noticeHeader is the plain alternative. The header code removes both before adding one,
     * so only one is attached after each swap.
     */
    public View bannerHeader;
    public View noticeHeader;
    /**
     * trueButton selects pinned news and falseButton selects latest news, matching
     * TabClickListener indexes 0 and 1.
     */
    public ImageButton trueButton;
    public ImageButton falseButton;
    public ListView listView;
    public SwipeRefreshLayout refreshLayout;
    public ApiRequests timeHelper;
    public BitmapCache cacheHelper;
    public ApiClient imageCache;
    public int accountId;
    public int studentId;

    /**
     * Refreshes the empty-state footer. Texts are set in rising priority, each later setText
     * overriding the earlier one: the default title, then the "S" theme title, then the search
     * title, then the page-specific titles. For example, page 2 of a "P" school with the query
     * "exam" ends on news_empty_comments_search. The layout is shown only when newsList is empty.
     */
    public final void updateEmptyState() {
        // The footer is added only while the list has none, so repeated calls do not stack copies;
        // this relies on headerView being the list's only footer.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(headerView, null, false);
        }
        if (headerView != null) {
            RelativeLayout emptyLayout = headerView.findViewById(R.id.diary_empty_view);
            ImageView emptyIcon = headerView.findViewById(R.id.noticeListFooterImageView);
            TextView emptyTitle = headerView.findViewById(R.id.noticeListFooterLabel);
            TextView emptySubtitle = headerView.findViewById(R.id.noticeListFooterCaption);
            StringUtils.setText(app, R.string.news_empty_subtitle, emptySubtitle);
            StringUtils.setText(app, R.string.news_empty_title, emptyTitle);
            int iconResource;
            if (MyApplication.whitelistedNames.contains("S")) {
                iconResource = R.drawable.news_empty_icon_s;
                StringUtils.setText(app, R.string.news_empty_title_s, emptyTitle);
                emptySubtitle.setTypeface(Typeface.DEFAULT);
            } else {
                iconResource = R.drawable.news_empty_icon;
            }
            emptyIcon.setImageDrawable(app.getResources().getDrawable(iconResource));
            // Without a parent fragment the search and page texts are skipped, and the empty
            // layout's visibility is left as it was.
            Fragment parentFragment = (Fragment) getParentFragment();
            if (parentFragment != null) {
                NewsPagerFragment newsParent = (NewsPagerFragment) parentFragment;
                SearchView searchView = newsParent.searchView;
                if (searchView != null && searchView.getQuery().length() > 0) {
                    StringUtils.setText(app, R.string.news_empty_search, emptyTitle);
                }

                // On page 1 only "P" schools get a class-specific title; other schools keep the
                // title set above.
                int status = pageStatus;
                if (status == 1) {
                    if (school.schoolType.equals("P")) {
                        StringUtils.setText(app, R.string.news_empty_class, emptyTitle);
                        searchView = newsParent.searchView;
                        if (searchView != null && searchView.getQuery().length() > 0) {
                            StringUtils.setText(app, R.string.news_empty_search, emptyTitle);
                        }
                    }

                } else if (status == 2 && school.schoolType.equals("P")) {
                    StringUtils.setText(app, R.string.news_empty_comments, emptyTitle);
                    searchView = newsParent.searchView;
                    if (searchView != null && searchView.getQuery().length() > 0) {
                        StringUtils.setText(app, R.string.news_empty_comments_search, emptyTitle);
                    }

                }

                if (newsList.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Swaps the list header for the given mode. Both headers are removed first, which is a no-op
     * for one that is not attached. The banner is then added only when showPinned is true and the
     * student has pinned announcements; otherwise the notice header is added. A null showPinned
     * throws when unboxed, and nothing happens before onCreateView sets listView.
     */
    public final void refreshHeaders(Boolean showPinned) {
        if (listView != null) {
            this.listView.removeHeaderView(bannerHeader);
            this.listView.removeHeaderView(noticeHeader);
            if (showPinned) {
                if (newsStore.hasPinnedAnnouncements(studentId)) {
                    this.listView.addHeaderView(bannerHeader, null, false);
                } else {
                    this.listView.addHeaderView(noticeHeader, null, false);
                }
            } else {
                this.listView.addHeaderView(noticeHeader, null, false);
            }
        }
    }

    /**
     * Creates and executes a new BackgroundTask for one announcement group, so the three calls in
     * onResume start three separate tasks.
     */
    public final void loadNews(String groupId) {
        new BackgroundTask(17, this, groupId).execute(new Void[0]);
    }

    /**
     * Marks the latest button selected, swaps both icons and sets the parent's showPinned to
     * false; the parent must be a NewsPagerFragment. The reload is skipped while adapter is null,
     * which is the case when onCreateView calls this before building the adapter.
     */
    public final void showUnpinnedNews() {
        this.falseButton.setSelected(true);
        this.trueButton.setSelected(false);
        this.falseButton.setImageDrawable(getResources().getDrawable(R.drawable.news_latest_on));
        this.trueButton.setImageDrawable(getResources().getDrawable(R.drawable.news_pinned_off));
        NewsPagerFragment parentFragment = (NewsPagerFragment) getParentFragment();
        parentFragment.showPinned = false;
        if (this.adapter != null) {
            reloadNews();
        }
    }

    /**
     * Mirror of showUnpinnedNews for pinned mode: the parent's showPinned becomes true.
     */
    public final void showPinnedNews() {
        this.falseButton.setSelected(false);
        this.trueButton.setSelected(true);
        this.falseButton.setImageDrawable(getResources().getDrawable(R.drawable.news_latest_off));
        this.trueButton.setImageDrawable(getResources().getDrawable(R.drawable.news_pinned_on));
        NewsPagerFragment parentFragment = (NewsPagerFragment) getParentFragment();
        parentFragment.showPinned = true;
        if (this.adapter != null) {
            reloadNews();
        }
    }

    /**
     * Rebuilds newsList from the local store for the current page and the parent's showPinned,
     * following the same page rules as onCreate. Each branch clears the list and notifies the
     * adapter, refills it and notifies again, then updates the empty state. adapter and
     * refreshLayout are dereferenced without checks, so this must not run before onCreateView.
     */
    public final void reloadNews() {
        Fragment parentFragment = getParentFragment();

        int status = pageStatus;
        if (status == 0) {
            String str = MyApplication.appTag;
            newsList.clear();
            this.adapter.notifyDataSetChanged();
            ArrayList schoolNews = newsStore.getAnnouncementsByGroup(studentId, "S", ((NewsPagerFragment) parentFragment).showPinned);
            this.newsList.addAll(schoolNews);
            this.adapter.notifyDataSetChanged();
            updateEmptyState();

        } else if (status == 1) {
            if (school.schoolType.equals("P")) {
                String str2 = MyApplication.appTag;
                newsList.clear();
                this.adapter.notifyDataSetChanged();
                ArrayList classNews = newsStore.getAnnouncementsByGroup(studentId, "C", ((NewsPagerFragment) parentFragment).showPinned);
                this.newsList.addAll(classNews);
                this.adapter.notifyDataSetChanged();
                updateEmptyState();

            } else {
                newsList.clear();
                this.adapter.notifyDataSetChanged();
                // For non-"P" schools, page 1 lists announcements with read state 1, and page 2
                // below lists those with read state 0.
                ArrayList unreadNews = newsStore.getAnnouncementsByReadState(studentId, 1, ((NewsPagerFragment) parentFragment).showPinned);
                this.newsList.addAll(unreadNews);
                this.adapter.notifyDataSetChanged();
                updateEmptyState();
            }

        } else if (status == 2) {
            if (school.schoolType.equals("P")) {
                String str3 = MyApplication.appTag;
                newsList.clear();
                this.adapter.notifyDataSetChanged();
                // The teacher-comment query takes no showPinned flag, and -1 is passed as given.
                ArrayList teacherNews = newsStore.getTeacherComments(studentId, -1);
                this.newsList.addAll(teacherNews);
                this.adapter.notifyDataSetChanged();
                updateEmptyState();
            } else {
                newsList.clear();
                this.adapter.notifyDataSetChanged();
                ArrayList readNews = newsStore.getAnnouncementsByReadState(studentId, 0, ((NewsPagerFragment) parentFragment).showPinned);
                this.newsList.addAll(readNews);
                this.adapter.notifyDataSetChanged();
                updateEmptyState();
            }

        } else {
            // Any other status only replaces newsList with a new empty list, and the copy below
            // then empties originalItems.
            this.newsList = new ArrayList();
        }

        // Keeps the adapter's originalItems a copy of what newsList now holds.
        RecordListAdapter recordAdapter = this.adapter;
        ArrayList newNewsList = this.newsList;
        ArrayList originalItems = recordAdapter.originalItems;
        originalItems.clear();
        originalItems.addAll(newNewsList);
        // Stops the swipe-refresh spinner once the rebuild is done.
        this.refreshLayout.setRefreshing(false);
    }

    /**
     * Reads the ids and page status, builds the helpers and stores, loads the account, student and
     * school, fills newsList for the page and prepares the themed empty-state view. onCreateView
     * relies on the student, school and newsList set here.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MyApplication) getActivity().getApplicationContext();
        Bundle args = getArguments();
        if (args != null) {
            accountId = args.getInt("AppAccountID");
            studentId = args.getInt("AppStudentID");
            pageStatus = args.getInt("PageStatus");
        }

        cacheHelper = new BitmapCache(15);
        timeHelper = new ApiRequests(15);
        // The image client is built with the application's AES key.
        imageCache = new ApiClient(app.getAesKey());
        fragmentManager = getActivity().getSupportFragmentManager();

        accountStore = new AccountDao(app);
        studentStore = new StudentInfoDao(app);
        newsStore = new StudentDataDao(app, 0);
        settingsStore = new StudentDatabase(app, 3);

        // The lookups are used without null checks: a missing account throws at
        // account.schoolCode, and student and school are dereferenced later.
        account = accountStore.getAccount(accountId);
        student = studentStore.getStudentByStudentId(studentId);
        school = accountStore.getSchoolByCode(account.schoolCode);

        newsLoader = new SurveyDataLoader(account, school, student, app);
        newsList = new ArrayList();

        // The branches that read showPinned cast this parent to NewsPagerFragment, so those pages
        // need that parent; the teacher-comment branches never touch it.
        Fragment parentFragment = (Fragment) getParentFragment();
        // Load the news for this page
        int status = pageStatus;
        // Initial page contents. Page 2 of a "P" school, like any unknown status, reads teacher
        // comments, as reloadNews does.
        if (status == 0) {
            ArrayList schoolNews = newsStore.getAnnouncementsByGroup(studentId, "S", ((NewsPagerFragment) parentFragment).showPinned);
            newsList.addAll(schoolNews);

        } else if (status == 1) {
            if (school.schoolType.equals("P")) {
                ArrayList unreadNews = newsStore.getAnnouncementsByGroup(studentId, "C", ((NewsPagerFragment) parentFragment).showPinned);
                newsList.addAll(unreadNews);
            } else {
                ArrayList unreadNews = newsStore.getAnnouncementsByReadState(studentId, 1, ((NewsPagerFragment) parentFragment).showPinned);
                newsList.addAll(unreadNews);
            }

        } else if (status == 2) {
            if (school.schoolType.equals("P")) {
                ArrayList unreadNews = newsStore.getTeacherComments(studentId, -1);
                newsList.addAll(unreadNews);
            } else {
                ArrayList unreadNews = newsStore.getAnnouncementsByReadState(studentId, 0, ((NewsPagerFragment) parentFragment).showPinned);
                newsList.addAll(unreadNews);
            }

        } else {
            ArrayList teacherNews = newsStore.getTeacherComments(studentId, -1);
            newsList.addAll(teacherNews);
        }

        // Create header view
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent; updateEmptyState attaches it to the list later.
        headerView = inflater.inflate(R.layout.list_footer_empty, null);
        TextView emptySubtitle = headerView.findViewById(R.id.noticeListFooterCaption);
        TextView emptyTitle = headerView.findViewById(R.id.noticeListFooterLabel);
        RelativeLayout emptyLayout = headerView.findViewById(R.id.diary_empty_view);
        int subtitleColor, titleColor, bgColor;
        // The "S" theme uses alternate colors for the empty-state background, title and subtitle.
        if (MyApplication.whitelistedNames.contains("S")) {
            subtitleColor = R.color.empty_subtitle_s;
            bgColor = R.color.group_message_list_bg;
            titleColor = R.color.empty_title_s;
        } else {
            subtitleColor = R.color.news_empty_subtitle;
            bgColor = R.color.news_empty_bg;
            titleColor = R.color.news_empty_title;
        }

        emptyLayout.setBackgroundColor(getResources().getColor(bgColor, null));
        emptySubtitle.setTextColor(getResources().getColor(subtitleColor, null));
        emptyTitle.setTextColor(getResources().getColor(titleColor, null));
    }

    /**
     * Builds the list, headers and toggles, sets the toggle state from the parent, binds the
     * adapter to newsList, and picks the first header from the school's "schoolNewsSupportOnTop"
     * flag.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Create header views
        this.footerView = inflater.inflate(R.layout.fragment_news_list, container, false);
        this.refreshLayout = footerView.findViewById(R.id.newsSwipeRefresh);
        this.listView = footerView.findViewById(R.id.newsListView);
        this.bannerHeader = getActivity().getLayoutInflater().inflate(R.layout.news_banner_header, null);
        this.noticeHeader = getActivity().getLayoutInflater().inflate(R.layout.diary_list_header, null);

        View noticeLayout = noticeHeader.findViewById(R.id.rowContainer);
        noticeLayout.setBackgroundColor(getResources().getColor(R.color.news_empty_bg));

        // Set up banner components
        final NetworkImageView profileImage = this.bannerHeader.findViewById(R.id.newsStudentPhoto);
        TextView studentName = this.bannerHeader.findViewById(R.id.newsStudentName);
        TextView studentClassInfo = this.bannerHeader.findViewById(R.id.newsStudentClass);
        this.trueButton = this.bannerHeader.findViewById(R.id.newsPinnedButton);
        this.falseButton = this.bannerHeader.findViewById(R.id.newsLatestButton);
        RelativeLayout buttonContainer = this.bannerHeader.findViewById(R.id.newsButtonContainer);

        // Populate student info
        studentName.setText(student.getName());
        // Produces a line such as "4A - 12" for class name 4A and class number 12.
        studentClassInfo.setText(student.getClassName() + " - " + student.classNumber);

        // Load student photo
        ImageLoader decodePool = (ImageLoader) ObjectHolder.getInstance(getContext()).extra;
        String photoUrl = school.url + "/" + student.photoPath;
        // An empty photo path shows the bundled placeholder instead of requesting the school URL
        // followed by "/".
        if (!"".equals(student.photoPath)) {
            profileImage.setImageUrl(photoUrl, decodePool);
        } else {
            profileImage.setImageResource(R.drawable.news_student_photo);
        }

        // Alternate theme colors
        if (MyApplication.whitelistedNames.contains("S")) {
            this.listView.setBackgroundColor(app.getColor(R.color.group_message_list_bg));
            noticeLayout.setBackgroundColor(getResources().getColor(R.color.group_message_list_bg, null));
            this.trueButton.setBackgroundResource(R.drawable.news_toggle_bg_s);
            this.falseButton.setBackgroundResource(R.drawable.news_toggle_bg_s);
        }

        // Set up toggle buttons
        this.trueButton.setOnClickListener(new TabClickListener(this, 0));
        this.falseButton.setOnClickListener(new TabClickListener(this, 1));

        // Initialize button state
        Fragment parentFragment = (Fragment) getParentFragment();

        // The first toggle state copies the parent's showPinned; adapter is still null here, so
        // neither call reloads the list.
        if (parentFragment != null) {
            NewsPagerFragment newsParent = (NewsPagerFragment) parentFragment;
            if (newsParent.showPinned) {
                showPinnedNews();
            } else {
                showUnpinnedNews();
            }
        }

        // Set up adapter
        this.adapter = new RecordListAdapter(this, this.newsList);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnScrollListener(new ScrollTopListener(5, this));
        this.listView.setOnItemClickListener(new ItemClickListener(12, this));

        // Set up swipe refresh
        this.refreshLayout.setOnRefreshListener(this);
        // The "S" theme uses a single spinner tint; other themes cycle through four colors.
        if (MyApplication.whitelistedNames.contains("S")) {
            this.refreshLayout.setColorSchemeResources(R.color.sso_progress_tint);
        } else {
            this.refreshLayout.setColorSchemeResources(
                    R.color.survey_refresh_1,
                    R.color.survey_refresh_2,
                    R.color.survey_refresh_3,
                    R.color.survey_refresh_4
            );
        }
        // Add header based on settings
        this.listView.addHeaderView(noticeHeader, null, false);

        String showPinnedSetting = settingsStore.getSchoolFlagValue(school.schoolCode, "schoolNewsSupportOnTop");
        if (showPinnedSetting != null && showPinnedSetting.equals("1")) {
            this.listView.removeHeaderView(bannerHeader);
            this.listView.removeHeaderView(noticeHeader);

            if (newsStore.hasPinnedAnnouncements(studentId)) {
                this.listView.addHeaderView(bannerHeader, null, false);
            } else {
                this.listView.addHeaderView(noticeHeader, null, false);
            }
        }
        return this.footerView;
    }

    @Override
    public final void onResume() {
        // Every resume starts background loads for group "S", plus "C" and "M" for "P" schools,
        // whichever page is shown.
        super.onResume();
        loadNews("S");
        if (school.schoolType.equals("P")) {
            loadNews("C");
            loadNews("M");
        }
        // Set menu item 2 to selected
        ((MainActivity) getActivity()).checkMenuItem(2);
    }

    @Override
    public final void onRefresh() {
        loadNews("S");
        if (school.schoolType.equals("P")) {
            loadNews("C");
            loadNews("M");
        }
    }

}
