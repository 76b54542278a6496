/*
 * Shows one student's surveys in a swipe-to-refresh list, with an empty-state image and text
 * chosen by the page status. onCreate reads the account, student and status arguments, then loads
 * the student and school records from local storage. onCreateView builds the list adapter around
 * the same items list. The list requests surveys from the school server when the view is first
 * created (status 0 only), on each swipe refresh, and whenever another screen calls loadSurveys
 * directly. refreshParentList lets a caller tell the enclosing tab fragment's pager adapter that
 * its pages changed.
 */
package app.survey;

import com.ralravik.eclassstudent.R;
import loader.SurveyDataLoader;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import app.accountdb.AccountDao;
import app.accountdb.StudentInfoDao;
import app.adapter.BusListAdapter;
import app.background.BackgroundTask;
import app.core3.ApiRequests;
import app.groupmessage.CachedImageView;
import app.holder.ObjectHolder;
import app.model.BusRoute;
import app.model.SchoolInfo;
import app.model.StudentInfo;
import app.download2.EnrolmentPagerAdapter;
import app.shared.AppCallbackDispatcher;

import app.api.ApiClient;

import com.android.volley.DefaultRetryPolicy;

import app.util.StringUtils;

import app.request.JsonRequest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralravik.eclassstudent.includes.MyApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class SurveyListFragment extends Fragment implements OnRefreshListener {
    public MyApplication app;
    public int accountId;
    public int studentId;
    public StudentInfo studentInfo;
    public SchoolInfo serverConfig;
    /**
     * Raw list shared by reference with the adapter, so whatever fills it changes what the adapter
     * shows without any reassignment.
     */
    public ArrayList items;
    public BusListAdapter adapter;
    public CachedImageView imageCache;
    public ApiRequests jsonBuilder;
    public SurveyDataLoader syncHelper;
    /**
     * surveyDao and surveyBadge are assigned the same instance in onCreate, so they always refer
     * to one object.
     */
    public S2.SurveyDao surveyDao;
    public S2.SurveyDao surveyBadge;
    public android.content.Context context;
    /**
     * Comes from the "PageStatus" argument and stays 0 when there are no arguments; 0 both picks
     * the first empty state and triggers the request in onViewCreated.
     */
    public int pageStatus;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public ConstraintLayout emptyView;

    public SurveyListFragment() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.app = (MyApplication)this.getActivity().getApplicationContext();
        Bundle args = this.getArguments();
        // Without arguments the ids stay 0, and the student lookup below still runs with id 0.
        if(args != null) {
            this.accountId = args.getInt("AppAccountID");
            this.studentId = args.getInt("AppStudentID");
            this.pageStatus = args.getInt("PageStatus");
        }

        this.imageCache = new CachedImageView(20, this.app);
        this.jsonBuilder = new ApiRequests(15);

        StudentInfoDao studentDao = new StudentInfoDao(this.app);
        AccountDao accountDao = new AccountDao(this.app);

        // The order matters: the school lookup needs studentInfo.schoolCode, so a missing student
        // record makes the next line throw.
        this.studentInfo = studentDao.getStudentByStudentId(this.studentId);
        this.serverConfig = accountDao.getSchoolByCode(this.studentInfo.schoolCode);
        BusRoute account = accountDao.getAccount(this.accountId);

        this.syncHelper = new SurveyDataLoader(account, this.serverConfig, this.studentInfo, this.app);
        this.context = this.app;
        this.surveyDao = this.surveyBadge = new S2.SurveyDao(this.app, this.studentId);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_survey_list, container, false);
        refreshLayout = view.findViewById(R.id.survey_refresh);
        this.recyclerView = view.findViewById(R.id.survey_list);
        this.emptyView = view.findViewById(R.id.survey_empty);
        // A fresh list is made each time the view is created, and only this new list is handed to
        // the new adapter.
        this.items = new ArrayList();
        ImageView emptyImageView = view.findViewById(R.id.survey_empty_image);
        TextView emptyTextView = view.findViewById(R.id.survey_empty_text);
        // The empty-state icon and text depend on the page status
        int status = this.pageStatus;
        // Status 0 uses the first drawable and string, status 1 the second, and any other value,
        // negative ones included, falls through to the third.
        if (status == 0) {
            emptyImageView.setImageResource(R.drawable.survey_empty_all);
            emptyTextView.setText(this.app.getString(R.string.survey_none_pending));
        } else if (status == 1) {
            emptyImageView.setImageResource(R.drawable.survey_empty_pending);
            emptyTextView.setText(this.app.getString(R.string.survey_none_done));
        } else {
            emptyImageView.setImageResource(R.drawable.survey_empty_done);
            emptyTextView.setText(this.app.getString(R.string.survey_none));
        }
        BusListAdapter listAdapter = new BusListAdapter(1);
        listAdapter.items = this.items;
        listAdapter.context = this;
        // Year-month-day pattern using the device's default locale for the adapter's date text.
        listAdapter.formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        this.adapter = listAdapter;
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setHasFixedSize(true);
        // The fragment itself is the listener, so a swipe runs onRefresh, which runs loadSurveys.
        this.refreshLayout.setOnRefreshListener(this);
        this.refreshLayout.setColorSchemeResources(R.color.survey_refresh_1, R.color.survey_refresh_2, R.color.survey_refresh_3, R.color.survey_refresh_4);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Started on every view creation, whatever the page status, before the optional network
        // request below.
        new BackgroundTask(2, this).execute(new Void[0]);
        // Only the first status requests data when the view is created; other statuses make no
        // request here.
        if (this.pageStatus == 0) {
            this.loadSurveys();
        }

    }

    public final void loadSurveys() {
        String sessionId = MyApplication.getSessionId(this.accountId, this.app);
        ApiClient apiClient = new ApiClient(this.app.getAesKey());
        int userId = this.studentInfo.userId;
        // The student's userId fills both id parameters; the built request is turned into a string
        // and wrapped by a client keyed with the app's AES key.
        JSONObject request = apiClient.wrapRequest(ApiRequests.buildSurveyListRequest(userId, userId, sessionId).toString());
        // The endpoint is serverUrl joined directly to "eclassappapi/index.php" with no separator
        // added, so serverUrl must already end with a slash. The same apiClient instance is handed
        // to the success handler.
        JsonRequest jsonRequest = new JsonRequest(StringUtils.concat(new StringBuilder(), this.serverConfig.serverUrl, "eclassappapi/index.php"), request, new ObjectHolder(9, this, apiClient), new AppCallbackDispatcher(23, this), 0);
        // 30000 ms timeout, one retry, backoff multiplier 1.0: Volley grows the timeout by timeout
        // × multiplier, so the retry waits up to 60000 ms.
        jsonRequest.retryPolicy = new DefaultRetryPolicy(30000, 1, 1.0F);
        StringUtils.addToRequestQueue(this.app, jsonRequest);
    }

    @Override
    public final void onRefresh() {
        this.loadSurveys();
    }

    /**
     * Does nothing unless the parent is a SurveyTabFragment; its pagerAdapter is set only in that
     * fragment's onCreateView, so it must have created its view first.
     */
    public static void refreshParentList(SurveyListFragment fragment) {
        Fragment parent = fragment.getParentFragment();
        if (parent instanceof SurveyTabFragment) {
            EnrolmentPagerAdapter adapter = ((SurveyTabFragment) parent).pagerAdapter;
            adapter.notifyDataSetChanged();
        }
    }
}
