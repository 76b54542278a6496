/*
 * Hosts the homework screen: a toolbar, a tab strip, and a ViewPager fed by an
 * EnrolmentPagerAdapter built with the value 2, plus a search action in the options menu. onCreate
 * reads the account and student ids from the arguments and turns on the options menu. onCreateView
 * builds the pager and tabs. onCreateOptionsMenu puts a custom search layout into the menu item
 * and passes query, focus and expand events to helper objects built with this fragment. The public
 * fields stay null until the callback that sets them has run.
 */
package app.homework;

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
import app.image.ImageSelectCallback;
import app.notice.SearchCollapseListener;
import app.util.StringUtils;

import com.ralravik.eclassstudent.R;
import com.google.android.material.tabs.TabLayout;

public class HomeworkFragment extends Fragment {

	public ViewPager viewPager;
	public MenuItem searchMenuItem;
	public SearchView searchView;
	public int accountId, studentId;

	public String title, subtitle;
	public EnrolmentPagerAdapter pagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			// Bundle.getInt returns 0 for a missing key, and the ids also stay 0 when there are no
			// arguments.
			accountId = bundle.getInt("appAccountID");
			studentId = bundle.getInt("appStudentID");
		}

		title = getString(R.string.homework);
		subtitle = getString(R.string.calendar);
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.homework, menu);
		
		searchMenuItem = menu.findItem(R.id.search_homework);
		// Replaces the item's action view with the fragment_search layout, whose root must be a
		// RelativeLayout for the cast below.
		searchMenuItem.setActionView(R.layout.fragment_search);

		RelativeLayout searchLayout = (RelativeLayout) searchMenuItem.getActionView();
		searchView = searchLayout.findViewById(R.id.search_view);
		searchView.setBackgroundResource(R.drawable.main_toolbar_search);

		// search_src_text is the inner text field of the AppCompat SearchView; it is styled
		// directly to set the hint colour, the hint text and a visible cursor.
		SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
		searchAutoComplete.setHintTextColor(getResources().getColor(R.color.searchHintTextColor, null));
		searchAutoComplete.setHint(getString(R.string.hint_search));
		searchAutoComplete.setCursorVisible(true);

		// IME_ACTION_DONE shows a Done key on the soft keyboard in place of a search key.
		searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
	
		searchView.setOnQueryTextListener(new ImageSelectCallback(25, this));

		searchView.setOnQueryTextFocusChangeListener(new FocusChangeHandler(2, this));

		searchMenuItem.setOnActionExpandListener(new SearchCollapseListener(1, this));
	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			default:
				break;
			// The toolbar's home button goes back through the activity. The call still reaches
			// super, which returns false by default.
			case android.R.id.home:
				getActivity().onBackPressed();
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewRoot = inflater.inflate(R.layout.fragment_pager_homework, container, false);

		Toolbar toolbar = viewRoot.findViewById(R.id.toolbar);
		viewPager = viewRoot.findViewById(R.id.viewpager);
		TabLayout tabLayout = viewRoot.findViewById(R.id.tabs);

		toolbar.setTitle(R.string.homework_title);
		// The activity is cast to ToolbarActivity, so the host must be one.
		StringUtils.setupToolbar((ToolbarActivity) getActivity(), toolbar, R.drawable.toolbar_cross_ic, true);

		// The child fragment manager ties the pager's page fragments to this fragment's lifecycle.
		pagerAdapter = new EnrolmentPagerAdapter(this, getChildFragmentManager(), 2);
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new PageChangeListener(this, viewPager, 0));
		// setupWithViewPager takes tab titles from the adapter's page titles and keeps tab and
		// page selection in step both ways.
		tabLayout.setupWithViewPager(viewPager);

		return viewRoot;
	}
}
