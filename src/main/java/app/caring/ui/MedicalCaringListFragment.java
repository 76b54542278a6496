/*
 * Shows a student's medical caring records in a pull-to-refresh list with two tabs. Tab 0 lists
 * the records returned by caringRepository.getTodayMedicalCaring, and tab 1 queries the
 * medical_caring table for a date range that defaults to the seven days ending today. onCreate
 * loads the student, school, session token, default dates and badge count. onCreateView binds the
 * views, builds the adapter over the shared records list and loads the current tab before the list
 * view is looked up. Each tab click then runs updateTabStyles, loadRecords and updateFooter in
 * that order, and the filter button opens DateRangeFragment with the dates currently shown.
 */
package app.caring.ui;

import app.background.ItemClickListener;

import app.model.LogItem;
import app.model.SchoolInfo;
import app.model.StudentInfo;

import app.homework.RecordListAdapter;

import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import app.core3.ApiRequests;

import app.api.ApiClient;

import app.accountdb.AccountDao;
import app.accountdb.GalleryDao;
import app.accountdb.GenericWorker;
import app.accountdb.StudentInfoDao;

import app.holder.ObjectHolder;

import app.callback.MultiTypeHandler;

import app.album.FocusChangeHandler;

import app.notice.SearchCollapseListener;

import app.ToolbarActivity;

import app.main.AppActionHandler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.util.StringUtils;

/*********************************************************************
 * List of medical caring records
 *********************************************************************/
public class MedicalCaringListFragment extends Fragment implements View.OnClickListener {

    public ApiRequests taskExecutor;

    public MyApplication app;
    public AccountDao localRepository;
    public StudentInfoDao studentRepository;
    public GalleryDao caringRepository;

    public View rootView, footerView;

    /**
     * Shared with the adapter, which is built over this same list, so loadRecords edits it in
     * place and then notifies the adapter instead of replacing it.
     */
    public ArrayList records;
    public RecordListAdapter adapter;

    public SchoolInfo studentClassInfo;
    public PullToRefreshListView listView;
    public StudentInfo student;
    /**
     * Number of tab 0 records, counted once in onCreate for the badge and not recounted when the
     * tabs change.
     */
    public int recordCount;

    public RelativeLayout firstTabLayout;

    public TextView firstTabText;
    public TextView recordCountText;

    public Button secondTabButton;

    public RelativeLayout dateRangeLayout;
    public ImageView filterButton;
    public TextView startDateText;
    public TextView endDateText;

    public int accountId;
    public int studentId;

    public String sessionToken;
    public String startDate;
    public String endDate;
    /**
     * Empty means no saved range; a non-empty savedStartDate makes onCreateView replace the
     * default startDate and endDate with both saved values.
     */
    public String savedStartDate = "";
    public String savedEndDate = "";

    public ApiClient preferences;
    public int selectedTab;
    public SearchView searchView;
    public MenuItem searchMenuItem;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        if (getArguments() != null) {
            // Without arguments both ids stay 0, and the student lookup below runs with id 0.
            accountId = getArguments().getInt("AppAccountID");
            studentId = getArguments().getInt("AppStudentID");
        }

        selectedTab = 0;
        taskExecutor = new ApiRequests(15);
        app = (MyApplication) getActivity().getApplicationContext();
        preferences = new ApiClient(app.getAesKey());
        localRepository = new AccountDao(app);
        studentRepository = new StudentInfoDao(app);
        caringRepository = new GalleryDao(app, 2);

        ObjectHolder.getInstance(getActivity().getApplicationContext()).getDatabase();

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        footerView = layoutInflater.inflate(R.layout.view_list_footer_empty, null);

        student = studentRepository.getStudentByStudentId(studentId);
        // The student found above is dereferenced here, so the lookup must find a record for
        // studentId.
        studentClassInfo = localRepository.getSchoolByCode(student.schoolCode);

        sessionToken = MyApplication.getSessionId(accountId, getActivity().getApplicationContext());

        records = new ArrayList();

        Date date = new Date();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Both bounds use the zero-padded yyyy-MM-dd text form, which is the form the tab 1 query
        // compares RecordDate against.
        endDate = dateFormat.format(date);

