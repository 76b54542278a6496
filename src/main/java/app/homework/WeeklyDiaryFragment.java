/*
 * Weekly diary screen with the same pager-and-search setup as the homework screen, but its own
 * menu, layout and adapter value 3. A menu icon closes the search and starts
 * WeeklyDiaryHomeworkActivity with request code 1 and the two ids. When a result comes back with
 * result code 1, onActivityResult stores it and asks the adapter to refresh. onResume asks
 * MainActivity to check menu item 5, and the home button calls closeDrawer on it, so the host must
 * be a MainActivity.
 */
package app.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ToolbarActivity;
import app.album.FocusChangeHandler;
import app.download2.EnrolmentPagerAdapter;
import app.main.AppActionHandler;
import app.notice.SearchCollapseListener;
import app.util.StringUtils;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.ralravik.eclassstudent.weeklydiary.WeeklyDiaryHomeworkActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

public class WeeklyDiaryFragment extends Fragment {

	public int accountId, studentId;
	public MenuItem searchMenuItem;
	public SearchView searchView;
	public ViewPager viewPager;
	public EnrolmentPagerAdapter pagerAdapter;

	public String subtitle, title;
	public int lastResultCode = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		Bundle bundle = this.getArguments();
		if (bundle != null) {
			// Absent keys leave both ids at 0, as Bundle.getInt defaults to 0.
			accountId = bundle.getInt("AppAccountID");
			studentId = bundle.getInt("AppStudentID");
		}
		title = getString(R.string.homework);
		subtitle = getString(R.string.calendar);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Objects.toString(data);
		String tag = MyApplication.appTag;
		// Only the result code is checked, not the request code, so any result of 1 triggers the
		// refresh.
		if (resultCode == 1) {
			lastResultCode = resultCode;
			// notifyDataSetChanged makes the ViewPager query the adapter again. Whether the
			// existing pages are rebuilt depends on the adapter's getItemPosition.
			pagerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.weekly_diary, menu);

		// The search item here is R.id.search, and its hint below uses hint_select.
		searchMenuItem = menu.findItem(R.id.search);
		searchMenuItem.setActionView(R.layout.fragment_search);

		RelativeLayout searchLayout = (RelativeLayout) searchMenuItem.getActionView();
		searchView = searchLayout.findViewById(R.id.search_view);
		searchView.setBackgroundResource(R.drawable.main_toolbar_search);

		SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
		searchAutoComplete.setHintTextColor(getResources().getColor(R.color.searchHintTextColor, null));
		searchAutoComplete.setHint(getString(R.string.hint_select));
		searchAutoComplete.setCursorVisible(true);

		searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);

		searchView.setOnQueryTextListener(new AppActionHandler(21, this));

		searchView.setOnQueryTextFocusChangeListener(new FocusChangeHandler(3, this));

		searchMenuItem.setOnActionExpandListener(new SearchCollapseListener(2, this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewRoot = inflater.inflate(R.layout.fragment_pager_weekly_diary, container, false);

		Toolbar toolbar = viewRoot.findViewById(R.id.toolbar);
		viewPager = viewRoot.findViewById(R.id.viewpager);
		TabLayout tabLayout = viewRoot.findViewById(R.id.tabs);

		toolbar.setTitle(R.string.weekly_diary);
		StringUtils.setupToolbar((ToolbarActivity) getActivity(), toolbar, R.drawable.under_construction, true);

		// Adapter value 3 and listener value 1 set this screen apart from the homework screen,
		// which passes 2 and 0; the rest of the pager wiring is the same.
		pagerAdapter = new EnrolmentPagerAdapter(this, getChildFragmentManager(), 3);

		viewPager.setAdapter(pagerAdapter);

		viewPager.addOnPageChangeListener(new PageChangeListener(this, viewPager, 1));

		tabLayout.setupWithViewPager(viewPager);

		return viewRoot;
	}

	@Override
	public void onResume() {
		// Runs on every resume, so coming back from the homework activity checks item 5 again; a
		// host that is not a MainActivity throws ClassCastException.
		super.onResume();
		((MainActivity) getActivity()).checkMenuItem(5);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.weeklyDiaryHomeworkActivityIcon:
				// Clearing focus and collapsing the action view first means the search is closed
				// when the user comes back.
				searchView.clearFocus();
				searchMenuItem.collapseActionView();
				Intent weeklyDiaryHomeworkIntent = new Intent(getActivity(), WeeklyDiaryHomeworkActivity.class);
				weeklyDiaryHomeworkIntent.putExtra("appAccountID", accountId);
				weeklyDiaryHomeworkIntent.putExtra("appStudentID", studentId);
				// Request code 1; the reply is handled in onActivityResult.
				startActivityForResult(weeklyDiaryHomeworkIntent, 1);
				break;
			// Opens the drawer through the host, which must be a MainActivity.
			case android.R.id.home:
				((MainActivity) getActivity()).closeDrawer();
				break;
		}

		// Both handled cases still fall through to super, so the default result is returned rather
		// than true.
		return super.onOptionsItemSelected(item);
	}
}
