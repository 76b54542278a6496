/*
 * Hosts the eLibrary Plus pages in a tab strip backed by a view pager whose pages are child
 * fragments. onCreate reads the ids, the origin flag and the start page from the arguments and
 * loads the tab titles. onCreateView reads the student's reserve URL flag, installs the toolbar
 * and wires up the adapter and tabs. onViewCreated then moves to the start page. The origin flag
 * also picks the toolbar's home icon and what the home button does.
 */
package app.ebook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import androidx.appcompat.app.ActionBar;
import app.ToolbarActivity;
import app.accountdb.UserCustFlagDao;
import app.download2.EnrolmentPagerAdapter;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.elibraryplus.NonSwipeableViewPager;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.bumptech.glide.c_2;
import com.google.android.material.tabs.TabLayout;

/**
 * Tabbed eLibrary Plus pages. Opened from the landing page, or directly
 * when only one kind of book access is enabled.
 */
public class ELibraryTabsFragment extends Fragment {

    public String ebookTitle;
    public String physicalBookTitle;
    public String reservedTitle;
    public String historyTitle;

    /**
     * True when a reserve URL flag exists for this student; set in onCreateView.
     */
    public boolean hasReserveUrl;

    public int accountId;
    /**
     * Index of the page to open first, taken from the "Page" argument. It is 0 when that argument
     * is absent, which is the case for both paths in ELibraryLandingFragment.
     */
    public int startPage = 0;
    public int studentId;
    public UserCustFlagDao settingsStore;
    public NonSwipeableViewPager viewPager;
    /**
     * True only when opened from a landing button, in which case that transaction was added to the
     * back stack.
     */
    public boolean fromLanding;

    public int initialTab;
    public EnrolmentPagerAdapter pagerAdapter;
    public MyApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        Bundle args = getArguments();
        if (args != null) {
            accountId = args.getInt("AppAccountID");
            studentId = args.getInt("AppStudentID");
            fromLanding = args.getBoolean("fromLanding");
            startPage = args.getInt("Page", 0);
        }

        app = (MyApplication) getActivity().getApplicationContext();
        settingsStore = new UserCustFlagDao(app);

        // Titles are resolved here, after the fragment is attached, because getString needs a
        // context.
        ebookTitle = getString(R.string.title_ebook);
        physicalBookTitle = getString(R.string.title_print_book);
        reservedTitle = getString(R.string.title_my_reserve_book);
        historyTitle = getString(R.string.title_history);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ebook_tabs, container, false);
        Toolbar appBarLayout = view.findViewById(R.id.toolbar_layout);
        viewPager = view.findViewById(R.id.viewpager);
        TabLayout tabLayout = view.findViewById(R.id.tabs);

        String reserveUrl = settingsStore.getCustFlagUrl(
                        studentId,
                        "eLibPlusReserveUrl");
        hasReserveUrl = (reserveUrl != null);
        if (hasReserveUrl) {
            reserveUrl = reserveUrl + "&parLang=" + c_2.V();
        }

        initialTab = hasReserveUrl ? 0 : 1;

        appBarLayout.setTitle(R.string.title_elibrary_plus);
        ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();
        toolbarActivity.setSupportActionBar(appBarLayout);

        ActionBar supportActionBar = toolbarActivity.getSupportActionBar();
        // When opened from the landing page, a back arrow is shown because home pops back to it.
        // Otherwise the eBook toolbar drawable is shown and home calls the activity's closeDrawer.
        if (fromLanding) {
            supportActionBar.setHomeAsUpIndicator(R.drawable.back_toolbar_icon);
        } else {
            supportActionBar.setHomeAsUpIndicator(R.drawable.ebook_toolbar_background);
        }
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        // The child fragment manager nests the pages in this fragment, so they are removed along
        // with it.
        viewPager.setAdapter(
                pagerAdapter = new EnrolmentPagerAdapter(
                        this,
                        getChildFragmentManager(),
                        5));
        tabLayout.addOnTabSelectedListener(
                new ActivityFragment(this, viewPager, 1));
        // setupWithViewPager builds the tabs from the pager adapter, so it must run after
        // setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Done here rather than in onCreateView so the pager already has its adapter and tabs;
        // with startPage 0 it stays on the first page.
        viewPager.setCurrentItem(startPage, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // When opened from the landing page, home is handled through the fragment manager;
            // otherwise it opens the drawer as the landing page does.
            if (fromLanding)
                getFragmentManager().popBackStack();
            else
                ((MainActivity) getActivity()).closeDrawer();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).checkMenuItem(6);
    }
}
