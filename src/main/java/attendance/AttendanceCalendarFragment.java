/*
 * Shows a student's lesson attendance on a month calendar, with a list of the chosen day's lessons
 * below it. onCreate reads the account and student ids from the arguments and loads the student,
 * its school and the encryption helper. onCreateView fills the list with today's lessons from
 * lessonStore, and onViewCreated limits the calendar to the range from twelve months back to the
 * end of this month, adds decorators and calls loadAttendance. loadAttendance posts an encrypted
 * GetUserLessonAttendance request to the school server, and swipe-to-refresh repeats it. Picking a
 * day reloads the list from lessonStore through refreshLessons, and paging the calendar rewrites
 * the month title.
 */
package attendance;

import app.api.ApiClient;

import app.model.SchoolInfo;
import app.model.StudentInfo;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import app.accountdb.AccountDao;
import app.accountdb.AppDatabaseHelper;
import app.accountdb.GenericWorker;
import app.accountdb.StudentInfoDao;
import app.accountdb.WeeklyDiaryDao;

import app.ekey.PaymentMethodListAdapter;

import app.ToolbarActivity;

import app.core3.ApiRequests;

import app.request.JsonRequest;

import app.callback.MultiTypeHandler;

import actions.ViewClickListener;

import glue.CallbackDispatcher;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;

import app.util.StringUtils;

public class AttendanceCalendarFragment extends Fragment implements OnMonthChangedListener, OnDateSelectedListener, SwipeRefreshLayout.OnRefreshListener {
   public int accountId;
   /**
    * The adapter holds this same list, so refreshLessons refills it in place.
    */
   public ArrayList lessons;
   public PaymentMethodListAdapter adapter;
   public WeeklyDiaryDao lessonStore;
   public MyApplication app;
   public ApiRequests requestQueue;
   public ApiClient cache;
   public boolean firstResume;
   /**
    * minDate and maxDate bound the calendar, and onMonthChanged also reads them to build titles.
    */
   public Calendar minDate;
   public Calendar maxDate;
   public StudentInfo studentInfo;
   public int studentId;
   /**
    * currentDay is the day whose lessons are listed; selectedDate is what onResume reapplies to
    * the calendar.
    */
   public CalendarDay currentDay;
   public MaterialCalendarView calendarView;
   public TextView dateTitle;
   public RelativeLayout emptyView;
   public RecyclerView recyclerView;
   public SwipeRefreshLayout swipeRefresh;
   public AccountDao dataSource;
   public SchoolInfo apiClient;
   public ImageView todayButton;
   public CalendarDay selectedDate;

   public final void loadAttendance() {
      String sessionId = MyApplication.getSessionId(this.accountId, this.app);
      ApiRequests requests = this.requestQueue;
      int userId = this.studentInfo.userId;
      // The base payload comes from StringUtils.buildBaseRequest, and eClassRequest is nested
      // inside it with the method name, a Request object holding UserID, and the session id.
      JSONObject payload = StringUtils.buildBaseRequest(requests);

      try {
         JSONObject request = new JSONObject();
         request.put("UserID", userId);
         JSONObject eClassRequest = new JSONObject();
         eClassRequest.put("RequestMethod", "GetUserLessonAttendance");
         eClassRequest.put("Request", request);
         eClassRequest.put("SessionID", sessionId);
         payload.put("eClassRequest", eClassRequest);
      } catch (JSONException error) {
         error.printStackTrace();
      }

      payload.toString();
      String logTag = MyApplication.logTag;
      // The whole payload text is encrypted with the helper built from the app's AES key, and the
      // resulting object becomes the POST body.
      JSONObject encrypted = this.cache.encryptPayload(payload.toString());
      // The endpoint is eclassappapi/index.php under the school's serverUrl.
      String url = StringUtils.appendPath(new StringBuilder(), this.apiClient.serverUrl, "eclassappapi/index.php");
      // This JSONObject constructor sets POST and mode 1, so the reply reaches the
      // CallbackDispatcher as a JSONObject.
      JsonRequest jsonRequest = new JsonRequest(url, encrypted, new CallbackDispatcher(6, this), new MultiTypeHandler(17, this), 0);
      // 20000 ms initial timeout, at most one retry, backoff multiplier 1.0.
      jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
      StringUtils.enqueue(this.app, jsonRequest);
   }

