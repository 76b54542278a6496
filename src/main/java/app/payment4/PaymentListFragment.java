/*
 * Shows a student's payment records in a pull-to-refresh list and loads them from the network.
 * onCreate reads the student, school, session key and gateway address from local stores, then
 * calls refreshOrFetch. That method either posts a refresh request to the gateway when a per-user
 * preference flag is set, or calls fetchRecords against the school's own API. Results come back
 * through callback objects that hold this fragment. Static helpers such as showRecords and
 * updateFooter rewrite the shared items list in place, notify the adapter and toggle the no-data
 * footer.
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

import androidx.fragment.app.Fragment;

import app.MultiTypeCallback;
import app.accountdb.AccountDao;
import app.accountdb.StudentDatabase;
import app.accountdb.StudentInfoDao;
import app.adapter.RecordListAdapter;
import app.bridge.TaggedDispatcher;
import app.util.BitmapHelper;
import app.data.PaymentDataParser;
import app.core3.ApiRequests;
import app.holder.ObjectHolder;
import app.model.BusRoute;
import app.model.SchoolInfo;
import app.model.StudentInfo;
import app.api.ApiClient;
import app.temperature.BackgroundJobTask;
import app.util.StringUtils;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import glue.CallbackDispatcher;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待繳金額
 */
public class PaymentListFragment extends Fragment {

    public final Integer[] categoryIdsA = {1, 5, 21, 22, 23, 24, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38};
    public final Integer[] categoryIdsB = {2, 3, 4, 6, 7, 8, 9, 10};
    public MyApplication app;
    public View rootView;
    /**
     * Backing list for the adapter. It is created once in onCreate and afterwards only cleared and
     * refilled, never reassigned, because RecordListAdapter and PaymentLoadTask work on this same
     * reference.
     */
    public ArrayList items;
    public ArrayList summaryItems;
    public ArrayList historyItems;
    public RecordListAdapter adapter;
    public PullToRefreshListView listView;
    /**
     * Both ids come from the fragment arguments. studentId keys the local payment store used by
     * PaymentLoadTask, while network requests use student.studentId read from the database.
     */
    public int accountId;
    public int studentId;
    public StudentInfo student;
    public View footerView;

    public SchoolInfo schoolInfo;
    public StudentInfoDao schoolDao;
    public AccountDao accountDao;
    public ApiRequests apiService;
    public ApiClient jsonHelper;
    public PaymentDataParser cache;
    public String authKey;
    public BusRoute session;
    /**
     * PaymentLoadTask type 1 shows this text after "$" in the balance view, so it must be set
     * before that task runs.
     */
    public String total;
    public TaggedDispatcher paymentDao;
    public SharedPreferences prefs;
    public String gatewayPathSetting;
    /**
     * Endpoint for refresh requests: the school's PaymentGatewayPath flag when it is non-empty,
     * otherwise the fixed default chosen in onCreate.
     */
    public String gatewayUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are optional. Without them, accountId and studentId keep their default 0, and
        // the lookups below run with 0.
        final android.os.Bundle bundle = getArguments();

        if (bundle != null) {
            accountId = bundle.getInt("AppAccountID");
            studentId = bundle.getInt("AppStudentID");
        }

        // The order below matters. student is read first because schoolInfo needs
        // student.schoolCode, and schoolInfo must exist before the gateway lookup reads
        // schoolInfo.schoolId. If the student lookup gives null, the schoolInfo line throws a
        // NullPointerException.
        app = (MyApplication) getActivity().getApplicationContext();
        jsonHelper = new ApiClient(app.getAesKey());
        accountDao = new AccountDao(app);
        paymentDao = new TaggedDispatcher(app);
        schoolDao = new StudentInfoDao(app);
        apiService = new ApiRequests(15);
        cache = new PaymentDataParser(15);
        prefs = app.getSharedPreferences("MyPrefsFile", Activity.MODE_PRIVATE);
        student = schoolDao.getStudentByAccountId(accountId);
        schoolInfo = accountDao.getSchoolByCode(student.schoolCode);
        session = accountDao.getAccount(accountId);
        authKey = MyApplication.getSessionId(accountId, app);


