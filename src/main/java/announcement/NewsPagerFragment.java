/*
 * Hosts the news screen: a toolbar, a tab strip and a ViewPager whose pages come from an
 * EnrolmentPagerAdapter on the child fragment manager, plus a search action in the options menu.
 * onCreate must run first. It reads the account and student ids from the arguments, loads the
 * school, and sets the app field that later theme code uses. The searchView and showPinned fields
 * are public state that the child list pages read and write. When whitelistedNames contains "S",
 * the search and tab colors switch to an alternate theme.
 */
package announcement;

import app.notice.SearchCollapseListener;

import app.model.SchoolInfo;

import app.homework.PageChangeListener;

import app.download2.EnrolmentPagerAdapter;

import app.album.FocusChangeHandler;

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

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.material.tabs.TabLayout;

import app.main.AppActionHandler;
import app.ToolbarActivity;

import app.util.StringUtils;

import app.accountdb.AccountDao;
import app.accountdb.StudentDatabase;
import app.model.BusRoute;

public class NewsPagerFragment extends Fragment {

    /**
     * Both ids stay 0 when no arguments bundle is given, and onCreate then looks up account 0.
     */
    public int accountId;
    public int studentId;
    public MyApplication app;
    public AccountDao accountStore;
    public StudentDatabase settingsStore;
    public SchoolInfo school;
    public EnrolmentPagerAdapter pagerAdapter;
    public MenuItem searchMenuItem;
    public ViewPager pager;
    /**
     * Null until onCreateOptionsMenu runs; the child pages check for null before reading its
     * query.
     */
    public SearchView searchView;
    public String titleMain;
    public String titleSubA;
    public String titleSubB;
    public String titleSubC;
    public String titleSubD;
    public String titleSubE;
    /**
     * Shared with the child list pages: their pinned and latest buttons set it, and their list
     * queries read it. It starts true, so the pages open in pinned mode.
     */
    public Boolean showPinned = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked and no search action appears.
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            this.accountId = args.getInt("AppAccountID");
            this.studentId = args.getInt("AppStudentID");
        }
        this.app = (MyApplication) getActivity().getApplicationContext();

        this.accountStore = new AccountDao(this.app);
        // There is no null check here: a stored account must exist for accountId, or reading
        // schoolCode throws.
        BusRoute account = this.accountStore.getAccount(this.accountId);
        this.school = this.accountStore.getSchoolByCode(account.schoolCode);
        this.settingsStore = new StudentDatabase(this.app, 3);

        this.titleMain = getString(R.string.news_tab_school);
        this.titleSubA = getString(R.string.news_tab_class);
        this.titleSubB = getString(R.string.news_tab_comments);
        this.titleSubD = getString(R.string.survey_tab_all);
        this.titleSubC = getString(R.string.news_tab_read);
        this.titleSubE = getString(R.string.news_tab_unread);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_news, menu);
        this.searchMenuItem = menu.findItem(R.id.news_search);
        // The custom action view is a RelativeLayout wrapper, so the SearchView is looked up
        // inside it by id.
        this.searchMenuItem.setActionView(R.layout.message_group_search_view);
        RelativeLayout searchView = (RelativeLayout) this.searchMenuItem.getActionView();
        this.searchView = (SearchView) searchView.findViewById(R.id.searchView);
        // Reaches the SearchView's inner text field, which carries the hint and the text colors
        // set below.
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) this.searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setHint(getString(R.string.news_search_hint));
        int iconColor;
        // The "S" theme gets white hint and text, a tinted close button and its own background;
        // other themes get the selected-tab color and the default background.
        if (MyApplication.whitelistedNames.contains("S")) {
            iconColor = R.color.news_search_icon_s;
            ((ImageView) this.searchView.findViewById(R.id.search_close_btn)).setColorFilter(this.app.getColor(iconColor), PorterDuff.Mode.SRC_IN);
            searchAutoComplete.setHintTextColor(this.app.getResources().getColor(R.color.white, null));
            searchAutoComplete.setTextColor(this.app.getResources().getColor(R.color.white, null));
            this.searchView.setBackgroundResource(R.drawable.search_background_s);
        } else {
            searchAutoComplete.setHintTextColor(getResources().getColor(R.color.tab_text_selected, null));
            searchAutoComplete.setTextColor(getResources().getColor(R.color.tab_text_selected, null));
            this.searchView.setBackgroundResource(R.drawable.search_background);
        }

        // Sets the keyboard's action key to Done.
        this.searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.searchView.setOnQueryTextListener(new AppActionHandler(22, this));
        this.searchView.setOnQueryTextFocusChangeListener(new FocusChangeHandler(12, this));
       SearchCollapseListener searchCollapseListener = new SearchCollapseListener(9, this);
        this.searchMenuItem.setOnActionExpandListener(searchCollapseListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_pager, container, false);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        this.pager = rootView.findViewById(R.id.viewpager);
        TabLayout tabs = rootView.findViewById(R.id.tabLayout2);
        if (MyApplication.whitelistedNames.contains("S")) {
            tabs.setSelectedTabIndicatorColor(this.app.getResources().getColor(R.color.news_tab_indicator_s, null));
        }

        tabs.setVisibility(View.VISIBLE);
        toolbar.setTitle(getString(R.string.home_section_school_news));

        ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();
        StringUtils.setupToolbar(toolbarActivity, toolbar, R.drawable.ic_menu_white, true);
        // The child fragment manager makes each page a child of this fragment, which is why the
        // pages can cast getParentFragment() to NewsPagerFragment.
        pagerAdapter = new EnrolmentPagerAdapter(this, getChildFragmentManager(), 9);
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.addOnPageChangeListener(new PageChangeListener(this, this.pager, 5));
        // Links the tab strip to the pager, so the tabs follow the adapter's pages and selecting a
        // tab switches the page.
        tabs.setupWithViewPager(this.pager);
        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home opens the drawer but still falls through to super, whose result is returned.
        if (id == android.R.id.home) {
            ((MainActivity) getActivity()).closeDrawer();
        }
        return super.onOptionsItemSelected(item);
    }
}