   public final void refreshLessons(String date) {
      // Clearing and refilling the same list keeps the adapter's reference valid for
      // notifyDataSetChanged.
      this.lessons.clear();
      this.lessons.addAll(this.lessonStore.getLessonAttendance(this.studentId, date));
      if (this.lessons.size() == 0) {
         this.emptyView.setVisibility(View.VISIBLE);
      } else {
         this.emptyView.setVisibility(View.GONE);
      }

      PaymentMethodListAdapter listAdapter = this.adapter;
      // selectedIndex follows the weekday of currentDay through dayOfWeek.
      listAdapter.selectedIndex = dayOfWeek(this.currentDay);
      listAdapter.notifyDataSetChanged();
   }

   @Override
   public final void onMonthChanged(MaterialCalendarView widget, CalendarDay day) {
      SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
      // getMonth() is treated as zero-based, so month runs from 1 to 12.
      int month = day.getMonth() + 1;
      boolean english = com.bumptech.glide.c_2.V().equals("en");
      CalendarDay date = day;
      String title;
      // English titles are formatted as "MMM yyyy", others from the year and month strings.
      if (english) {
         try {
            this.minDate.get(2);
            this.minDate.get(1);
            String logTag = MyApplication.logTag;
            // month % 12 is the zero-based index of the following month: month 5 gives 5 and month
            // 12 gives 0, so the test matches when the page is one month before minDate's month.
            int monthIndex = month % 12;
            int minMonth = this.minDate.get(2);
            int year = date.getYear();
            Date parsed;
            // On a match, the title shows the next month in minDate's year instead of the page's
            // own month, except for month 12 when maxDate's month is 0 and year + 2 differs from
            // maxDate's year.
            if (monthIndex == minMonth && (year == this.minDate.get(1) || year + 2 == this.maxDate.get(1))) {
               if (month == 12 && this.maxDate.get(2) == 0 && 2 + year != this.maxDate.get(1)) {
                  parsed = monthFormat.parse(year + "-" + (date.getMonth() + 1));
               } else {
                  int nextMonth = month + 1;
                  int shownMonth = nextMonth == 13 ? 1 : nextMonth;
                  parsed = monthFormat.parse(this.minDate.get(1) + "-" + shownMonth);
               }
            } else {
               parsed = monthFormat.parse(year + "-" + (date.getMonth() + 1));
            }

            title = new SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(parsed);
         } catch (ParseException error) {
            error.printStackTrace();
            title = "";
         }
      } else if (month % 12 == this.minDate.get(2) && date.getYear() == this.minDate.get(1) || date.getYear() + 2 == this.maxDate.get(1)) {
         if (month == 12 && this.maxDate.get(2) == 0 && date.getYear() + 2 != this.maxDate.get(1)) {
            title = date.getYear() + " " + this.getString(R.string.lesson_attendance_year_unit) + " " + (date.getMonth() + 1) + " " + this.getString(R.string.lesson_attendance_month_unit);
         } else {
            int nextMonth = month + 1;
            int shownMonth = nextMonth == 13 ? 1 : nextMonth;
            title = this.minDate.get(1) + " " + this.getString(R.string.lesson_attendance_year_unit) + " " + shownMonth + " " + this.getString(R.string.lesson_attendance_month_unit);
         }
      } else {
         // Other languages read "<year> <year unit> <month> <month unit>", with the unit text
         // taken from string resources.
         title = date.getYear() + " " + this.getString(R.string.lesson_attendance_year_unit) + " " + (date.getMonth() + 1) + " " + this.getString(R.string.lesson_attendance_month_unit);
      }

      this.dateTitle.setText(title);
   }

