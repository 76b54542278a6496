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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.material.tabs.TabLayout;

import app.main.AppActionHandler;
import app.ToolbarActivity;

import app.util.StringUtils;

import app.accountdb.AccountDao;
import app.accountdb.StudentDatabase;
import app.model.BusRoute;

/**
 * Pager parent of the news pages. Its child fragments read showPinned and searchView directly.
 */
public class NewsPagerFragment extends Fragment {

    public int accountId;
    public int studentId;
    public MyApplication app;
    public AccountDao accountStore;
    public StudentDatabase settingsStore;
    public SchoolInfo school;
    public EnrolmentPagerAdapter pagerAdapter;
    public MenuItem searchMenuItem;
    public ViewPager pager;
    public SearchView searchView;
    public String titleMain;
    public String titleSubA;
    public String titleSubB;
    public String titleSubC;
    public String titleSubD;
    public String titleSubE;
    /**
     * Defaults to true, so pages start on pinned news. Children unbox this, so null throws.
     */
    public Boolean showPinned = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and searchView stays null.
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            this.accountId = args.getInt("AppAccountID");
            this.studentId = args.getInt("AppStudentID");
        }
        this.app = (MyApplication) getActivity().getApplicationContext();

        this.accountStore = new AccountDao(this.app);
        BusRoute account = this.accountStore.getAccount(this.accountId);
        // Throws if no account matches accountId, which is 0 when the arguments are missing.
        this.school = this.accountStore.getSchoolByCode(account.schoolCode);
        this.settingsStore = new StudentDatabase(this.app, 3);

        this.titleMain = getString(2131887486);
        this.titleSubA = getString(2131886355);
        this.titleSubB = getString(2131886354);
        this.titleSubD = getString(2131886165);
        this.titleSubC = getString(2131887279);
        this.titleSubE = getString(2131887643);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(2131689504, menu);
        this.searchMenuItem = menu.findItem(2131363498);
        // The action view is replaced by a layout, and the SearchView is looked up inside it.
        this.searchMenuItem.setActionView(2131558838);
        RelativeLayout searchView = (RelativeLayout) this.searchMenuItem.getActionView();
        this.searchView = (SearchView) searchView.findViewById(2131363514);
        SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) this.searchView.findViewById(2131363513);
        searchAutoComplete.setHint(getString(2131887500));
        int iconColor;
        if (MyApplication.whitelistedNames.contains("S")) {
            iconColor = 2131099719;
            ((ImageView) this.searchView.findViewById(2131363502)).setColorFilter(this.app.getColor(iconColor), PorterDuff.Mode.SRC_IN);
            searchAutoComplete.setHintTextColor(this.app.getResources().getColor(2131099715, null));
            searchAutoComplete.setTextColor(this.app.getResources().getColor(2131099715, null));
            this.searchView.setBackgroundResource(2131230915);
        } else {
            searchAutoComplete.setHintTextColor(getResources().getColor(2131100827, null));
            searchAutoComplete.setTextColor(getResources().getColor(2131100827, null));
            this.searchView.setBackgroundResource(2131231051);
        }

        // 6 is EditorInfo.IME_ACTION_DONE, so the keyboard shows a Done action.
        this.searchView.setImeOptions(6);
        // Query, focus and expand listeners all receive this fragment. Children read the query
        // text from searchView.
        this.searchView.setOnQueryTextListener(new AppActionHandler(22, this));
        this.searchView.setOnQueryTextFocusChangeListener(new FocusChangeHandler(12, this));
       SearchCollapseListener searchCollapseListener = new SearchCollapseListener(9, this);
        this.searchMenuItem.setOnActionExpandListener(searchCollapseListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(2131558605, container, false);
        Toolbar toolbar = (Toolbar) rootView.findViewById(2131363696);
        this.pager = (ViewPager) rootView.findViewById(2131364092);
        TabLayout tabs = (TabLayout) rootView.findViewById(2131363621);
        if (MyApplication.whitelistedNames.contains("S")) {
            tabs.setSelectedTabIndicatorColor(this.app.getResources().getColor(2131099718, null));
        }

        tabs.setVisibility(View.VISIBLE);
        toolbar.setTitle(getString(2131887485));

        ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();
        StringUtils.setupToolbar(toolbarActivity, toolbar, 2131231318, true);
        // The adapter uses the child fragment manager, so fragments it adds get this fragment as
        // their parent.
        pagerAdapter = new EnrolmentPagerAdapter(this, getChildFragmentManager(), 9);
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.addOnPageChangeListener(new PageChangeListener(this, this.pager, 5));
        // Must follow setAdapter: the tabs take their pages from the pager's current adapter.
        tabs.setupWithViewPager(this.pager);
        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home closes the drawer but still falls through to super, whose result is returned.
        if (id == android.R.id.home) {
            ((MainActivity) getActivity()).closeDrawer();
        }
        return super.onOptionsItemSelected(item);
    }
}
