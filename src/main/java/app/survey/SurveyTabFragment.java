/*
 * Hosts the survey screen's toolbar and a ViewPager of survey pages with tabs. Tab titles are
 * resolved in onCreate. The pager adapter, which SurveyListFragment.refreshParentList later
 * refreshes, is built in onCreateView. The home button closes the main activity's drawer, and each
 * resume checks menu item 42.
 */
package app.survey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ToolbarActivity;
import app.download2.EnrolmentPagerAdapter;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.material.tabs.TabLayout;

import app.util.StringUtils;

public class SurveyTabFragment extends Fragment {
    public MyApplication app;
    public int accountId;
    public int studentId;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Read from outside by SurveyListFragment.refreshParentList; it stays null until onCreateView
     * runs.
     */
    public EnrolmentPagerAdapter pagerAdapter;
    public String tabTitle1;
    public String tabTitle2;
    public String tabTitle3;

    public SurveyTabFragment() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onOptionsItemSelected receives the toolbar's home button.
        this.setHasOptionsMenu(true);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.accountId = arguments.getInt("AppAccountID");
            this.studentId = arguments.getInt("AppStudentID");
        }

        // Requires an attached activity whose application context is a MyApplication; otherwise
        // the cast fails.
        this.app = (MyApplication)this.getActivity().getApplicationContext();
        this.tabTitle1 = this.getString(R.string.survey_tab_all);
        this.tabTitle2 = this.getString(R.string.survey_tab_pending);
        this.tabTitle3 = this.getString(R.string.survey_tab_done);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_survey_tabs, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        this.viewPager = view.findViewById(R.id.viewpager);
        this.tabLayout = view.findViewById(R.id.tabLayout2);
        toolbar.setTitle(this.app.getString(R.string.survey_title));
        StringUtils.setupToolbar((ToolbarActivity)this.getActivity(), toolbar, R.drawable.ic_menu_white, true);
        // Built on the child fragment manager, so pages this adapter adds are nested under this
        // fragment, and their getParentFragment returns it, as refreshParentList relies on.
        this.pagerAdapter = new EnrolmentPagerAdapter(this, this.getChildFragmentManager(), 1);
        this.viewPager.setAdapter(this.pagerAdapter);
        // TabLayout takes its tab labels from the adapter's page titles when linked this way.
        this.tabLayout.setupWithViewPager(this.viewPager);
        return view;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home icon here closes the drawer rather than going back, which assumes the host
        // activity is a MainActivity.
        if (item.getItemId() == android.R.id.home) {
            ((MainActivity)this.getActivity()).closeDrawer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((MainActivity)this.getActivity()).checkMenuItem(42);
    }
}