   @Override
   public final void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      this.setHasOptionsMenu(true);
      BaseBundle arguments = this.getArguments();
      // Without arguments, both ids stay 0.
      if (arguments != null) {
         this.accountId = arguments.getInt("AppAccountID");
         this.studentId = arguments.getInt("AppStudentID");
      }

      MyApplication application = this.app = (MyApplication)this.getActivity().getApplicationContext();
      WeeklyDiaryDao store = new WeeklyDiaryDao();
      String logTag = MyApplication.logTag;
      store.key = "AESKEY";
      GenericWorker.initialize(new AppDatabaseHelper(application));
      this.lessonStore = store;
      this.requestQueue = new ApiRequests(15);
      this.dataSource = new AccountDao(this.getActivity());
      // The student must be loaded first because the school lookup uses its schoolCode; apiClient
      // then supplies serverUrl, and cache supplies the encryption used by loadAttendance.
      StudentInfo student = this.studentInfo = (new StudentInfoDao(this.app)).getStudentByAccountId(this.accountId);
      this.apiClient = this.dataSource.getSchoolByCode(student.schoolCode);
      this.cache = new ApiClient(this.app.getAesKey());
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
      View view = inflater.inflate(R.layout.fragment_lesson_attendance, container, false);
      this.calendarView = view.findViewById(R.id.lesson_calendar);
      this.todayButton = view.findViewById(R.id.lesson_today_button);
      this.dateTitle = view.findViewById(R.id.lesson_date_title);
      this.emptyView = view.findViewById(R.id.lesson_empty);
      this.swipeRefresh = view.findViewById(R.id.lesson_refresh);
      this.recyclerView = view.findViewById(R.id.lesson_list);
      Toolbar toolbar = (Toolbar)view.findViewById(R.id.toolbar);
      toolbar.setTitle(R.string.lesson_attendance_title);
      StringUtils.setupToolbar((ToolbarActivity)this.getActivity(), toolbar, R.drawable.ic_menu_white, true);
      // Lets the first onResume apply selectedDate to the calendar once.
      this.firstResume = true;
      RecyclerView list = this.recyclerView;
      this.getContext();
      list.setLayoutManager(new LinearLayoutManager(this.getContext()));
      this.lessons = new ArrayList();
      SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
      this.lessons = new ArrayList();
      // Today in yyyy-MM-dd form, the same form formatDate produces, so the first list and later
      // refreshes query lessonStore with matching keys.
      String today = dayFormat.format(Calendar.getInstance().getTime());
      this.lessons.addAll(this.lessonStore.getLessonAttendance(this.studentId, today));
      if (this.lessons.size() == 0) {
         this.emptyView.setVisibility(View.VISIBLE);
      } else {
         this.emptyView.setVisibility(View.GONE);
      }

