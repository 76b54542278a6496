/*
 * Lists a student's homework and homework images with pull-to-refresh and, on one page status, a
 * start and end date row. onCreate reads the account, student and page arguments and loads the
 * student and school from local stores. It then builds the BusNearbyController presenter that
 * holds the session, API client and stores, and sets the default range from one week ago to today.
 * onCreateView wires the HomeworkAdapter to the shared homeworks list and, when pageStatus is 2,
 * the date labels and their pickers. onRefresh sends the list and image requests through the
 * presenter. Date picks come back through DatePickCallback, which stores them in the public start
 * and end fields and calls checkDateRange before refreshing.
 */
package app.homework2;

import app.accountdb.AccountDao;
import app.accountdb.StudentDatabase;
import app.accountdb.StudentInfoDao;
import app.album.SearchFilter;
import app.api.ApiClient;
import app.background.BackgroundTask;
import app.common.DispatchHelper;
import app.core2.TaskDispatcher;
import app.core3.ApiRequests;
import app.groupmessage.CachedImageView;
import app.groupmessage.MixedTaskHandler;
import app.model.BaseEntity;
import app.model.Lesson;
import app.model.Message2;
import app.model.PermissionHelper;
import app.model.SchoolInfo;
import app.model.StudentInfo;
import app.util.StringUtils;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.homework.EHomeworkImageActivity;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.s0_2;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public AccountDao accountStore;
    public BusNearbyController presenter;
    public int accountId;
    public HomeworkAdapter adapter;
    public SchoolInfo account;
    /**
     * The year, month (counted from 0, as Calendar and DatePicker use) and day fields seed the
     * pickers; they hold -1 until onCreate sets them.
     */
    public int endDay = -1;
    /**
     * endDate and startDate are yyyy-MM-dd strings that onCreate and DatePickCallback keep in step
     * with the year, month and day fields.
     */
    public String endDate;
    public int endMonth = -1;
    public TextView endDateView;
    public int endYear = -1;
    /**
     * Shared by reference with the adapter's items, so this is the list the RecyclerView draws.
     */
    public ArrayList<BaseEntity> homeworks;
    public MyApplication app;
    /**
     * Read from the PageStatus argument; only the value 2 shows the date-range row.
     */
    public int pageStatus;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public View rootView;
    public StudentInfo student;
    public StudentDatabase studentStore;
    public StudentInfoDao settingsStore;
    public int sortId = 0;
    public int studentId;
    public int startDay = -1;
    public String startDate;
    public int startYear = -1;
    public int startMonth = -1;
    public TextView startDateView;
    /**
     * Holds the start date computed in onCreate, while startDate itself may later change through
     * the picker.
     */
    public String defaultStartDate;

    // The start date must not lie after the end date and the range may span at most 31 days.
    public static boolean checkDateRange(HomeworkFragment fragment, TextView textView) {
        // Both dates must be non-null and parse as yyyy-MM-dd. A null date, a parse failure or a
        // start after the end all fall through to the "invalid range" message at the end.
        String startDate = fragment.startDate;
        String endDate = fragment.endDate;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        if (startDate != null && endDate != null) {
            boolean invalidRange;
            try {
                invalidRange = simpleDateFormat.parse(startDate).compareTo(simpleDateFormat.parse(endDate)) > 0;
            } catch (Exception e2) {
                invalidRange = true;
            }
            if (!invalidRange) {
                String str3 = fragment.startDate;
                String str4 = fragment.endDate;
                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
                long difference;
                try {
                    Date start = simpleDateFormat2.parse(str3);
                    Date end = simpleDateFormat2.parse(str4);
                    difference = Math.abs(start.getTime() - end.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                    difference = 0L;
                }
                // Counts whole days between the dates, plus one so that both ends count. Equal
                // dates give 1, a 30-day gap gives 31 and passes, and a 31-day gap gives 32 and is
                // rejected. Integer division drops any part of a day.
                float abs = ((float) ((difference / 1000) / 3600 / 24)) + 1.0f;
                String str5 = MyApplication.appTag;
                if (abs > 31.0f) {
                    com.google.android.material.snackbar.Snackbar snackbar = com.google.android.material.snackbar.Snackbar.make(fragment.rootView, fragment.rootView.getResources().getText(R.string.ehomework_range_too_long), com.google.android.material.snackbar.Snackbar.LENGTH_LONG);
                    ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
                    snackbar.show();
                    // Only the view the user just changed turns red; the other label keeps its
                    // colour.
                    textView.setTextColor(fragment.getResources().getColor(R.color.attendance_absent));
                    return false;
                }
                // On success both labels return to the normal colour, which clears any red left by
                // an earlier rejected pick.
                fragment.startDateView.setTextColor(fragment.getResources().getColor(R.color.group_message_notice_bg));
                fragment.endDateView.setTextColor(fragment.getResources().getColor(R.color.group_message_notice_bg));
                return true;
            }
        }
        com.google.android.material.snackbar.Snackbar snackbar = com.google.android.material.snackbar.Snackbar.make(fragment.rootView, fragment.rootView.getResources().getText(R.string.ehomework_range_invalid), com.google.android.material.snackbar.Snackbar.LENGTH_LONG);
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(Color.WHITE);
        snackbar.show();
        String str = MyApplication.appTag;
        // Returning false keeps DatePickCallback from calling onRefresh, though the rejected date
        // stays stored in the fragment.
        textView.setTextColor(fragment.getResources().getColor(R.color.attendance_absent));
        return false;
    }

    /**
     * Returns c_2.formatTimestamp's text followed by the weekday in parentheses, for example "(Mon)" in an
     * English locale.
     */
    public final String formatDate(String str) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("(E)");
        String result = "";
        try {
            // parse reads the leading yyyy-MM-dd, and the same Date gives both the formatted text
            // and the weekday.
            Date parse = simpleDateFormat.parse(str);
            Timestamp timestamp = new Timestamp(parse.getTime());
            result = com.bumptech.glide.c_2.formatTimestamp(timestamp, this.app, Boolean.FALSE, Boolean.FALSE);
            result = result + simpleDateFormat2.format(parse);
        } catch (ParseException e) {
            // an unparsable date leaves the label empty
        }
        return result;
    }

    /**
     * Called from ItemClickListener. Kind 3 opens the homework page in a web view fragment, kind 6
     * opens the image in EHomeworkImageActivity, and any other kind does nothing.
     */
    public final void openItem(BaseEntity item) {
        int kind = item.kind;
        if (kind == 3) {
            Lesson lesson = (Lesson) item;
            Bundle bundle = new Bundle();
            // The parameter is joined with "&", so the view URL (timeSlot) must already contain a query
            // string.
            bundle.putString("HomeworkURL", lesson.timeSlot + "&parLang=" + com.bumptech.glide.c_2.V());
            bundle.putInt("AppHomeworkID", lesson.lessonId);
            Fragment eHomeworkWebViewFragment = new HomeworkWebViewFragment();
            eHomeworkWebViewFragment.setArguments(bundle);
            // The keyboard is hidden before the web view fragment replaces the list.
            PermissionHelper.hideKeyboard(this.app, getView());
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            com.bumptech.glide.c_2.setOpenTransition(transaction);
            transaction.replace(R.id.frameContainer, eHomeworkWebViewFragment, "EHomeworkWebViewFragment");
            // Adding the replace to the back stack lets Back restore this list.
            transaction.addToBackStack(null);
            transaction.commit();
        } else if (kind == 6) {
            Message2 message2 = (Message2) item;
            String str = MyApplication.appTag;
            Intent intent = new Intent(getActivity(), EHomeworkImageActivity.class);
            intent.putExtra("imagePath", message2.body);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Tells a parent QueryFragment's pager adapter to redraw its pages; under any other parent
     * this method does nothing.
     */
    public final void refreshParentList() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof QueryFragment) {
            ((QueryFragment) parentFragment).pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the ids, pageStatus and sortId keep their default of 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.accountId = arguments.getInt("AppAccountID");
            this.studentId = arguments.getInt("AppStudentID");
            this.pageStatus = arguments.getInt("PageStatus");
            this.sortId = arguments.getInt("ToDoSortID");
        }
        MyApplication myApplication = (MyApplication) getActivity().getApplicationContext();
        this.app = myApplication;
        this.settingsStore = new StudentInfoDao(myApplication);
        this.accountStore = new AccountDao(this.app);
        MyApplication myApplication2 = this.app;
        this.studentStore = new StudentDatabase(myApplication2, 2);
        // The student is looked up by account id and the school by the student's school code. A
        // student record for accountId must therefore exist before this fragment is created.
        this.accountStore.getAccount(this.accountId);
        this.student = this.settingsStore.getStudentByAccountId(this.accountId);
        this.account = this.accountStore.getSchoolByCode(this.student.schoolCode);
        String sessionId = MyApplication.getSessionId(this.accountId, this.app);
        MyApplication myApplication3 = this.app;
        SchoolInfo account2 = this.account;
        StudentInfo student2 = this.student;
        // The presenter receives the application, school, student and session id, an ApiClient
        // keyed with the application's AES key, and its own StudentDatabase. Its view and listener
        // both point back at this fragment.
        BusNearbyController busNearbyController = new BusNearbyController();
        busNearbyController.app = myApplication3;
        busNearbyController.school = account2;
        busNearbyController.student = student2;
        busNearbyController.sessionId = sessionId;
        busNearbyController.apiClient = new ApiClient(myApplication3.getAesKey());
        busNearbyController.apiRequests = new ApiRequests(15);
        busNearbyController.database = new StudentDatabase(myApplication3, 2);
        busNearbyController.dispatchHelper = new DispatchHelper(15);
        this.presenter = busNearbyController;
        busNearbyController.view = this;
        busNearbyController.listener = this;
        this.homeworks = new ArrayList<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar instance = Calendar.getInstance();
        // Calendar fields 1, 2 and 5 are YEAR, MONTH (counted from 0) and DAY_OF_MONTH, so the end
        // date starts as today.
        this.endYear = instance.get(1);
        this.endMonth = instance.get(2);
        this.endDay = instance.get(5);
        this.endDate = simpleDateFormat.format(instance.getTime());
        // the default range starts one week before today
        Calendar instance2 = Calendar.getInstance();
        // Field 6 is DAY_OF_YEAR. Adding -7 moves back one week and rolls across month and year
        // boundaries; for example, seven days before the 3rd of a month lands late in the previous
        // month.
        instance2.add(6, -7);
        this.startYear = instance2.get(1);
        this.startMonth = instance2.get(2);
        this.startDay = instance2.get(5);
        String format = simpleDateFormat.format(instance2.getTime());
        this.startDate = format;
        this.defaultStartDate = format;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_ehomework_list, container, false);
        this.recyclerView = this.rootView.findViewById(R.id.ehomework_list);
        this.refreshLayout = this.rootView.findViewById(R.id.ehomework_refresh);
        // setHasFixedSize tells RecyclerView that changes to the adapter's contents do not change
        // its own size, so it can skip a full layout pass.
        this.recyclerView.setHasFixedSize(true);
        getContext();
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        HomeworkAdapter homeworkAdapter = new HomeworkAdapter();
        // allItems gets a copy of homeworks taken now, while items shares the list itself.
        ArrayList<BaseEntity> allItems = homeworkAdapter.allItems = new ArrayList<>();
        homeworkAdapter.filter = new SearchFilter(homeworkAdapter, 10);
        homeworkAdapter.items = this.homeworks;
        homeworkAdapter.context = this.app;
        allItems.addAll(this.homeworks);
        this.adapter = homeworkAdapter;
        homeworkAdapter.listener = this;
        this.recyclerView.setAdapter(homeworkAdapter);
        this.refreshLayout.setOnRefreshListener(this);
        ((RecyclerViewHeader) this.rootView.findViewById(R.id.ehomework_header)).attachTo(this.recyclerView);
        this.rootView.findViewById(R.id.ehomework_header_space);
        View dateRange = this.rootView.findViewById(R.id.ehomework_date_range);
        // The date row and its click listeners are set up only when pageStatus is 2; otherwise
        // startDateView and endDateView stay null.
        if (this.pageStatus == 2) {
            dateRange.setVisibility(View.VISIBLE);
            if (this.pageStatus == 2) {
                this.startDateView = this.rootView.findViewById(R.id.ehomework_start_date);
                this.endDateView = this.rootView.findViewById(R.id.ehomework_end_date);
                String formatDate = formatDate(this.startDate);
                this.startDateView.setText(formatDate);
                String formatDate2 = formatDate(this.endDate);
                this.endDateView.setText(formatDate2);
                // Type 0 edits the start date and type 1 edits the end date.
                this.startDateView.setOnClickListener(new DatePickClickListener(this, 0));
                this.endDateView.setOnClickListener(new DatePickClickListener(this, 1));
            }
        } else {
            dateRange.setVisibility(View.GONE);
        }
        View emptyView = this.rootView.findViewById(R.id.record_empty);
        // The empty view reflects the list at the moment the view is built. homeworks is new and
        // empty right after onCreate, so the empty view starts out visible.
        if (this.homeworks.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        return this.rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new BackgroundTask(15, this).execute(new Void[0]);
    }

    @Override
    public final void onRefresh() {
        // Shows the spinner before both requests are queued. DatePickCallback also calls this
        // method after a valid date pick, not only a swipe.
        this.refreshLayout.setRefreshing(true);
        BusNearbyController busNearbyController = this.presenter;
        int studentId = ((StudentInfo) busNearbyController.student).studentId;
        SchoolInfo schoolInfo = (SchoolInfo) busNearbyController.school;
        String url = StringUtils.buildUrl(new StringBuilder(), schoolInfo.serverUrl, "eclassappapi/index.php");
        JSONObject jSONObject = new JSONObject();
        try {
            String sessionId = (String) busNearbyController.sessionId;
            // If building the JSON fails, the empty JSONObject is encrypted and sent instead.
            jSONObject = ApiRequests.buildHomeworkListRequest(sessionId, studentId, studentId, schoolInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is encrypted with the presenter's ApiClient before sending, and both handlers
        // passed to the request are given the presenter.
        JSONObject requestBody = ((ApiClient) busNearbyController.apiClient).encryptRequest(jSONObject.toString());
        app.request.JsonRequest jsonRequest = new app.request.JsonRequest(url, requestBody, new s0_2(busNearbyController), new CachedImageView(5, busNearbyController), 0);
        // Volley retry policy: a 20 s initial timeout and one retry, with a backoff multiplier of
        // 1.0 so the retry keeps the same 20 s timeout.
        jsonRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 1, 1.0f));
        StringUtils.enqueue((MyApplication) busNearbyController.app, jsonRequest);
        // A second request fetches the homework images from the same endpoint, with a 60 s timeout
        // and one retry. The two requests are queued independently, so either may answer first.
        BusNearbyController busNearbyController2 = this.presenter;
        String imageUrl = StringUtils.buildUrl(new StringBuilder(), ((SchoolInfo) busNearbyController2.school).serverUrl, "eclassappapi/index.php");
        String sessionId = (String) busNearbyController2.sessionId;
        StudentInfo studentInfo = (StudentInfo) busNearbyController2.student;
        ApiClient apiClient = (ApiClient) busNearbyController2.apiClient;
        JSONObject imageRequestBody = ApiRequests.buildHomeworkImageRequest(apiClient, studentInfo, sessionId);
        app.request.JsonRequest jsonRequest2 = new app.request.JsonRequest(imageUrl, imageRequestBody, new TaskDispatcher(11, busNearbyController2), new MixedTaskHandler(7, busNearbyController2), 0);
        jsonRequest2.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 1, 1.0f));
        StringUtils.enqueue((MyApplication) busNearbyController2.app, jsonRequest2);
    }
}
