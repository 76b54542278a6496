/*
 * Shows the eKey access record screen as a calendar view pager and, while building the view,
 * requests the user's eKey records from the school server. onCreate resolves the student, the
 * account's school code and the school's connection info from local data. onCreateView then uses
 * those results to set the toolbar, build the request and send it. The encrypted request's
 * response is handed to a worker bound to the pager's current page fragment and a StudentDatabase.
 */
package app.ekey;

import app.accountdb.AccountDao;
import app.accountdb.StudentDatabase;
import app.accountdb.StudentInfoDao;
import app.background.CalendarPagerAdapter;
import app.core4.TaggedWorker;
import app.model.SchoolInfo;
import app.model.StudentInfo;
import app.request.JsonRequest;
import com.android.volley.DefaultRetryPolicy;
import app.shared.ErrorListener;
import app.api.ApiClient;
import app.util.StringUtils;
import app.core3.ApiRequests;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordPagerFragment extends Fragment {
    public CalendarPagerAdapter pagerAdapter;
    public int studentId;
    public int accountId;
    public MyApplication app;
    public AccountDao apiHelper;
    public StudentInfo userInfo;
    public SchoolInfo session;
    public View rootView;
    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both ids stay 0, and the lookups below run with 0.
        if (getArguments() != null) {
            studentId = getArguments().getInt("AppStudentID");
            accountId = getArguments().getInt("AppAccountID");
        }

        setHasOptionsMenu(true);

        app = (MyApplication) getActivity().getApplicationContext();
        apiHelper = new AccountDao(app);
        userInfo = new StudentInfoDao(app).getStudentByStudentId(studentId);
        // The account lookup must return an account and the school code must resolve, since
        // userInfo and session.baseUrl are dereferenced later in onCreateView.
        String schoolCode = apiHelper.getAccount(accountId).schoolCode;
        session = apiHelper.getSchoolByCode(schoolCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.eclass_calendarv2, container, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.AccessControl_Record));
        androidx.appcompat.app.AppCompatActivity activity = (androidx.appcompat.app.AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.back_button);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The adapter is installed before setCurrentItem, which needs an adapter in place; page 12
        // is then the page whose fragment receives the records request.
        pagerAdapter = new CalendarPagerAdapter(getChildFragmentManager(), 0, 1);
        Calendar calendar = Calendar.getInstance();
        calendar.get(Calendar.MONTH);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(12, true);

        String sessionId;
        sessionId = MyApplication.getSessionId(accountId, app);
        // The endpoint is the school's base URL followed directly by the API path, with no
        // separator added.
        String url = StringUtils.concat(new StringBuilder(), session.baseUrl, "eclassappapi/index.php");

        // The request goes to the fragment for the current page, which must be a CalendarFragment or
        // this cast throws.
        CalendarFragment currentFragment = (CalendarFragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        int userId = userInfo.userId;
        // The page fragment's cache and data source are replaced before the request is built, so
        // the request body and its encryption come from these new objects.
        currentFragment.cache = new ApiRequests(15);
        currentFragment.dataSource = new ApiClient(app.getAesKey());
        StudentDatabase studentDatabase = new StudentDatabase(app, 1);
        // The request JSON starts from the object built from the cache, and the eClassRequest
        // entry added below gives eClassRequest: {RequestMethod: GetEKeyRecord, Request: {UserID},
        // SessionID}.
        JSONObject eClassRequest = StringUtils.toJsonObject(currentFragment.cache);
        try {
            JSONObject request = new JSONObject();
            request.put("UserID", userId);
            JSONObject requestBody = new JSONObject();
            requestBody.put("RequestMethod", "GetEKeyRecord");
            requestBody.put("Request", request);
            requestBody.put("SessionID", sessionId);
            eClassRequest.put("eClassRequest", requestBody);
        } catch (JSONException e) {
            // A JSON failure is only logged; the request is still encrypted and sent with whatever
            // was added before the failure.
            e.printStackTrace();
        }
        JSONObject encryptedData = currentFragment.dataSource.encrypt(eClassRequest.toString());
        JsonRequest r = new JsonRequest(url, encryptedData, new TaggedWorker(8, currentFragment, studentDatabase), new ErrorListener(9), 0);
        // Volley's policy here means a 20,000 ms timeout and 1 retry; with a backoff multiplier of
        // 1.0, the retry's timeout grows to 40,000 ms (20,000 plus 20,000 times 1.0).
        r.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
        // Send request
        StringUtils.addRequest(app, r);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow returns to the previous back stack entry; the super result is
                // returned in every case.
                getFragmentManager().popBackStack();
                break;
            default:
                // Do nothing
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