      ArrayList lessonList = this.lessons;
      MyApplication application = this.app;
      // The adapter holds lessons directly, so refreshLessons only needs notifyDataSetChanged.
      PaymentMethodListAdapter listAdapter = new PaymentMethodListAdapter(2);
      listAdapter.items = lessonList;
      listAdapter.host = application;
      this.adapter = listAdapter;
      this.recyclerView.setAdapter(listAdapter);
      this.todayButton.setOnClickListener(new ViewClickListener(19, this));
      SwipeRefreshLayout refreshLayout = this.swipeRefresh;
      // Pulling down calls onRefresh, which resends the server request.
      refreshLayout.setOnRefreshListener(this);
      refreshLayout.setColorSchemeResources(R.color.survey_refresh_1, R.color.survey_refresh_2, R.color.survey_refresh_3, R.color.survey_refresh_4);
      return view;
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      // Only the home button is handled here: it asks MainActivity to close the drawer and
      // consumes the event.
      if (item.getItemId() != android.R.id.home) {
         return super.onOptionsItemSelected(item);
      }
      ((MainActivity)this.getActivity()).closeDrawer();
      return true;
   }

   @Override
   public final void onResume() {
      super.onResume();
      // Only the first resume after view creation resets the calendar; later resumes keep the page
      // the user left.
      if (this.firstResume) {
         this.firstResume = false;
         this.calendarView.setSelectedDate(this.selectedDate);
         this.calendarView.setCurrentDate(this.selectedDate);
      }

      ((MainActivity)this.getActivity()).checkMenuItem(22);
   }

   @Override
   public final void onViewCreated(View view, Bundle bundle) {
      super.onViewCreated(view, bundle);
      CalendarDay today = CalendarDay.today();
      this.selectedDate = today;
      // Both start at today, and onDateSelected ignores a selection equal to currentDay.
      this.currentDay = today;
      // The adapter exists from onCreateView, so its highlighted weekday can be set here before
      // any date is picked.
      this.adapter.selectedIndex = dayOfWeek(today);
      this.calendarView.setTopbarVisible(false);
      Calendar start = Calendar.getInstance();
      // minDate is the same object as start: moved back 12 months and then to day 1, e.g. day 20
      // of month 5 becomes day 1 of month 5 a year earlier.
      this.minDate = start;
      start.add(2, -12);
      this.minDate.set(5, 1);
      // maxDate moves forward one month, goes to day 1, then steps back one day, giving the last
      // day of the current month; from day 20 of a 31-day month it lands on day 31.
      this.maxDate = Calendar.getInstance();
      this.maxDate.add(2, 1);
      this.maxDate.set(5, 1);
      this.maxDate.add(5, -1);
      this.calendarView.setSelectedDate(this.selectedDate);
      this.calendarView.setCurrentDate(this.selectedDate);
      this.calendarView.setOnMonthChangedListener(this);
      this.calendarView.setOnDateChangedListener(this);
      MaterialCalendarView.StateBuilder builder = this.calendarView.state().edit();
      // Position caching is off, and the bounds pass Calendar's zero-based month through
      // unchanged.
      builder.isCacheCalendarPositionEnabled(false);
      builder.setMinimumDate(CalendarDay.from(this.minDate.get(1), this.minDate.get(2), 1));
      builder.setMaximumDate(CalendarDay.from(this.maxDate.get(1), this.maxDate.get(2), this.maxDate.get(5)));
      builder.commit();
      MaterialCalendarView calendar = this.calendarView;
      SundayDecorator sundayDecorator = new SundayDecorator(this);
      calendar.addDecorator(sundayDecorator);
      calendar = this.calendarView;
      FragmentActivity activity = this.getActivity();
      BusNearbyController todayDecorator = new BusNearbyController();
      todayDecorator.activity = activity;
      todayDecorator.today = CalendarDay.today();
      calendar.addDecorator(todayDecorator);
      // The server request is sent only after the calendar and the list are ready.
      this.loadAttendance();
   }

   @Override
   public final void onRefresh() {
      this.loadAttendance();
   }

   @Override
   public final void onDateSelected(MaterialCalendarView widget, CalendarDay day, boolean selected) {
      // Selecting the day already listed does nothing; another day updates currentDay and refills
      // the list from lessonStore.
      if (!this.currentDay.equals(day)) {
         this.currentDay = day;
         String date = formatDate(day);
         dayOfWeek(this.currentDay);
         String logTag = MyApplication.logTag;
         this.refreshLessons(date);
      }
   }

   public static String formatDate(CalendarDay day) {
      Locale locale = Locale.getDefault();
      CalendarDay date = day;
      // Adds 1 to the zero-based month and zero-pads, e.g. month index 2 and day 7 end in "-03-07"
      // after the four-digit year.
      return String.format(locale, "%04d-%02d-%02d", new Object[]{day.getYear(), date.getMonth() + 1, date.getDay()});
   }

   /** Day of the week from 1 (Monday) to 7 (Sunday). */
   public static int dayOfWeek(CalendarDay day) {
      // Calendar numbers Sunday 1 to Saturday 7: Sunday gives (1 + 5) % 7 + 1 = 7, Monday (2 + 5)
      // % 7 + 1 = 1, and Saturday (7 + 5) % 7 + 1 = 6.
      return (day.getCalendar().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
   }
}
