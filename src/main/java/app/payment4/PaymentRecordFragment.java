/*
 * Shows a student's payment records in a pull-to-refresh list, using the same setup and loading
 * path as PaymentListFragment. onCreate reads the student, school, session key and gateway
 * address, then calls refreshOrLoad. That method either posts a refresh to the gateway when a
 * per-user preference flag is set, or calls loadList against the school's API. Callbacks built
 * with this fragment deliver the results, and static helpers keep the footer, badge and summed
 * total in step with the shared items list. onResume starts a BackgroundTask each time the
 * fragment returns.
 */
package app.payment4;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.MultiTypeCallback;
import app.accountdb.AccountDao;
import app.accountdb.StudentDatabase;
import app.accountdb.StudentInfoDao;
import app.adapter.RecordListAdapter;
import app.bridge.TaggedDispatcher;
import app.data.PaymentDataParser;
import app.core3.ApiRequests;
import app.holder.ObjectHolder;
import app.model.BusRoute;
import app.model.Event;
import app.model.SchoolInfo;
import app.model.StudentInfo;
import app.api.ApiClient;
import L2.BackgroundTask;
import app.util.StringUtils;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已交金額
 */
public class PaymentRecordFragment extends Fragment {

    public MyApplication app;
    public View rootView;
    /**
     * Backing list for the adapter. It is created once in onCreate, and updateFooter, updateBadge
     * and calculateTotal all read this same list.
     */
    public ArrayList items;
    public ArrayList summaryItems;
    public ArrayList historyItems;
    public String balance;
    public RecordListAdapter adapter;
    public PullToRefreshListView listView;
    /**
     * Found as R.id.subject_text in onCreateView, so it is null until the view exists.
     */
    public TextView totalView;
    public int accountId;
    /**
     * Both ids come from the fragment arguments and stay 0 when no arguments are given. Requests
     * use student.studentId from the database instead.
     */
    public int studentId;
    public StudentInfo student;
    public android.view.View footerView;
    public String studentName;
    public BusRoute session;

    public SchoolInfo schoolInfo;
    public StudentInfoDao schoolDao;
    public AccountDao accountDao;
    public ApiRequests apiService;
    public ApiClient jsonHelper;
    public PaymentDataParser cache;
    public String authKey;
    /**
     * The school's PaymentGatewayPath flag when it is non-empty, otherwise the default set in
     * onCreate. Only refresh requests use it.
     */
    public String gatewayUrl;
    public TaggedDispatcher paymentDao;
    public SharedPreferences prefs;
    public String gatewayPathSetting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final android.os.Bundle bundle = getArguments();

        // Arguments are optional. Without them, the lookups below run with account id 0.
        if (bundle != null) {
            accountId = bundle.getInt("AppAccountID");
            studentId = bundle.getInt("AppStudentID");
        }

