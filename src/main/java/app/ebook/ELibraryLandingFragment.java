/*
 * Picks the first eLibrary Plus screen from two school flags read when the fragment is created.
 * With both flags on, it shows its own landing layout, whose two buttons open the eBook page or
 * the book tabs. Otherwise it replaces the frame container's content at once with one of those
 * screens. Both open methods pass the account and student ids on in the arguments, along with
 * whether the user came from the landing page; that flag decides whether the switch goes on the
 * back stack.
 */
package app.ebook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ToolbarActivity;
import app.accountdb.AccountDao;
import app.accountdb.StudentDatabase;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;

import app.util.StringUtils;

public class ELibraryLandingFragment extends Fragment {

    /**
     * Read from the arguments in onCreate. Both stay 0 when no arguments were given and are then
     * forwarded unchanged to whichever screen is opened.
     */
    public int accountId;
    public int studentId;

    public void openEBookPage(boolean fromLanding) {
        Bundle bundle = new Bundle();
        bundle.putInt("AppAccountID", accountId);
        bundle.putInt("AppStudentID", studentId);
        bundle.putBoolean("fromLanding", fromLanding);
        HomeFragment paFragment = new HomeFragment();
        paFragment.setArguments(bundle);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Both destinations use the same tag, so a lookup by this tag finds whichever of the two
        // is showing.
        fragmentTransaction.replace(R.id.frameContainer, paFragment, "ELibraryPlusViewPagerFragment");
        // Only a switch made from the landing buttons goes on the back stack, so Back returns to
        // this landing page. An automatic redirect from onCreate does not, so Back skips a landing
        // page the user never saw.
        if (fromLanding) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    public void openBookTabs(boolean fromLanding) {
        Bundle bundle = new Bundle();
        bundle.putInt("AppAccountID", accountId);
        bundle.putInt("AppStudentID", studentId);
        bundle.putBoolean("fromLanding", fromLanding);
        ELibraryTabsFragment fragment = new ELibraryTabsFragment();
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameContainer, fragment, "ELibraryPlusViewPagerFragment");
        if (fromLanding) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    /**
     * Action 0 opens the eBook page and action 1 the book tabs. Both pass true, because only the
     * landing buttons fire them.
     */
    public final TabClickListener ebookClickListener = new TabClickListener(this, 0);
    public final TabClickListener physicalClickListener = new TabClickListener(this, 1);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            accountId = args.getInt("AppAccountID");
            studentId = args.getInt("AppStudentID");
        }
        StudentDatabase studentDatabase ;
        AccountDao accountDao = new AccountDao(MyApplication.instance);
        String accountString = accountDao.getAccount(accountId).destination;
        boolean ebookAllowed = false;
        boolean physicalBookAllowed = false;
        studentDatabase = new StudentDatabase(MyApplication.instance, 3);
        String tagValue = studentDatabase.getSchoolFlagValue(accountString, "eLibraryPlusEBook");
        // Only the exact string "1" turns a flag on; a missing value (null) or any other string
        // leaves it off.
        if ((tagValue != null) && "1".equals(tagValue)) {
            ebookAllowed = true;
        }
        tagValue = studentDatabase.getSchoolFlagValue(accountString, "eLibraryPlusPhysicalBook");
        if ((tagValue != null) && "1".equals(tagValue)) {
            physicalBookAllowed = true;
        }
        // Worked cases: both flags "1" keeps the landing page; only the eBook flag goes to the
        // eBook page; only the physical flag, or neither flag, goes to the book tabs.
        if (ebookAllowed && physicalBookAllowed) {
            // User may access both tabs — show the landing page
        } else {
            // Only one type available — redirect directly
            if (ebookAllowed) {
                openEBookPage(false);
            } else {
                openBookTabs(false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.elib_landing, container, false);
        Toolbar appBarLayout = view.findViewById(R.id.toolbar_layout);
        view.findViewById(R.id.bt_BrowseStore).setOnClickListener(physicalClickListener);
        view.findViewById(R.id.bt_Ebooks_Library).setOnClickListener(ebookClickListener);
        appBarLayout.setTitle(R.string.title_elibrary_plus);
        StringUtils.setupToolbar((ToolbarActivity) getActivity(), appBarLayout, R.drawable.ebook_toolbar_background, true);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MainActivity activity;
        int id = item.getItemId();
        // Opens the drawer, then still passes the item to super and returns its result.
        if (id == android.R.id.home) {
            activity = (MainActivity) getActivity();
            activity.closeDrawer();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity mainActivity = (MainActivity) getActivity();
        // Runs on every resume, including after Back returns here, so menu item 6 is checked
        // again; ELibraryTabsFragment checks the same item.
        mainActivity.checkMenuItem(6);
    }
}
