/*
 * Lists a student's temperature and health declaration records in a pull-to-refresh list and opens
 * the declaration form. onCreate loads the student, school, session and cached records from local
 * storage and reads which health services are enabled. onCreateView builds the toolbar, profile
 * header and adapter. onResume sends the records request once, checks whether a record exists for
 * today and hides the declare action if so. Callbacks reach in through the public fields and the
 * static updateHeaders, which rebuilds the headers and may open the form automatically.
 */
package app.temperature;

import app.model.SchoolInfo;
import app.model.ServiceStatus;
import app.model.StudentInfo;
import app.model.TemperatureRecord;

import app.accountdb.AccountDao;
import app.accountdb.MessageDao;
import app.accountdb.StudentDataDao;
import app.accountdb.StudentInfoDao;
import app.background.ItemClickListener;
import app.core2.TaskDispatcher;
import app.core3.ApiRequests;
import app.dispatch2.TaggedHandler;
import app.main.AppActionHandler;
import app.request.JsonRequest;
import app.ToolbarActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.c_2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import app.api.ApiClient;
import app.records.TemperatureRecordAdapter;
import app.cache.BitmapCache;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.util.StringUtils;
import com.android.volley.DefaultRetryPolicy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class TemperatureListFragment extends Fragment {
   public View rootView;
   public View profileHeader;
   public View emptyFooter;
   public View infoHeader;
   public TextView titleView;
   public PullToRefreshListView refreshList;
   public TemperatureRecordAdapter adapter;
   /**
    * Shared with the adapter. It starts as the locally stored records and is scanned in onResume
    * for today's date.
    */
   public ArrayList<TemperatureRecord> records;
   public ApiClient settingsStore;
   public BitmapCache imageCache;
   public ApiRequests apiClient;
   public MyApplication app;
   public AccountDao accountRepository;
   public StudentInfoDao studentRepository;
   public MessageDao recordRepository;
   public SchoolInfo serverInfo;
   public StudentInfo studentInfo;
   /**
    * Set in onPrepareOptionsMenu and null until then, which is why updateHeaders needs it set and
    * onResume checks it for null.
    */
   public MenuItem declareMenuItem;
   public int accountId;
   public int studentId;
   /**
    * The three service flags are boxed and set to false in onCreate before module rights are read.
    * onCreateView and onResume unbox them, so onCreate must run first.
    */
   public Boolean hasHealthCode;
   public Boolean hasRapidAntigenTest;
   public Boolean hasBodyTemperature;
   public Calendar calendar;
   public int loadedCount;
   public String sessionKey;
   /**
    * Null adds only the profile header. An empty string also does that, and in addition lets
    * updateHeaders open the form automatically. Any other text shows the status line.
    */
   public String statusMessage;
   public String waiveEndDate;
   /**
    * Keeps the automatic form opening to at most once after each onCreate.
    */
   public Boolean declarationPrompted = false;
   /**
    * Set when loadRecords starts. onResume only loads while it is false.
    */
   public Boolean requestSent = false;
   public Boolean declaredToday = false;

   /**
    * Static, so that callbacks can refresh the list once a status arrives. The form opens
    * automatically only when the declare item is visible, the status is an empty string and it has
    * not been opened already.
    */
   public static void updateHeaders(TemperatureListFragment fragment) {
      String status;
      if (fragment.declareMenuItem.isVisible() && (status = fragment.statusMessage) != null && status.equals("") && !fragment.declarationPrompted) {
         fragment.openDeclarationForm();
         fragment.declarationPrompted = true;
      }

      ((ListView)fragment.refreshList.getRefreshableView()).removeHeaderView(fragment.profileHeader);
      ((ListView)fragment.refreshList.getRefreshableView()).removeHeaderView(fragment.infoHeader);
      status = fragment.statusMessage;
      if (status != null) {
         // A non-empty status adds the info header below the profile header, with text in the form
         // prefix [ name ] today status. The profile header is always added as non-selectable.
         if (!status.equals("")) {
            fragment.titleView.setText(fragment.app.getString(R.string.temperature_status_prefix) + " [ " + fragment.studentInfo.getName() + " ] " + fragment.app.getString(R.string.temperature_status_today) + " " + fragment.statusMessage);
            ((ListView)fragment.refreshList.getRefreshableView()).addHeaderView(fragment.profileHeader, null, false);
            ((ListView)fragment.refreshList.getRefreshableView()).addHeaderView(fragment.infoHeader);
         } else {
            ((ListView)fragment.refreshList.getRefreshableView()).addHeaderView(fragment.profileHeader, null, false);
         }
      } else {
         ((ListView)fragment.refreshList.getRefreshableView()).addHeaderView(fragment.profileHeader, null, false);
      }

      // Marks the adapter loaded and ends the refresh spinner started in onResume or by a pull.
      fragment.adapter.isLoaded = true;
      fragment.refreshList.onRefreshComplete();
   }

   /**
    * One other footer is expected to be present. A count of 1 means the empty footer is absent and
    * 2 means it is attached, so it is added for an empty list and removed for a non-empty one,
    * each at most once.
    */
   public final void updateFooter() {
      if (records.isEmpty() && ((ListView) refreshList.getRefreshableView()).getFooterViewsCount() == 1) {
         ((ListView) refreshList.getRefreshableView()).addFooterView(emptyFooter, null, false);
      } else if (!records.isEmpty() && ((ListView) refreshList.getRefreshableView()).getFooterViewsCount() == 2) {
         ((ListView) refreshList.getRefreshableView()).removeFooterView(emptyFooter);
      }
   }

   /**
    * Replaces frameContainer with a new ApplyTemperatureFragment for the same account and student.
    * Adding it to the back stack lets back return to this list.
    */
   public final void openDeclarationForm() {
      Fragment fragment = new ApplyTemperatureFragment();
      Bundle args = new Bundle();
      args.putInt("AppAccountID", accountId);
      args.putInt("AppStudentID", studentId);
      fragment.setArguments(args);
      FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.replace(R.id.frameContainer, fragment, "NewApplyTemperatureFragment");
      transaction.addToBackStack(null);
      transaction.commit();
   }

   /**
    * Builds the records request for the student's user id and session, encrypts it with the
    * AES-keyed ApiClient and queues it. The reply goes to TaskDispatcher type 1 and errors go to
    * TaggedHandler type 26, both holding this fragment.
    */
   public final void loadRecords() {
      // Set before sending, so a later onResume does not queue a second request.
      requestSent = true;
      JSONObject token = new JSONObject();
      int userId = studentInfo.userId;
      String url = StringUtils.concat(new StringBuilder(), serverInfo.serverUrl, "eclassappapi/index.php");

      try {
         token = ApiRequests.buildBodyTemperatureRecordsRequest(userId, sessionKey);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      token.toString();
      String tag = MyApplication.appTag;
      JsonRequest request = new JsonRequest(url, this.settingsStore.encryptRequest(token.toString()), new TaskDispatcher(1, this), new TaggedHandler(26, this));
      // Uses a 20 000 ms initial timeout, one retry and a backoff multiplier of 1.0. Volley
      // therefore raises the timeout to 40 000 ms for the retry.
      request.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
      app.appComponent.add(request);
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setHasOptionsMenu(true);
      Bundle arguments = this.getArguments();
      if (arguments != null) {
         this.accountId = arguments.getInt("AppAccountID");
         this.studentId = arguments.getInt("AppStudentID");
      }

      // The application context is cast to MyApplication, so the fragment must already be attached
      // to its activity.
      this.app = (MyApplication)this.getActivity().getApplicationContext();
      this.settingsStore = new ApiClient(this.app.getAesKey());
      this.accountRepository = new AccountDao(this.app);
      this.studentRepository = new StudentInfoDao(this.app);
      this.recordRepository = new MessageDao(this.app, 0);
      this.apiClient = new ApiRequests(15);
      this.imageCache = new BitmapCache(15);
      // The school is found by the student's school code, so the student must already be stored
      // locally for this and later lookups to work.
      this.studentInfo = this.studentRepository.getStudentByStudentId(this.studentId);
      this.serverInfo = this.accountRepository.getSchoolByCode(this.studentInfo.schoolCode);
      this.sessionKey = MyApplication.getSessionId(this.accountId, this.getActivity().getApplicationContext());
      this.getActivity().getSupportFragmentManager();
      this.records = new ArrayList();
      // Records are seeded from the local database, so the list shows cached data before the
      // network reply arrives.
      this.records.addAll(this.recordRepository.listTemperatureRecords(this.studentId));
      this.emptyFooter = this.getActivity().getLayoutInflater().inflate(R.layout.diary_list_footer, null);
      this.calendar = Calendar.getInstance();
      ArrayList serviceList = new StudentDataDao(this.app, 1).getModuleAccessRights(this.studentId);
      this.hasHealthCode = false;
      this.hasBodyTemperature = false;
      this.hasRapidAntigenTest = false;
      Iterator iterator = serviceList.iterator();

      // Only services with status 1 set a flag. Keys must match exactly, including case.
      while(iterator.hasNext()) {
         ServiceStatus service = (ServiceStatus)iterator.next();

         String key = service.key;
         if (service.status == 1) {
            if (key.equals("MacauHealthCode")) {
               this.hasHealthCode = true;
            }

            if (key.equals("RapidAntigenTests")) {
               this.hasRapidAntigenTest = true;
            }

            if (key.equals("bodyTemperature")) {
               this.hasBodyTemperature = true;
            }
         }
      }

      this.declarationPrompted = false;
   }

   @Override
   public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      inflater.inflate(R.menu.menu_temperature, menu);
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.rootView = inflater.inflate(R.layout.fragment_e_temperature, container, false);
      Toolbar toolbar = this.rootView.findViewById(R.id.toolbar);
      // The health declaration title is used when either the health code or rapid test service is
      // enabled; otherwise the body temperature title is used.
      if (!this.hasHealthCode && !this.hasRapidAntigenTest) {
         toolbar.setTitle(R.string.title_body_temperature);
      } else {
         toolbar.setTitle(R.string.title_health_declaration);
      }

      StringUtils.setupToolbar((ToolbarActivity)this.getActivity(), toolbar, R.drawable.ic_menu_white, true);
      this.refreshList = this.rootView.findViewById(R.id.temperature_list);
      this.adapter = new TemperatureRecordAdapter(this, this.records);
      this.infoHeader = this.getActivity().getLayoutInflater().inflate(R.layout.temperature_info_header, null);
      this.titleView = this.infoHeader.findViewById(R.id.temperature_status);
      this.profileHeader = this.getActivity().getLayoutInflater().inflate(R.layout.temperature_profile_header, null);
      ImageView icon = this.profileHeader.findViewById(R.id.newsStudentPhoto);
      TextView name = this.profileHeader.findViewById(R.id.newsStudentName);
      TextView nickname = this.profileHeader.findViewById(R.id.newsStudentClass);
      name.setText(this.studentInfo.getName());
      nickname.setText(this.studentInfo.getNickname());
      // The server url and photo path are joined. Only an empty result skips loading, leaving the
      // layout's own image.
      String url = this.serverInfo.serverUrl + this.studentInfo.photoPath;
      if (!url.isEmpty()) {
         RequestBuilder builder = (RequestBuilder)Glide.with((MyApplication)this.getActivity().getApplicationContext()).load(url).placeholder(R.drawable.profile_placeholder);
         ((RequestBuilder) ((RequestBuilder) builder.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).dontAnimate()).into(icon);
      }

      ((ListView)this.refreshList.getRefreshableView()).addHeaderView(this.profileHeader, null, false);
      this.refreshList.setAdapter(this.adapter);
      this.refreshList.setPullLabel(this.getString(R.string.pull_to_refresh));
      this.refreshList.setRefreshingLabel(this.getString(R.string.refreshing));
      this.refreshList.setReleaseLabel(this.getString(R.string.release_to_refresh));
      // Pulls go to AppActionHandler type 28 and item taps to ItemClickListener type 6, each
      // holding this fragment.
      this.refreshList.setOnRefreshListener(new AppActionHandler(28, this));
      this.refreshList.setOnItemClickListener(new ItemClickListener(6, this));
      // Adds the empty footer straight away when no cached records exist.
      this.updateFooter();
      return this.rootView;
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      int id = item.getItemId();
      // Home closes the drawer in MainActivity instead of navigating back, and add_record opens
      // the form.
      switch(id) {
         case android.R.id.home:
            ((MainActivity)this.getActivity()).closeDrawer();
            return true;
         case R.id.add_record:
            this.openDeclarationForm();
            return true;
         default:
            return super.onOptionsItemSelected(item);
      }
   }

   @Override
   public final void onPrepareOptionsMenu(Menu menu) {
      super.onPrepareOptionsMenu(menu);
      // Item 0, the first item in menu_temperature, is taken as the declare item. It is only
      // hidden here; onResume sets its visibility both ways.
      this.declareMenuItem = menu.getItem(0);
      if (this.declaredToday) {
         this.declareMenuItem.setVisible(false);
      }

   }

   @Override
   public final void onResume() {
      super.onResume();
      // The drawer item checked depends on the enabled services, with health code taking
      // precedence over rapid test: 19, then 20, otherwise 18.
      if (this.hasHealthCode) {
         ((MainActivity)this.getActivity()).checkMenuItem(19);
      } else if (this.hasRapidAntigenTest) {
         ((MainActivity)this.getActivity()).checkMenuItem(20);
      } else {
         ((MainActivity)this.getActivity()).checkMenuItem(18);
      }

      // The list is marked not loaded and the spinner is shown until updateHeaders ends the
      // refresh.
      if (!this.requestSent) {
         this.adapter.isLoaded = false;
         this.refreshList.setRefreshing(true);
         this.loadRecords();
      }

      this.declaredToday = false;
      this.calendar = Calendar.getInstance();
      // Today's date is formatted so it can be compared as a string with each record's date.
      // Calendar.MONTH is zero-based and is passed to the formatter unchanged.
      String dateString = c_2.formatDate(this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DATE));
      Iterator iterator = this.records.iterator();

      // Stops at the first record dated today. The list scanned may still hold only cached records
      // if the request has not yet replied.
      while(iterator.hasNext()) {
         TemperatureRecord item = (TemperatureRecord)iterator.next();
         if (dateString.equals(item.date)) {
            this.declaredToday = true;
            break;
         }
      }

      // On the first resume the menu may not be prepared yet. In that case onPrepareOptionsMenu
      // applies the flag instead.
      if (this.declareMenuItem != null) {
         this.declareMenuItem.setVisible(!this.declaredToday);
      }

   }
}
