/*
 * Builds a tabbed homework screen. onCreate reads the account, student and sort ids from the
 * arguments and the three tab titles from resources. onCreateView sets up the toolbar, a ViewPager
 * filled by an EnrolmentPagerAdapter in mode 8, and the TabLayout tied to it. onCreateOptionsMenu
 * then adds a search action whose query text goes to a TaggedDispatcher with tag 0. Because menu
 * creation attaches a PageChangeListener to viewPager, it needs onCreateView to have run already.
 */
package app.homework2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ToolbarActivity;
import app.bridge.TaggedDispatcher;
import app.download2.EnrolmentPagerAdapter;
import app.homework.PageChangeListener;
import app.util.StringUtils;

import com.google.android.material.tabs.TabLayout;
import com.ralravik.eclassstudent.R;

/**
 * eHomework screen: a pager of three homework lists (set today, to do, a date range), with a search
 * action that only the second page offers (PageChangeListener mode 4).
 */
public class QueryFragment extends Fragment {
    public int accountId, studentId, toDoSortId;
    public String firstTabTitle, secondTabTitle, thirdTabTitle;
    public ViewPager viewPager;
    public EnrolmentPagerAdapter pagerAdapter;
    public MenuItem searchItem;
    public SearchView searchView;
    /**
     * Gives the search item its visibility when the menu is built; it is false unless set before
     * then.
     */
    public boolean searchVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        // With no arguments bundle, all three ids stay at 0.
        if (bundle != null) {
            accountId = bundle.getInt("AppAccountID");
            studentId = bundle.getInt("AppStudentID");
            toDoSortId = bundle.getInt("ToDoSortID");
        }
        firstTabTitle = getString(R.string.ehomework_today);
        secondTabTitle = getString(R.string.ehomework_todo);
        thirdTabTitle = getString(R.string.ehomework_date_range);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.ehomework, menu);
        searchItem = menu.findItem(R.id.ehomework_search);
        searchItem.setActionView(R.layout.fragment_search);
        // The action view's root is a RelativeLayout, and the SearchView is found inside it by id.
        searchView = ((RelativeLayout) searchItem.getActionView()).findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new TaggedDispatcher(0, this));
        searchItem.setVisible(searchVisible);
        // viewPager must already be set by onCreateView, or this call fails on null.
        viewPager.addOnPageChangeListener(new PageChangeListener(this, menu, 4));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.fragment_pager_homework, container, false);
        Toolbar toolbar = viewRoot.findViewById(R.id.toolbar);
        viewPager = viewRoot.findViewById(R.id.viewpager);
        TabLayout tabLayout = viewRoot.findViewById(R.id.tabs);
        toolbar.setTitle(R.string.ehomework);
        StringUtils.setupToolbar((ToolbarActivity) getActivity(), toolbar, R.drawable.toolbar_cross_ic, true);
        // The child fragment manager nests the page fragments under this fragment.
        pagerAdapter = new EnrolmentPagerAdapter(this, getChildFragmentManager(), 8);
        viewPager.setAdapter(pagerAdapter);
        // TabLayout takes its tab labels from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        return viewRoot;
    }
}