        // Get the date 7 days ago
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add rolls across month and year boundaries, so the start date is always seven
        // days back and not just the day-of-month minus seven.
        calendar.add(Calendar.DAY_OF_YEAR, -7);

        startDate = dateFormat.format(calendar.getTime());
        recordCount = 0;

        ArrayList events = caringRepository.getTodayMedicalCaring(studentId);
        recordCount = events.size();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the main layout to our view
        rootView = inflater.inflate(R.layout.fragment_medical_caring_list, container, false);

        firstTabLayout = rootView.findViewById(R.id.caring_medical_caring_list_first_tab);

        firstTabText = rootView.findViewById(R.id.caring_medical_caring_list_first_tab_text);
        recordCountText = rootView.findViewById(R.id.caring_medical_caring_list_record_count);
        secondTabButton = rootView.findViewById(R.id.caring_medical_caring_list_second_tab_button);

        filterButton = rootView.findViewById(R.id.caring_medical_caring_list_filter_button);
        dateRangeLayout = rootView.findViewById(R.id.caring_medical_caring_list_date_range);

        startDateText = rootView.findViewById(R.id.caring_medical_caring_list_date_range_start_date);
        endDateText = rootView.findViewById(R.id.caring_medical_caring_list_date_range_end_date);

        // Setup toolbar
        Toolbar toolbar = rootView.findViewById(R.id.page_general_web_toolbar);
        toolbar.setTitle(R.string.medical_caring_topbar_title);
        StringUtils.setupToolbar(((ToolbarActivity)getActivity()), toolbar, R.drawable.topbar_menu, true);

        // A count of 0 hides the badge with INVISIBLE, which keeps its space in the layout.
        if (recordCount != 0)
            recordCountText.setText(String.valueOf(recordCount));
        else
            recordCountText.setVisibility(View.INVISIBLE);

