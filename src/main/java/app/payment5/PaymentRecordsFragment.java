/*
 * Shows a student's payment transaction records in a pull-to-refresh list and fetches them from
 * the school's server. onCreate resolves the account, student, school settings, session key and
 * gateway URL from local stores, and onCreateView binds the list to an adapter over the shared
 * records list. A refresh runs through refreshIfNeeded, which onResume calls when reloadFlag is
 * set and a pull on the list also calls. It queues either a gateway request or, through
 * fetchRecords, an encrypted request to the school API, and failures go to PaymentRefreshCallback.
 * The static helpers let other classes update the records, the footer and the badge that
 * PaymentTabsFragment owns.
 */
package app.payment5;

import app.model.BusRoute;
import app.model.SchoolInfo;
import app.model.StudentInfo;
import app.accountdb.AccountDao;
import app.accountdb.StudentInfoDao;
import app.accountdb.StudentDatabase;
import app.bridge.TaggedDispatcher;
import app.util.BitmapHelper;
import app.data.PaymentDataParser;
import app.core3.ApiRequests;
import app.homework.RecordListAdapter;
import app.request.JsonRequest;
import com.android.volley.DefaultRetryPolicy;
import app.callback.MultiTypeHandler;
import app.holder.ObjectHolder;
import app.MultiTypeCallback;
import app.api.ApiClient;
import app.temperature.BackgroundJobTask;
import app.util.StringUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentRecordsFragment extends Fragment
{
    /**
     * Sets the shared tab badge from the size of list: 0 hides it, 1 to 99 shows the number, and
     * above 99 shows the restOfNumText string, sized by screen width in pixels. With 150 items on
     * a 720 px screen the big size is used; when the fragment isn't added the width stays 0 and
     * the small size is chosen.
     */
    public static void updateBadge(PaymentRecordsFragment f, ArrayList list)
    {
        int outstandingPaymentCount = list.size();
        // The badge is made visible first; the zero branch below is the only path that hides it
        // again.
        PaymentTabsFragment.badgeText.setVisibility(View.VISIBLE);
        int width = 0;
        if (f.isAdded()){
            width = f.getActivity().getWindowManager().getDefaultDisplay().getWidth();
            String tag = MyApplication.appTag;
        }

        if (outstandingPaymentCount != 0)
        {
            if (outstandingPaymentCount <= 99)
            {
                PaymentTabsFragment.badgeText.setText(String.valueOf(outstandingPaymentCount));
            }
            else
            {
                PaymentTabsFragment.badgeText.setText(PaymentTabsFragment.badgeText.getResources().getString(R.string.restOfNumText));
                if (width > 550) {
                    PaymentTabsFragment.badgeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PaymentTabsFragment.badgeText.getResources().getDimension(R.dimen.badge_text_size_big));
                } else {
                    PaymentTabsFragment.badgeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PaymentTabsFragment.badgeText.getResources().getDimension(R.dimen.badge_text_size_small));
                }
            }
        }
        else
        {
            PaymentTabsFragment.badgeText.setVisibility(View.INVISIBLE);
        }
    }

    // Shows the empty footer only while there are no records
    /** Shows the records read back from the store; the search filters start from them. */
    public static void showRecords(PaymentRecordsFragment f, ArrayList records)
    {
        f.records.clear();
        f.records.addAll(records);
        f.recordsAdapter.originalItems.clear();
        f.recordsAdapter.originalItems.addAll(records);
        f.recordsAdapter.notifyDataSetChanged();
        updateFooter(f);
    }

    public static void updateFooter(PaymentRecordsFragment f)
    {
        // A footer count of 1 is treated as the empty footer being absent and 2 as present, so
        // repeated calls never add it twice or remove it when it isn't there.
        if (f.records.isEmpty() && ((ListView) f.listView.getRefreshableView()).getFooterViewsCount() == 1)
        {
            ((ListView) f.listView.getRefreshableView()).addFooterView(f.footerView, null, false);
        }
        else if (!f.records.isEmpty() && ((ListView) f.listView.getRefreshableView()).getFooterViewsCount() == 2)
        {
            ((ListView) f.listView.getRefreshableView()).removeFooterView(f.footerView);
        }
    }

    public final Integer[] paymentModuleTags =
    {
        1,
        5,
        21,
        22,
        23,
        24,
        26,
        27,
        28,
        29,
        30,
        31,
        32,
        33,
        34,
        35,
        36,
        37,
        38,
    };

    public final Integer[] paymentTypeIds =
    {
        2,
        3,
        4,
        7,
        6,
        8,
        9,
        10
    };

    public MyApplication app;
    public SharedPreferences prefs;
    public AccountDao accountStore;
    public StudentInfoDao studentStore;
    public StudentInfo studentInfo;
    public BusRoute accountInfo;
    public String sessionKey;
    public int accountId;
    public int studentId;
    public TaggedDispatcher database;
    public PaymentDataParser helper;
    public ApiRequests apiClient;
    public ApiClient requestQueue;
    public View rootView;
    public SchoolInfo serverConfig;
    /**
     * This is the same list instance the adapter displays, so clear and addAll on it show up after
     * notifyDataSetChanged.
     */
    public ArrayList records;
    public ArrayList pendingRecords;
    public PullToRefreshListView listView;
    public String gatewayPathSetting;
    public String gatewayUrl;
    /**
     * LoadRecordsTask type 1 writes this list back to the store.
     */
    public ArrayList filteredRecords;
    /**
     * When true, the next onResume runs one refresh. It is set from the BackFromReload argument or
     * by PaymentTabsFragment.showRecords.
     */
    public Boolean reloadFlag;
    public String totalAmount;
    public RecordListAdapter recordsAdapter;
    public View footerView;

    public final void fetchRecords()
    {
        String token = sessionKey;
        StudentInfo student = studentInfo;
        int studentId = student.studentId;
        // The endpoint is the school's apiBaseUrl with eclassappapi/index.php appended directly,
        // so the base URL must supply the separating slash.
        String url = StringUtils.concat(new StringBuilder(), serverConfig.apiBaseUrl, "eclassappapi/index.php");

        JSONObject obj = null;
        try
        {
            obj = ApiRequests.buildPaymentDataRequest(studentId, token);
        }
        catch (JSONException e)
        {
        	e.printStackTrace();
        }

        // The request JSON is serialized and encrypted with the AES key that onCreate gave
        // ApiClient; the encrypted object is what gets sent.
        obj = requestQueue.encrypt(obj.toString());
        JsonRequest jsonRequest = new JsonRequest(url,
                obj,
                new MultiTypeCallback(24, this),
                new PaymentRefreshCallback(this)
              );
        // Volley retry policy: a 20000 ms timeout, one retry and a backoff multiplier of 1, so a
        // request makes at most two attempts of 20 s each.
        jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
        app.appComponent.add(jsonRequest);
    }

    public final void refreshIfNeeded()
    {
        try
        {
            // The preference key joins the account's routeNumber and destination, so 3 and "A"
            // give need_refresh_3_A. When that flag is set, the refresh goes to the payment
            // gateway instead of the school API.
            String refreshKey = "need_refresh_" + accountInfo.routeNumber + "_" + accountInfo.destination;
            if (prefs.getBoolean(refreshKey, false))
            {
                int studentId = studentInfo.studentId;
                JSONObject missedParams = ApiRequests.buildRefreshPaymentDataRequest(studentId, studentInfo.schoolCode, sessionKey);
                JSONObject encryptedParams = requestQueue.encrypt(missedParams.toString());
                JsonRequest gatewayRequest = new JsonRequest(
                    gatewayUrl,
                    encryptedParams,
                    new MultiTypeHandler(28, this),
                    new PaymentRefreshCallback(this),
                    0
                );
                gatewayRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
                // This request is queued through ObjectHolder's queue rather than the
                // app.appComponent queue that fetchRecords uses.
                ObjectHolder.getInstance(app).getDatabase().add(gatewayRequest);
            }
            else
            {
                fetchRecords();
            }
        }
        catch (Exception e)
        {
            // Any failure while building or queuing either request is only printed, and no request
            // is sent.
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null)
        {
            // PaymentTabsFragment supplies these arguments: the account and student ids, plus
            // BackFromReload true when they come from its showRecords.
            accountId = args.getInt("AppAccountID");
            studentId = args.getInt("AppStudentID");
            reloadFlag = args.getBoolean("BackFromReload", false);
        }

        app = (MyApplication)getActivity().getApplicationContext();
        requestQueue = new ApiClient(app.getAesKey());

        accountStore = new AccountDao(app);
        database = new TaggedDispatcher(app);
        studentStore = new StudentInfoDao(app);
        apiClient = new ApiRequests(15);
        helper = new PaymentDataParser(15);
        Context app = this.app;
        String tag = MyApplication.appTag;
        prefs = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);

        // Order matters here: the student row supplies schoolCode for the school lookup, and that
        // school's schoolId is needed for the gateway flag below.
        studentInfo = studentStore.getStudentByAccountId(accountId);
        serverConfig = accountStore.getSchoolByCode(studentInfo.schoolCode);
        accountInfo = accountStore.getAccount(accountId);
        sessionKey = MyApplication.getSessionId(accountId, app);

        StudentDatabase database = new StudentDatabase(app, 3);
        gatewayPathSetting = database.getSchoolFlagValue(serverConfig.schoolId, "PaymentGatewayPath");
        // A null or empty PaymentGatewayPath flag falls back to the built-in default gateway URL.
        if (gatewayPathSetting == null || gatewayPathSetting.equals("")){
            gatewayUrl = "http://gateway.example/webserviceapi/";
        }
        else{
            gatewayUrl = gatewayPathSetting;
        }

        // The list is created here, before onCreateView, because the adapter built there wraps it.
        records = new ArrayList();
        ListView l = null;
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The footer is inflated without a parent; only updateFooter attaches it, and only when
        // the list is empty.
        footerView = inflater.inflate(R.layout.empty_footer_view, l);
        if(MyApplication.whitelistedNames.contains("S"))
        {
            RelativeLayout footerlayout = footerView.findViewById(R.id.footerLayout);
            footerlayout.setBackgroundColor(app.getResources().getColor(R.color.sgSchool_footerColor, null));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (MyApplication.whitelistedNames.contains("S"))
            rootView = inflater.inflate(R.layout.payment_records_fragment_sg, container, false);
        else rootView = inflater.inflate(R.layout.payment_records_fragment, container, false);

        recordsAdapter = new RecordListAdapter(this,
                                                records);

        //Initialize PullToRefreshListView
        listView = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
        LayoutInflater headerInflater = getActivity().getLayoutInflater();
        ListView l = null;
        //Header view of the list
        View headerView = headerInflater.inflate(R.layout.empty_message_view_header, l);
        if (MyApplication.whitelistedNames.contains("S")){
            headerView.findViewById(R.id.headerLayout).setBackgroundColor(app.getResources().getColor(R.color.sgSchool_footerColor, null));
        }
        ((ListView) listView.getRefreshableView()).addHeaderView(headerView, null, false);
        // The header is added before setAdapter, which older ListView versions require for header
        // views.
        listView.setAdapter(recordsAdapter);
        listView.setPullLabel(getString(R.string.pullup_label));
        listView.setRefreshingLabel(getString(R.string.refreshing_label));
        listView.setReleaseLabel(getString(R.string.release_label));
        // A pull on the list goes to PaymentRefreshCallback.onRefresh, which ends in
        // refreshIfNeeded.
        listView.setOnRefreshListener(new PaymentRefreshCallback(this));
        listView.setOnLastItemVisibleListener(new BitmapHelper(25));

        return rootView;
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        String tag = MyApplication.appTag;
        if (reloadFlag)
        {
            refreshIfNeeded();
            // The flag is cleared after the refresh, so later resumes don't refetch until it is
            // set again.
            reloadFlag = false;
        }

        // A new BackgroundJobTask is started on every resume, whether or not a refresh ran.
        new BackgroundJobTask(this).execute(new String[0]);
    }
}