        // 设定在线支付纬度
        StudentDatabase db = new StudentDatabase(app, 3);
        // An empty string is treated like a missing flag, so only a non-empty stored path replaces
        // the default gateway.
        gatewayPathSetting = db.getSchoolFlagValue(schoolInfo.schoolId, "PaymentGatewayPath");
        if (gatewayPathSetting == null || gatewayPathSetting.equals("")) {
            gatewayUrl = "https://payment-gateway.example/webserviceapi/";
        } else {
            gatewayUrl = gatewayPathSetting;
        }

        // items must exist before refreshOrFetch starts a request whose callback fills it. The
        // adapter that displays it is only built later, in onCreateView.
        items = new ArrayList();
        // The no-data footer is inflated once here and reused. updateFooter attaches or detaches
        // this same instance.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.fragment_nodata_good, null);

        // When the shared whitelistedNames set contains "S", the footer, header and page layout
        // switch to the blue gradient variant.
        if (MyApplication.whitelistedNames.contains("S")) {
            ((RelativeLayout) footerView.findViewById(R.id.nodata_layout)).setBackgroundColor(
                    app.getResources().getColor(R.color.gradient_blue, null));
        }

        // Called last because it reads prefs, student, authKey and gatewayUrl, which are all set
        // above.
        refreshOrFetch();
    }

    /**
     * Loads the record list from the school's own API when no refresh is flagged. The body is
     * built from student.studentId and authKey, then wrapped by the ApiClient made from the app's
     * AES key. It is posted to schoolInfo.baseUrl joined with "eclassappapi/index.php". Success
     * goes to a CallbackDispatcher holding this fragment. Failure goes to PullRefreshHandler,
     * which ends the pull animation and shows a toast.
     */
    public final void fetchRecords() {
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
                new CallbackDispatcher(17, this),
                new PullRefreshHandler(this));

        // Volley policy: a 20000 ms timeout and one retry. With multiplier 1.0 the retry gets
        // 20000 + 20000 × 1.0 = 40000 ms, so a silent server is reported after about a minute.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 1, 1.0F));
        // This request goes on app.appComponent, while the gateway refresh in refreshOrFetch goes
        // on the ObjectHolder queue.
        app.appComponent.add(request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (MyApplication.whitelistedNames.contains("S")) {
            rootView = inflater.inflate(R.layout.fragment_payment_2_d,
                    container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_payment_2_b,
                    container, false);
        }

        // The adapter shares the items list created in onCreate. Changing that list in place and
        // calling notifyDataSetChanged is enough to redraw.
        adapter = new RecordListAdapter(this, items);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.list);

        // The header is added as non-selectable, so taps on it do nothing. It is added before
        // setAdapter, as ListView requires on older Android versions.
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

        // A pull reruns refreshOrFetch through PullRefreshHandler. The same class is the error
        // listener in fetchRecords, so a failed load also ends the pull animation.
        listView.setOnRefreshListener(new PullRefreshHandler(this));
        listView.setOnLastItemVisibleListener(new BitmapHelper(24));

        return rootView;
    }

    /**
     * Writes a list's size into the pendingCountText badge held statically by EPaymentFragment. A
     * count of 1 to 99 shows as digits. Above 99, the mainmenu_more99 string is shown with a size
     * picked by screen width. A count of 0 hides the badge. Example: 120 entries on a 720 px
     * screen show the more99 text at fontsize_10dp, and on a 480 px screen at fontsize_6dp.
     */
    public static void updateBadge(PaymentListFragment paymentListFragment, ArrayList list) {

        int totalPendingCount = list.size();

        // Set visible first, so a non-zero count shows again after an earlier 0 hid the badge.
        EPaymentFragment.pendingCountText.setVisibility(android.view.View.VISIBLE);
        int screenWidth = 0;

        // When the fragment is not added, the activity is not read, so the width stays 0 and the
        // smaller font is used.
        if (paymentListFragment.isAdded()) {
            Display display = paymentListFragment.getActivity().getWindowManager().getDefaultDisplay();
            screenWidth = display.getWidth();
        }

        if (totalPendingCount != 0) {
            if (totalPendingCount <= 99) {
                EPaymentFragment.pendingCountText.setText(String.valueOf(totalPendingCount));
            } else {
                EPaymentFragment.pendingCountText.setText(paymentListFragment.app.getResources().getString(R.string.mainmenu_more99));

                // The width is in raw pixels from Display.getWidth.
                if (screenWidth > 550) {

                    EPaymentFragment.pendingCountText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, paymentListFragment.app.getResources().getDimension(R.dimen.fontsize_10dp));
                } else {
                    EPaymentFragment.pendingCountText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, paymentListFragment.app.getResources().getDimension(R.dimen.fontsize_6dp));
                }
            }
        } else {
            // View.INVISIBLE: the badge keeps its layout space.
            EPaymentFragment.pendingCountText.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * The key combines the student's userId and school code, as the top-up screen writes it. An
     * unset key reads as false and leads to fetchRecords. Any exception, including a null student,
     * is printed and swallowed, so nothing loads.
     */
    public final void refreshOrFetch() {
        String routeKey = "";
        try {

            routeKey = "need_refresh" + student.userId + "_" + student.schoolCode;
            boolean needRefresh = prefs.getBoolean(routeKey, false);
            // When the flag is set, the refresh request goes to gatewayUrl and carries the school
            // code as well as the student id. Its success and error listeners are two
            // MultiTypeCallback objects that hold this fragment.
            if (needRefresh == true) {
                //Refresh
                JSONObject requestObj = apiService.buildRefreshPaymentDataRequest(
                        student.studentId,
                        student.schoolCode,
                        authKey);

                JSONObject jsonRequest = jsonHelper.wrapRequest(requestObj.toString());
                String url = gatewayUrl;
                com.android.volley.Request request = new app.request.JsonRequest(
                        url,
                        jsonRequest,
                        new MultiTypeCallback(11, this),
                        new MultiTypeCallback(20, this),
                        0);

                // Same retry policy as fetchRecords: 20000 ms, then one retry at 40000 ms.
                request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 1, 1.0F));
                ObjectHolder.getInstance(app).getDatabase().add(request);
            } else {
                fetchRecords();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Shows the records read back from the store. */
    public static void showRecords(PaymentListFragment fragment, ArrayList records) {
        fragment.items.clear();
        fragment.items.addAll(records);
        fragment.adapter.notifyDataSetChanged();
        // Run after the list change because updateFooter decides from items.isEmpty().
        updateFooter(fragment);
    }

    /**
     * Toggles the no-data footer by counting the footers already on the inner ListView. The footer
     * is added only when the list is empty and exactly one footer is present. It is removed only
     * when the list has items and two footers are present, so repeated calls never add it twice.
     * Example: an empty list at count 1 adds it, making 2; a later filled list at count 2 removes
     * it.
     */
    public static void updateFooter(PaymentListFragment paymentListFragment) {
        if (paymentListFragment.items.isEmpty() &&
                ((ListView) paymentListFragment.listView.getRefreshableView()).getFooterViewsCount() == 1) {
            ((ListView) paymentListFragment.listView.getRefreshableView()).addFooterView(paymentListFragment.footerView, null, false);
        } else if (!paymentListFragment.items.isEmpty() &&
                ((ListView) paymentListFragment.listView.getRefreshableView()).getFooterViewsCount() == 2) {

            ((ListView) paymentListFragment.listView.getRefreshableView()).removeFooterView(paymentListFragment.footerView);
        }
    }

    /**
     * Runs on every resume, with no string arguments. A new task object is made each time because
     * an AsyncTask instance can execute only once.
     */
    @Override
    public void onResume() {
        super.onResume();
        BackgroundJobTask bgTask = new BackgroundJobTask(this);
        bgTask.execute(new String[0]);
    }
}
