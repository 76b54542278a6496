/*
 * Shows a two-year pager of school calendar months and refreshes it on demand. The refresh button
 * starts DateEventService and shows progress. When a "refresh calendar" broadcast arrives, the
 * type 0 ActionReceiver registered in onCreate puts a new CalendarPagerAdapter on the static
 * pager, stops the progress and shows a toast. The pager, studentId and the year and month labels
 * are static, so the receiver and CalendarPagerAdapter reach them without a fragment reference and
 * always see the latest instance's values. onCreate reads the ids and looks up the school,
 * onCreateView builds the pager on the current month, and onDestroy unregisters the receiver.
 */
package app.background;

import app.ToolbarActivity;
import app.accountdb.AccountDao;
import app.accountdb.AppDatabaseHelper;
import app.accountdb.GenericWorker;
import app.accountdb.StudentInfoDao;
import app.accountdb.UserCustFlagDao;
import app.model.SchoolInfo;
import app.util.StringUtils;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.calendar.DateEventService;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.manuelpeinado.refreshactionitem.ProgressIndicatorType;
import com.manuelpeinado.refreshactionitem.RefreshActionItem;

import java.util.HashMap;

public class CalendarFragment
extends Fragment
implements ViewPager.OnPageChangeListener,
RefreshActionItem.RefreshActionListener {
    /**
     * Static marker that the refresh receiver resets to 0.
     */
    public static int pendingRefresh;
    public MyApplication app;
    public SchoolInfo account;
    /**
     * Stays 0 when the fragment has no arguments; it keys the student lookup in onCreate and is
     * passed to the refresh service.
     */
    public int accountId = 0;
    public FragmentManager childManager = null;
    public AccountDao store;
    public ActionReceiver receiver;
    public RefreshActionItem refreshItem;
    public CalendarPagerAdapter pagerAdapter;
    public static HashMap dayEvents;
    public static HashMap weekEvents;
    public static HashMap monthEvents;
    public StudentInfoDao dbHelper;
    /**
     * Static so ActionReceiver can swap its adapter; it is null until onCreateView runs.
     */
    public static ViewPager pager;
    public UserCustFlagDao settings;
    /**
     * Read by CalendarPagerAdapter.getItem and copied into each month page's arguments.
     */
    public static int studentId;
    /**
     * Filled from resources in onCreateView and joined by CalendarPagerAdapter.getPageTitle after
     * the year and month numbers; empty until then.
     */
    public static String yearLabel = "";
    public static String monthLabel = "";

    @Override
    public final void onPageScrollStateChanged(int n) {
    }

    @Override
    public final void onPageScrolled(int n, float f, int n2) {
    }

    @Override
    public final void onPageSelected(int n) {
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // The iCalendar item is hidden every time the menu is prepared, and the refresh action
        // view is hooked to this fragment so its clicks reach onRefreshButtonClick.
        menu.setGroupVisible(R.id.school_calendar_menu_group, true);
        menu.findItem(R.id.school_calendar_icalendar).setVisible(false);
        MenuItem refreshMenuItem = menu.findItem(R.id.school_calendar_refresh);
        // The action view is kept in a field so the receiver can stop its progress later.
        this.refreshItem = (RefreshActionItem) refreshMenuItem.getActionView();
        this.refreshItem.setMenuItem(refreshMenuItem);
        this.refreshItem.setProgressIndicatorType(ProgressIndicatorType.INDETERMINATE);
        this.refreshItem.setRefreshActionListener(this);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((MainActivity) this.getActivity()).checkMenuItem(9);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setHasOptionsMenu(true);
        this.app = (MyApplication) this.getActivity().getApplicationContext();
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // AppAccountID chooses the student record whose school code picks the school;
            // AppStudentID is stored statically for page creation and for the service.
            this.accountId = arguments.getInt("AppAccountID");
            studentId = arguments.getInt("AppStudentID");
        }
        this.store = new AccountDao(this.getActivity());
        this.dbHelper = new StudentInfoDao(this.app);
        this.settings = new UserCustFlagDao(this.app);
        // Assumes a student exists for accountId; the school found by its code supplies the base
        // URL for the iCalendar link.
        String schoolCode = this.dbHelper.getStudentByAccountId(this.accountId).schoolCode;
        String tag = MyApplication.appTag;
        this.account = this.store.getSchoolByCode(schoolCode);
        // Type 0 makes onReceive treat this fragment as the calendar owner.
        this.receiver = new ActionReceiver(0, this);
        new Dialog(this.getActivity(), R.style.DiaryCalendarDialogTheme);
        IntentFilter _filter = new IntentFilter();
        _filter.addAction("refresh calendar");
        // From Android 14 the receiver is registered through CompatUtil with the not-exported
        // flag; older versions use the plain two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            CompatUtil.registerFragmentStateReceiver(this.getActivity(), this.receiver, _filter);
        } else {
            this.getActivity().registerReceiver(this.receiver, _filter);
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.school_calendar, menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home: {
                ((MainActivity) this.getActivity()).closeDrawer();
                break;
            }
            case R.id.school_calendar_today: {
                // Position 12 is the current month, since the type 0 adapter has 24 pages starting
                // 12 months back.
                pager.setCurrentItem(12);
                break;
            }
            case R.id.school_calendar_icalendar: {
                // Without a stored SSO parameter the item does nothing.
                String ssoParam = this.settings.getCustFlagUrl(studentId, "iCalendarSSOParam");
                if (ssoParam == null) break;
                StringBuilder stringBuilder = new StringBuilder();
                // The link is the school URL, the fixed SSO path and the parameter, joined with no
                // separator, so account.url must end with a slash; it is opened with an
                // ACTION_VIEW intent.
                stringBuilder.append(this.account.url);
                stringBuilder.append("api/eClassApp/sso_intranet.php?");
                stringBuilder.append(ssoParam);
                String url = stringBuilder.toString();
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                this.startActivity(intent);
                break;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onRefreshButtonClick(RefreshActionItem refreshActionItem) {
        // Progress stays on until the refresh broadcast reaches the type 0 receiver.
        this.refreshItem.showProgress(true);
        String tag = MyApplication.appTag;
        Intent intent = new Intent(this.getActivity(), DateEventService.class);
        intent.putExtra("AppAccountID", this.accountId);
        intent.putExtra("AppStudentID", studentId);
        intent.putExtra("Flag", "Refresh");
        this.getActivity().startService(intent);
        Toast.makeText(this.app, this.getResources().getString(R.string.school_calendar_updating), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        FragmentActivity activity = this.getActivity();
        String tag = MyApplication.appTag;
        // GenericWorker is initialized with a new AppDatabaseHelper on every view creation, before
        // the adapter and pager are built.
        GenericWorker.initialize(new AppDatabaseHelper(activity));
        // The labels are set before the pager gets an adapter, because page titles read them.
        yearLabel = this.getResources().getString(R.string.school_calendar_year_label);
        monthLabel = this.getResources().getString(R.string.school_calendar_month_label);
        this.childManager = this.getChildFragmentManager();
        // The child fragment manager makes the month pages belong to this fragment; ActionReceiver
        // reuses childManager when it rebuilds the adapter.
        this.pagerAdapter = new CalendarPagerAdapter(this.childManager, 0, 0);
        View view = layoutInflater.inflate(R.layout.fragment_school_calendar, viewGroup, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(this.getString(R.string.school_calendar_title));
        StringUtils.setupToolbar((ToolbarActivity) this.getActivity(), toolbar, R.drawable.ic_menu_white, true);
        pager = view.findViewById(R.id.school_calendar_pager);
        pager.setAdapter(this.pagerAdapter);
        CalendarFragment.pager.setOnPageChangeListener(this);
        // Opens on page 12, the current month.
        pager.setCurrentItem(12, true);
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver lives for the whole fragment,
        // including times when its view is destroyed.
        this.getActivity().unregisterReceiver(this.receiver);
    }
}
