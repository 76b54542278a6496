/*
 * Hosts the notice section as a tabbed ViewPager with a search field in the options menu. onCreate
 * reads the account and student ids from the arguments and uses a flag of the student's school to
 * choose between three and two tabs. onCreateOptionsMenu builds and styles the SearchView and
 * wires its listeners to this fragment. onCreateView sets up the toolbar, the pager adapter on the
 * child fragment manager, and the tab strip. Child list fragments reach back into the public
 * searchView, searchItem and pagerAdapter fields, which stay null until the matching callbacks
 * have run.
 */
package app.search;

import app.accountdb.AccountDao;
import app.accountdb.StudentDatabase;
import app.accountdb.StudentInfoDao;

import app.album.FocusChangeHandler;

import app.download2.EnrolmentPagerAdapter;

import app.homework.PageChangeListener;

import app.main.AppActionHandler;

import app.model.SchoolInfo;
import app.model.StudentInfo;

import app.notice.SearchCollapseListener;

import app.ToolbarActivity;

import app.util.StringUtils;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.material.tabs.TabLayout;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class HomeTabsFragment extends Fragment {
    /**
     * Set in onCreateOptionsMenu. ItemListFragment reads its query to pick the empty-search footer
     * text, and collapses it on refresh.
     */
    public SearchView searchView;
    public MenuItem searchItem;
    public EnrolmentPagerAdapter pagerAdapter;
    /**
     * Tab count: 3 by default, dropped to 2 in onCreate unless the school flag reads exactly "1".
     */
    public int tabCount;
    public ViewPager pager;
    public MyApplication app;
    public AccountDao database;
    public String title;
    public String label;
    public String searchHint;
    public StudentDatabase prefs;
    public int accountId;
    public int studentId;

    public HomeTabsFragment() {
        this.tabCount = 3;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        // Without arguments both ids stay at 0, so the student lookup below runs with student id
        // 0.
        Bundle args = getArguments();
        if (args != null) {
            accountId = args.getInt("AppAccountID");
            studentId = args.getInt("AppStudentID");
        }

        this.title = getString(R.string.survey_tab_all);
        this.label = getString(R.string.enotice_tab_notices);
        this.searchHint = getString(R.string.enotice_tab_starred);
        MyApplication app = (MyApplication) getActivity().getApplicationContext();
        this.app = app;

        this.prefs = new StudentDatabase(this.app, 3);
        this.database = new AccountDao(this.app);
        StudentInfoDao accountRepo = new StudentInfoDao(this.app);
        StudentInfo student = accountRepo.getStudentByStudentId(this.studentId);
        // The school comes from the student's own school code, so the flag below is read for that
        // school.
        SchoolInfo school = this.database.getSchoolByCode(student.schoolCode);
        String v2FN = this.prefs.getSchoolFlagValue(school.schoolCode, "eNoticeAppWebviewV2");
        // Only the exact string "1" keeps three tabs. A missing flag (null) or any other value,
        // such as "0" or "true", gives two.
        if (v2FN != null) {
            if (!v2FN.equals("1")) {
                this.tabCount = 2;
            }
        } else {
            this.tabCount = 2;
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_enotice, menu);
        this.searchItem = menu.findItem(R.id.action_search);
        // The action view is a layout that wraps the SearchView, so the SearchView is found inside
        // the returned RelativeLayout rather than being the action view itself.
        this.searchItem.setActionView(R.layout.message_group_search_view);
        RelativeLayout searchContainerView = (RelativeLayout) searchItem.getActionView();
        final SearchView searchView = searchContainerView.findViewById(R.id.searchView);
        this.searchView = searchView;
        TextView searchText = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        ArrayList whitelistedProfiles = MyApplication.whitelistedNames;
        int textColor;
        int background;
        // When the whitelist contains "S", the search icon is tinted, hint and text are white, and
        // the _s background is used. Otherwise the selected-tab colour is used for both hint and
        // text.
        if (whitelistedProfiles.contains("S")) {
            final ImageView searchIcon = (ImageView) searchView.findViewById(R.id.search_button);
            searchIcon.setColorFilter(app.getColor(R.color.search_icon_tint), PorterDuff.Mode.SRC_IN);
            textColor = app.getResources().getColor(R.color.white, null);
            searchText.setHintTextColor(textColor);
            textColor = app.getResources().getColor(R.color.white, null);
            searchText.setTextColor(textColor);

            background = R.drawable.search_background_s;
            searchView.setBackgroundResource(background);
        } else {
            textColor = getResources().getColor(R.color.tab_text_selected, null);
            searchText.setHintTextColor(textColor);
            textColor = getResources().getColor(R.color.tab_text_selected, null);
            searchText.setTextColor(textColor);

            background = R.drawable.search_background;
            searchView.setBackgroundResource(background);
        }

        searchText.setHint(getString(R.string.enotice_search_hint));
        searchText.setCursorVisible(true);
        // The keyboard action key shows Done. Query text events, focus changes and expand/collapse
        // of the menu item each go to a listener that holds this fragment.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(new AppActionHandler(27, this));
        searchView.setOnQueryTextFocusChangeListener(new FocusChangeHandler(4, this));
        searchItem.setOnActionExpandListener(new SearchCollapseListener(3, this));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enotice_tabs, container, false);
        Toolbar toolbar = view.findViewById(R.id.homeToolbar);
        this.pager = view.findViewById(R.id.homeViewPager);
        TabLayout tabLayout = view.findViewById(R.id.homeSlidingTabs);
        ImageView imageView = view.findViewById(R.id.globalLoadingImage);
        String str = MyApplication.appTag;
        toolbar.setTitle(getString(R.string.home_section_enotice));
        ToolbarActivity toolbarActivity = (ToolbarActivity) this.getActivity();
        StringUtils.setupToolbar(toolbarActivity, toolbar, R.drawable.ic_menu_white, true);
        ViewPager viewPager = this.pager;
        FragmentManager fragmentManager = this.getChildFragmentManager();
        // Pages added through the child fragment manager get this fragment from
        // getParentFragment(), which is how ItemListFragment reaches searchView and pagerAdapter.
        EnrolmentPagerAdapter adapter = new EnrolmentPagerAdapter(this, fragmentManager, 6);
        this.pagerAdapter = adapter;
        viewPager.setAdapter(adapter);
        // The page change listener is given both this fragment and the pager it watches.
        viewPager.addOnPageChangeListener(new PageChangeListener(this, viewPager, 2));
        ArrayList whitelistedProfiles = MyApplication.whitelistedNames;
        // For "S" profiles only the selected-tab indicator colour changes; other profiles keep the
        // layout's default.
        if (whitelistedProfiles.contains("S")) {
            tabLayout.setSelectedTabIndicatorColor(app.getResources().getColor(R.color.news_tab_indicator_s, null));
        }
        // Called after setAdapter so that TabLayout can build one tab per adapter page from its
        // page titles. It also keeps tab taps and page swipes in step.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar home button calls closeDrawer on the hosting MainActivity. The item still
        // goes to super, and super's result (false in the default Fragment implementation) is
        // returned, so the event is not reported as consumed here.
        if (itemId == android.R.id.home) {
            ((MainActivity) this.getActivity()).closeDrawer();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        // Each time the fragment resumes, it passes 3 to MainActivity.checkMenuItem. The activity
        // cast throws ClassCastException under any other host.
        super.onResume();
        ((MainActivity) this.getActivity()).checkMenuItem(3);
    }
}