        app = (MyApplication)getActivity().getApplicationContext();
        jsonHelper = new ApiClient(app.getAesKey());
        accountDao = new AccountDao(app);
        paymentDao=new TaggedDispatcher(app);
        schoolDao = new StudentInfoDao(app);
        apiService = new ApiRequests(15);
        cache = new PaymentDataParser(15);
        prefs = app.getSharedPreferences("MyPrefsFile", Activity.MODE_PRIVATE);
        // schoolInfo depends on student.schoolCode, so student must be read first. If the student
        // lookup gives null, the next line throws a NullPointerException.
        student = schoolDao.getStudentByAccountId(accountId);
        schoolInfo = accountDao.getSchoolByCode(student.schoolCode);
        session = accountDao.getAccount(accountId);
        authKey = MyApplication.getSessionId(accountId, getActivity().getApplicationContext());
        // The no-data footer is inflated once here and reused by updateFooter, which attaches or
        // detaches this same instance.
        footerView = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_nodata_good, null);

        if (MyApplication.whitelistedNames.contains("S")) {
            ((RelativeLayout) footerView.findViewById(R.id.nodata_layout))
                    .setBackgroundColor(
                            app.getResources().getColor(R.color.gradient_blue,
                                    null));
        }

        // 設定在線支付緯度
        StudentDatabase db = new StudentDatabase(app, 3);
        // An empty stored value counts as unset, so only a non-empty path replaces the default.
        gatewayPathSetting = db.getSchoolFlagValue(schoolInfo.schoolId, "PaymentGatewayPath");
        if (gatewayPathSetting == null || gatewayPathSetting.equals("")) {
            gatewayUrl = "https://payment-gateway.example/webserviceapi/";
        } else {
            gatewayUrl = gatewayPathSetting;
        }

        // items must exist before refreshOrLoad starts a request whose callback fills it. The
        // adapter is only built later, in onCreateView.
        items = new ArrayList();
        refreshOrLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // When the shared whitelistedNames set contains "S", the blue gradient variant of the
        // layout, header and footer is used.
        if (MyApplication.whitelistedNames.contains("S")) {
            rootView = inflater.inflate(R.layout.fragment_payment_3_d,
                    container, false);

        } else {
            rootView = inflater.inflate(R.layout.fragment_payment_3_b,
                    container, false);

        }

        totalView = (TextView) rootView.findViewById(R.id.subject_text);

        // The adapter keeps this same items list, so in-place changes plus notifyDataSetChanged
        // redraw the rows.
        adapter = new RecordListAdapter(this, items);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.list);

        // The header is added as non-selectable and before setAdapter, as ListView requires on
        // older Android versions.
        View headerView = getActivity().getLayoutInflater().inflate(
                R.layout.payment_record_header_view_3_a, null);
        if (MyApplication.whitelistedNames.contains("S")) {
            headerView.findViewById(R.id.layout).setBackgroundColor(
                    app.getResources().getColor(R.color.gradient_blue, null));
        }

        ((ListView) listView.getRefreshableView()).addHeaderView(headerView,
                null,
                false);
        listView.setAdapter(adapter);
        listView.setPullLabel(getString(R.string.pull_to_refresh_pull_label));
        listView.setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label));
        listView.setReleaseLabel(getString(R.string.pull_to_refresh_release_label));

        // RefreshListener handles pulls here. loadList also passes it as the error listener, so a
        // failed load can end the pull animation.
        listView.setOnRefreshListener(new RefreshListener(this));

        return rootView;
    }

    /**
     * Adds footerView only when the list is empty and the inner ListView has exactly one footer.
     * Removes it only when the list has items and two footers are present. Example: an empty list
     * at count 1 adds it, making 2; a later filled list at count 2 removes it, so the footer is
     * never attached twice.
     */
    public static void updateFooter(PaymentRecordFragment paymentRecordFragment) {
        if (paymentRecordFragment.items.isEmpty() &&
                ((ListView) paymentRecordFragment.listView.getRefreshableView()).getFooterViewsCount() == 1) {
            ((ListView) paymentRecordFragment.listView.getRefreshableView()).addFooterView(paymentRecordFragment.footerView, null, false);
        } else if (!paymentRecordFragment.items.isEmpty() &&
                ((ListView) paymentRecordFragment.listView.getRefreshableView()).getFooterViewsCount() == 2) {
            ((ListView) paymentRecordFragment.listView.getRefreshableView()).removeFooterView(paymentRecordFragment.footerView);
        }
    }

    // Sums the item amounts; the 0.01 offset is added first and taken off again before formatting
    public static String calculateTotal(PaymentRecordFragment paymentRecordFragment) {
        // Each item is an Event whose location field holds the amount as text. A non-numeric value
        // makes parseDouble throw NumberFormatException. Example: amounts "10.5" and "2.25" give
        // 0.01 + 10.5 + 2.25 = 12.76, and 12.76 - 0.01 formats as "12.75". An empty list returns
        // "0.00" without formatting.
        String total;
        if (paymentRecordFragment.items.size() > 0) {
            // The #0.00 pattern keeps at least one integer digit and exactly two decimals, so 0.5
            // prints as "0.50".
            NumberFormat format = new DecimalFormat("#0.00");
            double sum = 0.01;
            for (int index = 0; index < paymentRecordFragment.items.size(); index++) {
                sum += Double.parseDouble(((Event) paymentRecordFragment.items.get(index)).location);
            }
            total = format.format(sum - 0.01);
        } else {
            total = "0.00";
        }
        return total;
    }

    /**
     * Puts items.size() into the pendingCountText badge held statically by EPaymentFragment. A
     * count of 1 to 99 shows as digits, above 99 the mainmenu_more99 string is shown, and 0 hides
     * the badge. Example: 150 items on a 600 px screen show the more99 text at fontsize_10dp.
     */
    public static void updateBadge(PaymentRecordFragment paymentRecordFragment) {
        int totalPendingCount = paymentRecordFragment.items.size();

        // Made visible first, so a non-zero count shows again after an earlier 0 hid the badge.
        EPaymentFragment.pendingCountText.setVisibility(android.view.View.VISIBLE);
        int screenWidth = 0;

        // When the fragment is not added, the width stays 0, which picks the smaller fontsize_6dp
        // text.
        if (paymentRecordFragment.isAdded()) {
            Display display = paymentRecordFragment.getActivity().getWindowManager().getDefaultDisplay();
            screenWidth = display.getWidth();
        }

        if (totalPendingCount != 0) {
            if (totalPendingCount <= 99) {
                EPaymentFragment.pendingCountText.setText(String.valueOf(totalPendingCount));
            } else {
                EPaymentFragment.pendingCountText
                        .setText(paymentRecordFragment.app.getResources().getString(R.string.mainmenu_more99));

                if (screenWidth > 550) {
                    EPaymentFragment.pendingCountText
                            .setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, paymentRecordFragment.app.getResources().getDimension(R.dimen.fontsize_10dp));
                } else {
                    EPaymentFragment.pendingCountText
                            .setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, paymentRecordFragment.app.getResources().getDimension(R.dimen.fontsize_6dp));
                }
            }

        } else {
            // View.INVISIBLE: the badge keeps its layout space while hidden.
            EPaymentFragment.pendingCountText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The flag key is per user and school, as the top-up screen writes it, for example userId 7
     * and school "A" give "need_refresh7_A". An unset key reads as false and goes straight to
     * loadList. Any exception, including a null student, is printed and swallowed, so nothing loads.
     */
    public final void refreshOrLoad() {
        String routeKey = "";
        try {
            routeKey = "need_refresh" + student.userId + "_" + student.schoolCode;
            boolean needRefresh = prefs.getBoolean(routeKey, false);
            // When the flag is set, the request goes to gatewayUrl and also carries the student's
            // school code. Otherwise the list comes from the school's own API through loadList.
            if (needRefresh == true) {

                JSONObject requestObj = apiService.buildRefreshPaymentDataRequest(
                        student.studentId,
                        student.schoolCode,
                        authKey);

                JSONObject jsonRequest = jsonHelper.wrapRequest(requestObj.toString());
                String url = gatewayUrl;
                // Two MultiTypeCallback objects holding this fragment serve as the success and
                // error listeners for the gateway response.
                com.android.volley.Request request = new app.request.JsonRequest(
                        url,
                        jsonRequest,
                        new MultiTypeCallback(25, this),
                        new MultiTypeCallback(10, this),
                        0);

                // Volley gives a 20000 ms timeout and one retry. With multiplier 1.0 the retry
                // waits 20000 + 20000 × 1.0 = 40000 ms.
                request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 1, 1.0F));
                // Refresh requests use the ObjectHolder queue, while loadList uses
                // app.appComponent.
                ObjectHolder.getInstance(app).getDatabase().add(request);
            } else {
                loadList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the school's own API for the student's records. The body comes from student.studentId
     * and authKey and is wrapped by the ApiClient made from the app's AES key. It is posted to
     * schoolInfo.baseUrl joined with "eclassappapi/index.php". Success goes to a MultiTypeCallback
     * holding this fragment, and failure goes to RefreshListener.
     */
    public final void loadList() {
        JSONObject requestObj = null;
        try {
            requestObj = apiService.buildPaymentDataRequest(
                    student.studentId,
                    authKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonRequest = jsonHelper.wrapRequest(requestObj.toString());
        String url = StringUtils.joinUrl(new StringBuilder(), schoolInfo.baseUrl, "eclassappapi/index.php");
        com.android.volley.Request request = new app.request.JsonRequest(
                url,
                jsonRequest,
                new MultiTypeCallback(19, this),
                new RefreshListener(this));

        // Same policy as the refresh request: at most two attempts, at 20000 ms and then 40000 ms.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 1, 1.0F));
        app.appComponent.add(request);

    }

    /**
     * Runs on every resume. A new BackgroundTask is built each time because an AsyncTask instance
     * can execute only once.
     */
    @Override
    public void onResume() {
        super.onResume();
        BackgroundTask bgTask = new BackgroundTask(this);
        bgTask.execute(new String[0]);
    }
}
