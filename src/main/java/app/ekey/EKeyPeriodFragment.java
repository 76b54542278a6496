/*
 * Shows a student's eKey periods as a horizontal list, with the groups of the chosen period in a
 * vertical list and its room and location in a header. onCreate reads the student and account ids
 * from the arguments and builds the local database, DAOs, request header and payload codec.
 * onCreateView needs those objects: it fills both lists from the database and attaches their
 * adapters, and onViewCreated then sends an encoded GetEKeyPeriod request to the school's server.
 * The adapters hold the same list objects as periods and sectionItems, so reloadPeriods and
 * populateDetails refill those lists in place and notify, and both need onCreateView to have run.
 */
package app.ekey;

import app.model.SchoolInfo;
import app.model.StudentInfo;
import app.model.Folder;
import app.model.Group;
import app.model.EKeyItem;
import app.accountdb.AccountDao;
import app.accountdb.StudentDatabase;
import app.accountdb.StudentInfoDao;
import app.core3.ApiRequests;
import app.request.JsonRequest;
import app.dispatch2.TaggedHandler;
import app.shared.AppCallbackDispatcher;
import app.ToolbarActivity;
import androidx.appcompat.app.ActionBar;
import com.android.volley.DefaultRetryPolicy;
import app.util.StringUtils;
import app.api.ApiClient;

