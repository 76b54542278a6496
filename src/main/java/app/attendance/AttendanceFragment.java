/*
 * Shows a student's attendance one month per page in a swipeable pager, opening on the current
 * month. onCreate reads the account and student IDs from the arguments, looks up the session key,
 * and records the current year and month. onCreateView builds the pager and toolbar, deletes
 * stored attendance rows older than about a year, and starts a load into the current month's page.
 * The refresh action item runs that same load again, while the reload menu item only scrolls back
 * to the current month. onCreateView and onRefreshButtonClick rely on the fields that onCreate
 * sets.
 */
package app.attendance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ToolbarActivity;
import app.accountdb.GenericWorker;
import app.accountdb.MessageDao;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.manuelpeinado.refreshactionitem.RefreshActionItem;

import app.util.StringUtils;

import java.util.Calendar;

public class AttendanceFragment extends Fragment implements RefreshActionItem.RefreshActionListener {

    public View rootView;
    public ViewPager viewPager;
    public MonthPagerAdapter pagerAdapter;

    public int accountId;
    public int studentId;
    public String accountKey;

    public MyApplication app;
    public MessageDao dbHelper;

    public int year;
    public int month;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this call the fragment never receives onCreateOptionsMenu or
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        Bundle mArgs = getArguments();
        // With no arguments both IDs stay 0, and the session key is then looked up for account 0.
        if (mArgs != null) {
            accountId = mArgs.getInt("AppAccountID");
            studentId = mArgs.getInt("AppStudentID");
        }
        app = (MyApplication) getActivity().getApplicationContext();
        dbHelper = new MessageDao(app);
        accountKey = MyApplication.getSessionId(accountId, app);
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January is 0 and December is 11, which is the range the
        // step-back loop in onCreateView wraps around.
        month = calendar.get(Calendar.MONTH); // starts from 0
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.fragment_attendance, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_attendance, container, false);

        // Locate the viewpager
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        // Set the pagerAdapter onto the viewpager
        pagerAdapter = new MonthPagerAdapter(this, getChildFragmentManager());
        // Right after the adapter is set, index 12 is selected as the current month, the same
        // index the reload menu item returns to.
        viewPager.setAdapter(pagerAdapter);

        // show current month
        viewPager.setCurrentItem(12, true);

        toolbar.setTitle(R.string.attendance_title);
        StringUtils.setupToolbar((ToolbarActivity) getActivity(), toolbar, R.drawable.ic_menu_white, true);

        // if attendance records in the device>1 year, delete it
        int deleteYear = year;
        // Worked example: starting at month 2 of year Y, three steps reach month 11 of Y-1 and ten
        // more reach month 1 of Y-1. The DELETE then removes every row up to and including that
        // month and keeps thirteen months: the current month and the twelve before it.
        int deleteMonth = month;
        // The shared database is opened through GenericWorker only for the DELETE, and each open
        // is paired with the release that follows it.
        dbHelper.database = GenericWorker.getInstance().openDatabase();
        // step back 13 months from the current month
        for (int i = 0; i < 13; i++) {
            if (deleteMonth == 0) {
                deleteYear--;
                deleteMonth = 11;
            } else {
                deleteMonth--;
            }
        }
        // Both values are ints, so the concatenation always forms a plain numeric condition.
        dbHelper.database.execSQL("DELETE FROM eattendance WHERE Year < " + deleteYear + " OR (Year = " + deleteYear + " AND Month <= " + deleteMonth + ")");
        GenericWorker.getInstance().release();

        // Do initial loading
        MonthFragment monthFragment = (MonthFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        // instantiateItem makes sure the current page's MonthFragment exists before the task fills
        // it; the task gets 13 along with the current year and month.
        new AttendanceLoadTask(monthFragment, app, 13, studentId, year, month, accountKey).execute();

        return rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            // The home icon closes the drawer through MainActivity, so this fragment assumes that
            // activity hosts it.
            case android.R.id.home:
                ((MainActivity) getActivity()).closeDrawer();
                return true;

            // Reload only scrolls back to index 12 and does not start a new load.
            case R.id.reloadAttendanceButton:
                // show current month
                viewPager.setCurrentItem(12, true);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onRefreshButtonClick(RefreshActionItem uiActionBarRefreshItem) {
        // The result goes to whichever page is showing, but the task still receives the year and
        // month recorded in onCreate, not those of that page.
        MonthFragment monthFragment = (MonthFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        new AttendanceLoadTask(monthFragment, app, 13, studentId, year, month, accountKey).execute();
    }

    @Override
    public final void onResume() {
        super.onResume();

        MainActivity mainActivity = (MainActivity) getActivity();
        // This runs on every resume, so the item is checked again when the user returns from
        // another screen.
        mainActivity.checkMenuItem(37);
    }
}
