/*
 * Shows the eLibrary+ e-book shelf: onCreate reads the account id, student id and fromLanding from
 * the arguments, and onCreateView installs the fragment's toolbar as the activity's action bar and
 * puts an AlbumGridFragment child, given the same two ids, into ebook_content. The home button
 * then either pops the back stack or opens MainActivity's drawer, and each resume marks menu item
 * 6 as checked.
 */
package app.ebook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.ToolbarActivity;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.main.MainActivity;

/**
 * The eBook page of eLibrary+: the shelf of downloaded e-books under the eLibrary+ toolbar. Its
 * home button follows fromLanding, like ELibraryTabsFragment's.
 */
public class HomeFragment extends Fragment {
    public int accountId;
    public int studentId;
    public boolean fromLanding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment gets no onOptionsItemSelected call, so the home tap below
        // would do nothing.
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        // With no arguments both ids stay 0 and fromLanding stays false, which gives the drawer
        // behaviour.
        if (args != null) {
            accountId = args.getInt("AppAccountID");
            studentId = args.getInt("AppStudentID");
            fromLanding = args.getBoolean("fromLanding");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ebook_home, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar_layout);
        toolbar.setTitle(R.string.title_ebook);
        // The host activity must be a ToolbarActivity here, and a MainActivity for the drawer and
        // onResume.
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setHomeAsUpIndicator(fromLanding ? R.drawable.back_toolbar_icon : R.drawable.ebook_toolbar_background);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // After a recreation the child fragment manager restores the shelf it already holds, so a
        // new one is created only on first creation.
        if (savedInstanceState == null) {
            AlbumGridFragment shelf = new AlbumGridFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("AppAccountID", accountId);
            bundle.putInt("AppStudentID", studentId);
            shelf.setArguments(bundle);
            getChildFragmentManager().beginTransaction().replace(R.id.ebook_content, shelf).commit();
        }
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (fromLanding) {
                getParentFragmentManager().popBackStack();
            } else {
                ((MainActivity) getActivity()).openDrawer();
            }
        }
        // The super result is returned for every item, the home tap included.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).checkMenuItem(6);
    }
}