import android.database.Cursor;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;
import java.util.Iterator;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class EKeyPeriodFragment extends Fragment {
   public MyApplication app;
   public View rootView;
   public RecyclerView horizontalList;
   public RelativeLayout contentLayout;
   public RelativeLayout emptyLayout;
   public RecyclerView detailList;
   public StudentDatabase ekeyDatabase;
   /**
    * Same list object as periodAdapter.items, holding Folder entries whose name is the room, path
    * the location and files the groups.
    */
   public ArrayList periods;
   /**
    * Same list object as detailAdapter.items; holds the files (groups) of the period currently
    * shown.
    */
   public ArrayList sectionItems;
   /**
    * Built in onCreate and turned into the root JSON object of the server request in
    * onViewCreated.
    */
   public ApiRequests requestHeader;
   public int studentId;
   public int accountId;

   public SectionAdapter detailAdapter;
   public PaymentMethodListAdapter periodAdapter;
   public StudentInfo studentRecord;
   public SchoolInfo schoolInfo;
   public AccountDao accountStore;
   /**
    * Built from the application's AES key; encodes the request JSON into the payload that is sent.
    */
   public ApiClient payloadCodec;
   public TextView roomText;
   public TextView locationText;

   // Reloads the periods from the local database and refreshes both lists.
   public static void reloadPeriods(EKeyPeriodFragment fragment) {
      // Clearing and refilling rather than assigning a new list keeps the reference periodAdapter
      // holds valid, so notifyDataSetChanged sees the new rows.
      fragment.periods.clear();
      fragment.periods.addAll(fragment.ekeyDatabase.getEkeyPeriods());
      fragment.sectionItems.clear();
      // With no periods, the content view is hidden and the empty view is shown.
      // Otherwise the details and header text come from the first period.
      if (fragment.periods.size() > 0) {
         fragment.sectionItems.addAll(((Folder)fragment.periods.get(0)).files);
         Folder first = (Folder)fragment.periods.get(0);
         fragment.roomText.setText(first.name);
         fragment.locationText.setText(first.path);
         fragment.contentLayout.setVisibility(View.VISIBLE);
         fragment.emptyLayout.setVisibility(View.GONE);
      } else {
         fragment.contentLayout.setVisibility(View.GONE);
         fragment.emptyLayout.setVisibility(View.VISIBLE);
      }

      // Both adapters are notified because both shared lists were rebuilt; the views and adapters
      // used here exist only after onCreateView.
      fragment.periodAdapter.notifyDataSetChanged();
      fragment.detailAdapter.notifyDataSetChanged();
   }

   // A tapped period: its groups fill the detail list and its room and location the header.
   public final void populateDetails(Folder folder) {
      // Refilled in place for the same reason as in reloadPeriods; periodAdapter is not notified
      // because periods does not change.
      this.sectionItems.clear();
      this.sectionItems.addAll(folder.files);
      this.roomText.setText(folder.name);
      this.locationText.setText(folder.path);
      this.detailAdapter.notifyDataSetChanged();
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The arguments must be present, or the getInt calls throw a NullPointerException; a missing
      // key yields 0.
      BaseBundle arguments = this.getArguments();
      this.studentId = arguments.getInt("AppStudentID");
      this.accountId = arguments.getInt("AppAccountID");
      this.setHasOptionsMenu(true);
      this.ekeyDatabase = new StudentDatabase(this.getActivity(), 1);
      MyApplication application = (MyApplication)this.getActivity().getApplicationContext();
      this.app = application;
      this.accountStore = new AccountDao(application);
      application = this.app;
      StudentInfoDao studentInfoDao = new StudentInfoDao(application);
      this.requestHeader = new ApiRequests(15);
      this.studentRecord = studentInfoDao.getStudentByStudentId(this.studentId);
      application = this.app;
      // The account for accountId supplies the school code, and that school's baseUrl later forms
      // the request URL.
      String schoolCode = this.accountStore.getAccount(this.accountId).schoolCode;
      this.schoolInfo = this.accountStore.getSchoolByCode(schoolCode);
      this.payloadCodec = new ApiClient(application.getAesKey());
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.rootView = inflater.inflate(R.layout.fragment_ekey_my_key, container, false);
      Toolbar toolbar = (Toolbar)this.rootView.findViewById(R.id.toolbar);
      this.horizontalList = this.rootView.findViewById(R.id.period_list);
      this.contentLayout = this.rootView.findViewById(R.id.period_content);
      this.emptyLayout = this.rootView.findViewById(R.id.period_empty);
      this.detailList = this.rootView.findViewById(R.id.period_detail_list);
      this.roomText = this.rootView.findViewById(R.id.period_room);
      this.locationText = this.rootView.findViewById(R.id.lesson_detail_location);
      StudentDatabase database = this.ekeyDatabase;
      String keyName = database.keyName;
      // The database is opened before the raw query and released after the cursor is closed.
      database.openDatabase();
      Folder periodItem = null;
      StringBuilder sqlBuilder = new StringBuilder();
      sqlBuilder.append("SELECT * FROM ekey_period ");
      // Ordering by Room first and LIMIT 1 mean the loop below runs at most once and the header
      // starts with the row whose Room sorts lowest.
      sqlBuilder.append("ORDER BY Room ASC, PeriodType ASC, PeriodStart ASC, PeriodEnd ASC, DateType ASC, StartDate ASC ");
      sqlBuilder.append("LIMIT 1");
      String sql = sqlBuilder.toString();
      SQLiteDatabase db = database.database;
      Cursor cursor = db.rawQuery(sql, null);
      if (cursor.moveToFirst()) {
         do {
            String room = StringUtils.getColumnString(cursor, "Room");
            String location = StringUtils.getColumnString(cursor, "Location");
            periodItem = new Folder(room, location);
         } while (cursor.moveToNext());
      }

      cursor.close();
      StudentDatabase.releaseDatabase();
      // With no row at all, both header texts are blanked.
      if (periodItem == null) {
         this.roomText.setText("");
         this.locationText.setText("");
      } else {
         this.roomText.setText(periodItem.name);
         this.locationText.setText(periodItem.path);
      }

      toolbar.setTitle(this.getString(R.string.ekey_my_key_title));
      // The cast requires the host activity to be a ToolbarActivity; the close icon set here
      // becomes android.R.id.home, handled in onOptionsItemSelected.
      ToolbarActivity root = (ToolbarActivity)this.getActivity();
      root.setSupportActionBar(toolbar);
      ActionBar bar = root.getSupportActionBar();
      bar.setHomeAsUpIndicator(R.drawable.ic_close_white);
      bar.setDisplayHomeAsUpEnabled(true);
      this.sectionItems = new ArrayList();
      ArrayList periodList = this.ekeyDatabase.getEkeyPeriods();
      Iterator folderIterator = periodList.iterator();

      while(folderIterator.hasNext()) {
         Folder folder = (Folder)folderIterator.next();
         String folderName = folder.name;
         Iterator groupIterator = folder.files.iterator();

         while(groupIterator.hasNext()) {
            Group group = (Group)groupIterator.next();
            String groupName = group.name;
            Iterator itemIterator = group.members.iterator();

            while(itemIterator.hasNext()) {
               String itemName = ((EKeyItem)itemIterator.next()).name;
               String tag = MyApplication.appTag;
            }
         }
      }

      String tag = MyApplication.appTag;
      // periods and the adapter's items are now one list, which reloadPeriods later refills.
      this.periods = periodList;
      PaymentMethodListAdapter periodListAdapter = new PaymentMethodListAdapter(0);
      periodListAdapter.viewType = 0;
      periodListAdapter.items = periodList;
      this.periodAdapter = periodListAdapter;
      // Gives the adapter a reference back to this fragment.
      periodListAdapter.host = this;
      this.horizontalList.setHasFixedSize(true);
      RecyclerView recyclerView = this.horizontalList;
      this.getActivity();
      // Orientation 0 is LinearLayoutManager.HORIZONTAL, so periods scroll sideways; the detail
      // list below uses 1, VERTICAL.
      LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), 0, false);
      recyclerView.setLayoutManager(layoutManager);
      this.horizontalList.setAdapter(this.periodAdapter);
      this.detailList.setHasFixedSize(true);
      recyclerView = this.detailList;
      this.getActivity();
      recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), 1, false));
      // Only the empty layout is hidden here; contentLayout keeps its inflated visibility when
      // periods exist.
      if (this.periods.size() > 0) {
         this.sectionItems.addAll(((Folder)this.periods.get(0)).files);
         this.emptyLayout.setVisibility(View.GONE);
      } else {
         this.contentLayout.setVisibility(View.GONE);
         this.emptyLayout.setVisibility(View.VISIBLE);
      }

      // sectionItems is filled before the adapter is attached, so the first layout already shows
      // the first period's groups.
      ArrayList items = this.sectionItems;
      SectionAdapter sectionAdapter = new SectionAdapter(1);
      sectionAdapter.items = items;
      this.detailAdapter = sectionAdapter;
      this.detailList.setAdapter(sectionAdapter);
      return this.rootView;
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      // The home (close) button pops this fragment off the back stack and consumes the event; any
      // other item goes to the superclass.
      if (item.getItemId() == android.R.id.home) {
         this.getFragmentManager().popBackStack();
         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      String userSession = MyApplication.getSessionId(this.accountId, this.getActivity().getApplicationContext());
      ApiRequests header = this.requestHeader;
      // studentRecord must have been found in onCreate, or this dereference throws.
      int uid = this.studentRecord.userId;
      JSONObject root = StringUtils.toJsonObject(header);

      // Builds {"eClassRequest": {"RequestMethod": "GetEKeyPeriod", "Request": {"UserID": uid},
      // "SessionID": session}} inside the header object; for uid 42, Request is {"UserID": 42}.
      try {
         JSONObject request = new JSONObject();
         request.put("UserID", uid);
         JSONObject eClassRequest = new JSONObject();
         eClassRequest.put("RequestMethod", "GetEKeyPeriod");
         eClassRequest.put("Request", request);
         eClassRequest.put("SessionID", userSession);
         root.put("eClassRequest", eClassRequest);
      } catch (JSONException exception) {
         // On a JSONException the trace is printed and the request is still sent with whatever
         // keys were already added.
         exception.printStackTrace();
      }

      root.toString();
      String tag = MyApplication.appTag;
      // The whole JSON text is encoded by the codec, and that encoded object is the request body.
      JSONObject payload = this.payloadCodec.encode(root.toString());
      String url = StringUtils.concat(new StringBuilder(), this.schoolInfo.baseUrl, "eclassappapi/index.php");
      AppCallbackDispatcher listener = new AppCallbackDispatcher(19, this);
      // The listener and the handler both receive this fragment, so server replies and errors are
      // routed back to it.
      JsonRequest jsonRequest = new JsonRequest(url, payload, listener, new TaggedHandler(17, this), 0);
      // Volley's DefaultRetryPolicy with 20000 ms, one retry and multiplier 1.0 waits 20 s on the
      // first try and, after backoff adds 20000 × 1.0, 40 s on the single retry.
      jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
      StringUtils.addToQueue(this.app, jsonRequest);
   }
}
