/*
 * Hosts the enrolment screen: a tab bar over a swipeable pager of web pages, with one tab for the
 * club helper and one for the activity helper when each is switched on. onCreate reads per-student
 * flags to decide which tabs exist and the base helper URL. onCreateView then fills the pager
 * through EnrolmentPagerAdapter kind 0, which reads tabCount, hasClub, helperUrl and studentId
 * back from this fragment. Child WebContentFragment pages lock the tabs and collapse or expand the
 * tab bar through animateTabBar.
 */
package app.download2;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.accountdb.UserCustFlagDao;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.includes.view.ViewPagerSwipe;
import com.google.android.material.tabs.TabLayout;

import app.ToolbarActivity;

import app.util.StringUtils;

public class EnrolmentFragment extends Fragment {
	public UserCustFlagDao helper;
	public int studentId;
	public TabLayout tabLayout;
	public ViewPagerSwipe viewPager;
	public boolean hasClub;
	/**
	 * Number of helper tabs shown, from 0 to 2; it is also the pager's page count.
	 */
	public int tabCount = 0;
	public String helperUrl;
	/**
	 * Full tab bar height in pixels, captured by WebContentFragment before the first collapse; 0
	 * means it has not been captured yet.
	 */
	public int collapsedHeight = 0;
	public ValueAnimator heightAnimator;
	public MyApplication app;

	/**
	 * Each call builds a new one-second animator between 0 and collapsedHeight and replaces
	 * heightAnimator with it; the listener writes the value into the tab bar's height on every
	 * frame.
	 */
	public void animateTabBar(boolean show) {
		if(show) {
			heightAnimator = ValueAnimator.ofInt(0,collapsedHeight);
		} else {
			heightAnimator = ValueAnimator.ofInt(collapsedHeight,0);
		}
		heightAnimator.addUpdateListener(new AnimatedUpdateListener(0, this));
		heightAnimator.setDuration(1000);
		heightAnimator.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		Bundle args = getArguments();
		if(args != null) {
			int accountId = args.getInt("AppAccountID");
			studentId = args.getInt("AppStudentID");
		}
		app = (MyApplication) getActivity().getApplicationContext();
		helper = new UserCustFlagDao(app);
		// Flags are looked up for studentId, which stays 0 when no arguments were passed.
		String clubHelperVisibility = helper.getCustFlagUrl(studentId, "eEnrolmentStudentClubHelper");
		String activityHelperVisibility = helper.getCustFlagUrl(studentId, "eEnrolmentStudentActivityHelper");
		// A flag counts as on when it is present and not "0"; for example, club "1" and activity
		// null gives hasClub true and tabCount 1.
		if(clubHelperVisibility != null && !clubHelperVisibility.equals("0")) {
			hasClub = true;
			tabCount++;
		} else {
			hasClub = false;
		}
		if(activityHelperVisibility != null && !activityHelperVisibility.equals("0")) tabCount++;
		helperUrl = helper.getCustFlagUrl(studentId, "eEnrolmentStudentHelperUrl");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.enrolment_fragment, container, false);
		Toolbar toolbar = v.findViewById(R.id.toolbar);
		viewPager = v.findViewById(R.id.view_pager_view);
		tabLayout = v.findViewById(R.id.tab_layout);
		toolbar.setTitle(getString(R.string.android_eEnrolment));
		StringUtils.setupToolbar((ToolbarActivity) getActivity(), toolbar, R.drawable.ic_arrow_back_black_24dp, true);
		viewPager.setAdapter(new EnrolmentPagerAdapter(this, getChildFragmentManager(), 0));
		tabLayout.setupWithViewPager(viewPager);
		// With a single page, the tab bar is taken out of the layout.
		if(tabCount == 1) tabLayout.setVisibility(View.GONE);
		return v;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The toolbar's back arrow pops this fragment off the back stack.
		if (id == android.R.id.home) {
			FragmentManager fm = getFragmentManager();
			fm.popBackStack();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
