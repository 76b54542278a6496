package announcement;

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

/**
 * One page of the news pager. pageStatus picks which stored announcements fill newsList. The
 * parent fragment is cast to NewsPagerFragment, so any other parent throws ClassCastException.
 */
public class SchoolNewsListFragment extends Fragment implements OnRefreshListener {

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
    public ArrayList newsList;
    public RecordListAdapter adapter;
    public FragmentManager fragmentManager;
    public View footerView;
    public View headerView;
    public View bannerHeader;
    public View noticeHeader;
    public ImageButton trueButton;
    public ImageButton falseButton;
    public ListView listView;
    public SwipeRefreshLayout refreshLayout;
    public ApiRequests timeHelper;
    public BitmapCache cacheHelper;
    public ApiClient imageCache;
    public int accountId;
    public int studentId;

    public final void updateEmptyState() {
        // headerView is added as a footer only while the list has none, so repeated calls never
        // stack it.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(headerView, null, false);
        }
        if (headerView != null) {
            RelativeLayout emptyLayout = (RelativeLayout) headerView.findViewById(2131362349);
            ImageView emptyIcon = (ImageView) headerView.findViewById(2131362348);
            TextView emptyTitle = (TextView) headerView.findViewById(2131362352);
            TextView emptySubtitle = (TextView) headerView.findViewById(2131362351);
            // Texts are written in order and later writes win: the defaults first, then the "S"
            // theme title, then the search title, then the page-specific titles.
            StringUtils.setText(app, 2131887259, emptySubtitle);
            StringUtils.setText(app, 2131887059, emptyTitle);
            int iconResource;
            if (MyApplication.whitelistedNames.contains("S")) {
                iconResource = 2131231511;
                StringUtils.setText(app, 2131886252, emptyTitle);
                emptySubtitle.setTypeface(Typeface.DEFAULT);
            } else {
                iconResource = 2131231836;
            }
            emptyIcon.setImageDrawable(app.getResources().getDrawable(iconResource));
            Fragment parentFragment = (Fragment) getParentFragment();
            // Without a parent fragment none of the titles below change, and the empty layout's
            // visibility is left as it was.
            if (parentFragment != null) {
                NewsPagerFragment newsParent = (NewsPagerFragment) parentFragment;
                SearchView searchView = newsParent.searchView;
                if (searchView != null && searchView.getQuery().length() > 0) {
                    StringUtils.setText(app, 2131887069, emptyTitle);
                }

                int status = pageStatus;
                // For "P" schools, the page title replaces the generic search title. The
                // search-specific title is then reapplied so it still wins while a query is typed.
                if (status == 1) {
                    if (school.schoolType.equals("P")) {
                        StringUtils.setText(app, 2131887053, emptyTitle);
                        searchView = newsParent.searchView;
                        if (searchView != null && searchView.getQuery().length() > 0) {
                            StringUtils.setText(app, 2131887069, emptyTitle);
                        }
                    }

                } else if (status == 2 && school.schoolType.equals("P")) {
                    StringUtils.setText(app, 2131887058, emptyTitle);
                    searchView = newsParent.searchView;
                    if (searchView != null && searchView.getQuery().length() > 0) {
                        StringUtils.setText(app, 2131887070, emptyTitle);
                    }

                }

                // The empty layout is visible only when newsList has no items.
                if (newsList.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                }

            }
        }
    }

    public final void refreshHeaders(Boolean showPinned) {
        if (listView != null) {
            // Both headers are removed first so that exactly one is attached afterwards. Removing
            // a header that is not attached does nothing.
            this.listView.removeHeaderView(bannerHeader);
            this.listView.removeHeaderView(noticeHeader);
            // Unboxing a null Boolean here throws NullPointerException.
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

    public final void loadNews(String groupId) {
        // Each call starts its own background task for one group id.
        new BackgroundTask(17, this, groupId).execute(new Void[0]);
    }

    public final void showUnpinnedNews() {
        this.falseButton.setSelected(true);
        this.trueButton.setSelected(false);
        this.falseButton.setImageDrawable(getResources().getDrawable(2131231549));
        this.trueButton.setImageDrawable(getResources().getDrawable(2131231550));
        // Cast without a null check, so this must only run while the fragment is attached to its
        // pager parent.
        NewsPagerFragment parentFragment = (NewsPagerFragment) getParentFragment();
        parentFragment.showPinned = false;
        // onCreateView calls this before the adapter exists, so the reload is skipped then.
        if (this.adapter != null) {
            reloadNews();
        }
    }

    public final void showPinnedNews() {
        this.falseButton.setSelected(false);
        this.trueButton.setSelected(true);
        this.falseButton.setImageDrawable(getResources().getDrawable(2131231548));
        this.trueButton.setImageDrawable(getResources().getDrawable(2131231551));
        NewsPagerFragment parentFragment = (NewsPagerFragment) getParentFragment();
        parentFragment.showPinned = true;
        if (this.adapter != null) {
            reloadNews();
        }
    }

    public final void reloadNews() {
        Fragment parentFragment = getParentFragment();

        int status = pageStatus;
        // Each branch clears and refills the same list instance the adapter was built with, then
        // notifies it and refreshes the empty state. The list contents per page are: 0 is group
        // "S"; 1 is group "C" for "P" schools, otherwise read state 1; 2 is teacher comments for
        // "P" schools, otherwise read state 0.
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
            this.newsList = new ArrayList();
        }

        RecordListAdapter recordAdapter = this.adapter;
        ArrayList newNewsList = this.newsList;
        // originalItems is refilled from newsList so the adapter's copy matches after every
        // reload.
        ArrayList originalItems = recordAdapter.originalItems;
        originalItems.clear();
        originalItems.addAll(newNewsList);
        // Ends the swipe indicator whichever branch ran, including the one started by onRefresh.
        this.refreshLayout.setRefreshing(false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MyApplication) getActivity().getApplicationContext();
        Bundle args = getArguments();
        // Without arguments the ids and pageStatus stay 0, so page 0 is loaded.
        if (args != null) {
            accountId = args.getInt("AppAccountID");
            studentId = args.getInt("AppStudentID");
            pageStatus = args.getInt("PageStatus");
        }

        cacheHelper = new BitmapCache(15);
        timeHelper = new ApiRequests(15);
        imageCache = new ApiClient(app.getAesKey());
        fragmentManager = getActivity().getSupportFragmentManager();

        accountStore = new AccountDao(app);
        studentStore = new StudentInfoDao(app);
        newsStore = new StudentDataDao(app, 0);
        settingsStore = new StudentDatabase(app, 3);

        account = accountStore.getAccount(accountId);
        student = studentStore.getStudentByStudentId(studentId);
        // The school comes from the account's school code, so the account lookup must succeed
        // first.
        school = accountStore.getSchoolByCode(account.schoolCode);

        newsLoader = new SurveyDataLoader(account, school, student, app);
        newsList = new ArrayList();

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
        // headerView is built here rather than in onCreateView, so updateEmptyState can use it
        // once the list exists.
        headerView = inflater.inflate(2131558587, null);
        TextView emptySubtitle = (TextView) headerView.findViewById(2131362351);
        TextView emptyTitle = (TextView) headerView.findViewById(2131362352);
        RelativeLayout emptyLayout = (RelativeLayout) headerView.findViewById(2131362349);
        int subtitleColor, titleColor, bgColor;
        // The "S" theme switches all three empty-state colours together.
        if (MyApplication.whitelistedNames.contains("S")) {
            subtitleColor = 2131100711;
            bgColor = 2131100709;
            titleColor = 2131100712;
        } else {
            subtitleColor = 2131099691;
            bgColor = 2131099690;
            titleColor = 2131099692;
        }

        emptyLayout.setBackgroundColor(getResources().getColor(bgColor, null));
        emptySubtitle.setTextColor(getResources().getColor(subtitleColor, null));
        emptyTitle.setTextColor(getResources().getColor(titleColor, null));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Create header views
        this.footerView = inflater.inflate(2131558688, container, false);
        // The inflated root is kept in footerView and is what onCreateView returns.
        this.refreshLayout = (SwipeRefreshLayout) footerView.findViewById(2131363477);
        this.listView = (ListView) footerView.findViewById(2131362851);
        this.bannerHeader = getActivity().getLayoutInflater().inflate(2131558468, null);
        this.noticeHeader = getActivity().getLayoutInflater().inflate(2131558735, null);

        View noticeLayout = noticeHeader.findViewById(2131362007);
        noticeLayout.setBackgroundColor(getResources().getColor(2131099690));

        // Set up banner components
        final NetworkImageView profileImage = (NetworkImageView) this.bannerHeader.findViewById(2131362756);
        TextView studentName = (TextView) this.bannerHeader.findViewById(2131364016);
        TextView studentClassInfo = (TextView) this.bannerHeader.findViewById(2131364015);
        this.trueButton = (ImageButton) this.bannerHeader.findViewById(2131362553);
        this.falseButton = (ImageButton) this.bannerHeader.findViewById(2131362552);
        RelativeLayout buttonContainer = (RelativeLayout) this.bannerHeader.findViewById(2131363444);

        // Populate student info
        studentName.setText(student.getName());
        // For example, class "3A" and number 12 give "3A - 12".
        studentClassInfo.setText(student.getClassName() + " - " + student.classNumber);

        // Load student photo
        ImageLoader decodePool = (ImageLoader) ObjectHolder.getInstance(getContext()).extra;
        // For example, url "u" and photoPath "p/1.jpg" give "u/p/1.jpg". An empty photoPath shows
        // the placeholder image instead.
        String photoUrl = school.url + "/" + student.photoPath;
        if (!"".equals(student.photoPath)) {
            profileImage.setImageUrl(photoUrl, decodePool);
        } else {
            profileImage.setImageResource(2131231818);
        }

        // Alternate theme colors
        if (MyApplication.whitelistedNames.contains("S")) {
            this.listView.setBackgroundColor(app.getColor(2131100709));
            noticeLayout.setBackgroundColor(getResources().getColor(2131100709, null));
            this.trueButton.setBackgroundResource(2131231823);
            this.falseButton.setBackgroundResource(2131231823);
        }

        // Set up toggle buttons
        this.trueButton.setOnClickListener(new TabClickListener(this, 0));
        this.falseButton.setOnClickListener(new TabClickListener(this, 1));

        // Initialize button state
        Fragment parentFragment = (Fragment) getParentFragment();

        if (parentFragment != null) {
            NewsPagerFragment newsParent = (NewsPagerFragment) parentFragment;
            if (newsParent.showPinned) {
                // This only sets button state here: the adapter is still null, so no reload
                // happens.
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
        if (MyApplication.whitelistedNames.contains("S")) {
            this.refreshLayout.setColorSchemeResources(2131100714);
        } else {
            this.refreshLayout.setColorSchemeResources(
                    2131099996,
                    2131099997,
                    2131099998,
                    2131099999
            );
        }
        // Add header based on settings
        this.listView.addHeaderView(noticeHeader, null, false);

        String showPinnedSetting = settingsStore.getSchoolFlagValue(school.schoolCode, "schoolNewsSupportOnTop");
        // Only the exact value "1" enables the banner. A null or other value keeps the notice
        // header. The banner, which holds the toggle buttons, appears only when pinned
        // announcements also exist.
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
        super.onResume();
        // Group "S" is loaded for every school. "C" and "M" are also loaded for "P" schools.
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
        // Same loads as onResume. The spinner is stopped in reloadNews.
        loadNews("S");
        if (school.schoolType.equals("P")) {
            loadNews("C");
            loadNews("M");
        }
    }

}