        // Setup the tab click actions
        firstTabLayout.setOnClickListener(this);
        secondTabButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);

        // The adapter must exist before loadRecords runs, because loadRecords notifies it and
        // refills its originalItems.
        adapter = new RecordListAdapter(MedicalCaringListFragment.this, records);

        // Use the saved dates if any were set
        if (!savedStartDate.equals("")) {
            startDate = savedStartDate;
            endDate = savedEndDate;
        }

        updateTabStyles();
        // Loads the list before listView is looked up; this is allowed because loadRecords only
        // touches the adapter and the date views, not listView.
        loadRecords(selectedTab);

        listView = rootView.findViewById(R.id.caring_medical_caring_list);

        // Setup the header
        View headerFilterView = getActivity().getLayoutInflater().inflate(R.layout.view_list_header_filter, null);
        // The header is added before setAdapter and with isSelectable false, so it cannot be
        // clicked like a record.
        listView.getRefreshableView().addHeaderView(headerFilterView, null, false);

        listView.setAdapter(adapter);

        // Set the pull to refresh labels and listeners
        listView.setPullLabel(getString(R.string.pulltorefresh_pull_label));
        listView.setRefreshingLabel(getString(R.string.pulltorefresh_refresh_label));
        listView.setReleaseLabel(getString(R.string.pulltorefresh_release_label));
        listView.setOnRefreshListener(new AppActionHandler(13, MedicalCaringListFragment.this)); // Listener on refresh

        listView.setOnItemClickListener(new ItemClickListener(11, MedicalCaringListFragment.this));

        // Must run after listView is assigned, because updateFooter reads the footer count from
        // the list view.
        updateFooter();

        return rootView;
    }

    /**
     * Uses the list view's footer count to decide: with no records and exactly 1 footer it adds
     * the empty footer, and with records and exactly 2 footers it removes it. Calling it again in
     * the same state does nothing, so the empty footer is never added twice. For example, an empty
     * tab moves the count from 1 to 2, and a later tab with records brings it back to 1.
     */
    public final void updateFooter() {
        // Show the empty footer view when there are no records
        if (records.isEmpty() && ((ListView) listView.getRefreshableView()).getFooterViewsCount() == 1) {
            ((ListView) listView.getRefreshableView()).addFooterView(footerView, null, false);

            // Remove the footer view to show datas
        } else if (!records.isEmpty() && (((ListView) listView.getRefreshableView())).getFooterViewsCount() == 2) {
            ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
        }
    }

    /**
     * Empties the list, fills it for the given tab (0 today, 1 date range), then copies the result
     * into adapter.originalItems. Any other tab value leaves both lists empty.
     */
    public final void loadRecords(int selectedTab) {
        records.clear();
        // Notifies the adapter straight after clearing, so the list view never shows items that
        // are no longer in records.
        adapter.notifyDataSetChanged();

        switch (selectedTab) {
            case 0: {
                // Tab 0 hides the range row and takes its records from the repository's today
                // query.
                dateRangeLayout.setVisibility(View.GONE);
                ArrayList medicalEvents = caringRepository.getTodayMedicalCaring(studentId);
                records.addAll(medicalEvents);
                break;
            }
            case 1: {
                // Tab 1 shows the range row and fills its texts from startDate and endDate before
                // querying.
                dateRangeLayout.setVisibility(View.VISIBLE);
                startDateText.setText(startDate);
                endDateText.setText(endDate);

                // Read the records within the date range from the local database
                ArrayList medicalEvents = new ArrayList();
                // The database opened here is released further down, after the cursor is closed,
                // so the query runs between this open and that release.
                caringRepository.db = GenericWorker.getInstance().openDatabase();
                // RecordDate is compared as text, which gives the right order for zero-padded
                // yyyy-MM-dd values. Both bounds are inclusive, and the newest records come first.
                Cursor cursor = caringRepository.db.rawQuery(
                        "Select * from medical_caring WHERE AppStudentID=" + studentId
                                + " AND RecordDate >= ? AND RecordDate <= ? ORDER BY RecordDate DESC",
                        new String[]{String.valueOf(startDate), String.valueOf(endDate)});
                // An empty result skips the loop, and the records list stays empty.
                if (cursor.moveToFirst()) {
                    do {
                        // Each row becomes a LogItem. Columns are looked up by name, and the
                        // student id is added from this fragment, not read from the row.
                        medicalEvents.add(new LogItem(
                                cursor.getInt(cursor.getColumnIndex("AppMedicalCaringID")),
                                cursor.getInt(cursor.getColumnIndex("RecordID")),
                                cursor.getString(cursor.getColumnIndex("RecordDate")),
                                cursor.getString(cursor.getColumnIndex("RecordTime")),
                                cursor.getString(cursor.getColumnIndex("StatusName")),
                                cursor.getString(cursor.getColumnIndex("Charactor")),
                                cursor.getString(cursor.getColumnIndex("Color")),
                                cursor.getString(cursor.getColumnIndex("BehaviourOne")),
                                cursor.getString(cursor.getColumnIndex("BehaviourTwo")),
                                cursor.getString(cursor.getColumnIndex("MealSection")),
                                cursor.getString(cursor.getColumnIndex("Duration")),
                                cursor.getString(cursor.getColumnIndex("url")),
                                studentId));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                GenericWorker.getInstance().release();
                records.addAll(medicalEvents);
                break;
            }
        }

        // originalItems gets its own copy of the loaded records.
        adapter.originalItems.clear();
        adapter.originalItems.addAll(records);
        adapter.notifyDataSetChanged();
    }

    // Highlight the selected tab
    public final void updateTabStyles() {
        // Unselected tabs use card_ui_color when MyApplication.whitelistedNames contains "S", and
        // background_color otherwise.
        int backgroundColorId = MyApplication.whitelistedNames.contains("S") ?
                R.color.card_ui_color : R.color.background_color;

        // The selected tab gets tab_focus_border_2 with edit_text_main_color text, and the other
        // tab gets the unselected colours. The date range row is shown only for tab 1, matching
        // loadRecords.
        if (selectedTab == 0) {
            firstTabLayout.setBackgroundResource(R.color.tab_focus_border_2);
            firstTabText.setBackgroundResource(R.color.tab_focus_border_2);
            firstTabText.setTextColor(getResources().getColor(R.color.edit_text_main_color));

            secondTabButton.setBackgroundResource(backgroundColorId);
            secondTabButton.setTextColor(getResources().getColor(R.color.text_color_str));

            dateRangeLayout.setVisibility(View.GONE);
        } else {
            firstTabLayout.setBackgroundResource(backgroundColorId);
            firstTabText.setBackgroundResource(backgroundColorId);
            firstTabText.setTextColor(getResources().getColor(R.color.text_color_str));

            dateRangeLayout.setVisibility(View.VISIBLE);

            secondTabButton.setBackgroundResource(R.color.tab_focus_border_2);
            secondTabButton.setTextColor(getResources().getColor(R.color.edit_text_main_color));
        }
    }

    @Override
    public final void onClick(View v) {
        // Both tab cases set selectedTab first, because updateTabStyles reads the field while
        // loadRecords is passed its value.
        switch (v.getId()) {

            // First tab
            case R.id.caring_medical_caring_list_first_tab:
                selectedTab = 0;

                updateTabStyles();
                loadRecords(selectedTab);
                updateFooter();
                break;

            // Second tab
            case R.id.caring_medical_caring_list_second_tab_button:
                selectedTab = 1;

                updateTabStyles();
                loadRecords(selectedTab);
                updateFooter();
                break;

            // Filter
            case R.id.caring_medical_caring_list_filter_button: {
                DateRangeFragment dateRangeFragment = new DateRangeFragment();
                Bundle args = new Bundle();
                // Passes the dates as they are shown in the range row, plus the current tab, to
                // the date range screen.
                args.putString("StartDateString", startDateText.getText().toString());
                args.putString("EndDateString", endDateText.getText().toString());
                args.putInt("CURRENT", selectedTab);
                dateRangeFragment.setArguments(args);

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

                // Replaces the content of frameContainer and adds the change to the back stack, so
                // going back returns to this list.
                transaction.replace(R.id.frameContainer, dateRangeFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            }
        }

        // Runs after every click, so any open search box is collapsed and loses focus. It depends
        // on onCreateOptionsMenu having set searchView and searchMenuItem.
        searchView.onActionViewCollapsed();
        searchView.clearFocus();
        searchMenuItem.collapseActionView();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main_logged_in, menu);

        searchMenuItem = menu.findItem(R.id.action_search);
        // The search action view is inflated from a layout, and the SearchView is then found
        // inside it.
        searchMenuItem.setActionView(R.layout.layout_actionbar_search);
        RelativeLayout searchBar = (RelativeLayout) searchMenuItem.getActionView();
        searchView = searchBar.findViewById(R.id.actionbar_search_view);

        searchView.setBackgroundResource(R.drawable.search_box_white);
        // IME_ACTION_DONE makes the keyboard show a Done action for the query field.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);

        SearchView.SearchAutoComplete searchTextView = searchView.findViewById(R.id.search_src_text);

        // When whitelistedNames contains "S", the white box set above is replaced and the icon and
        // text get their own colours. Otherwise the white box is kept, with dim text and hint.
        if (MyApplication.whitelistedNames.contains("S")) {
            ImageView magImage = searchView.findViewById(R.id.search_mag_icon);
            magImage.setColorFilter(app.getColor(R.color.icon_color), PorterDuff.Mode.SRC_IN);

            searchTextView.setHintTextColor(app.getResources().getColor(R.color.card_ui_color));
            searchTextView.setTextColor(app.getResources().getColor(R.color.card_ui_color));
            searchView.setBackgroundResource(R.drawable.search_box);
        } else {
            searchView.setBackgroundResource(R.drawable.search_box_white);
            searchTextView.setHintTextColor(app.getResources().getColor(R.color.dim_color_str, null));
            searchTextView.setTextColor(app.getResources().getColor(R.color.dim_color_str, null));
        }

        searchTextView.setHint(getString(R.string.messagecenter_searchtip));

        // Query text changes, focus changes and expanding or collapsing the search item are
        // handled by separate handler objects, each given this fragment.
        searchView.setOnQueryTextListener(new MultiTypeHandler(23, MedicalCaringListFragment.this));
        searchView.setOnQueryTextFocusChangeListener(new FocusChangeHandler(11, MedicalCaringListFragment.this));
        searchMenuItem.setOnActionExpandListener(new SearchCollapseListener(8, MedicalCaringListFragment.this));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Home only opens the drawer and is consumed here. Other items go to the superclass.
            case android.R.id.home:
                ((MainActivity)getActivity()).closeDrawer();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();

        ((MainActivity)getActivity()).checkMenuItem(39);
    }
}
