/*
 * Lists the student's loans. onCreate looks up the student and school in the local databases and
 * builds a SurveyDataLoader that points back at this fragment. onCreateView binds a
 * BookListAdapter to the books list and starts BackgroundTask 7 to fill it from storage. onRefresh
 * posts the loan request; LoaderResponseListener kind 0 stores the reply and reloads, and
 * LoaderErrorListener kind 0 falls back to the stored rows and stops the spinner.
 */
package app.ebook;

import app.model.SchoolInfo;
import app.model.StudentInfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import app.accountdb.AccountDao;
import app.accountdb.StudentInfoDao;
import app.album.SearchFilter;
import app.api.ApiClient;
import app.background.BackgroundTask;
import app.core3.ApiRequests;
import app.request.JsonRequest;
import app.util.StringUtils;
import com.android.volley.DefaultRetryPolicy;
import loader.SurveyDataLoader;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The student's books on loan (the eLibrary+ loans tab): the stored rows at once, and
 * GetELibPlusLoanBookRecord on pull-to-refresh. Built like ReservedBooksFragment.
 */
public class NoticeFragment extends Fragment implements OnRefreshListener {

    public View rootView;
    public RecyclerView recyclerView;
    public BookListAdapter adapter;
    /**
     * The same list object becomes adapter.items, so whatever fills books fills the adapter.
     */
    public ArrayList books;

    public int accountId;
    public int studentId;
    public MyApplication app;
    public SwipeRefreshLayout swipeRefresh;
    public AccountDao accountDb;
    public StudentInfoDao studentDb;
    public SchoolInfo accountInfo;
    public StudentInfo student;
    public SurveyDataLoader recordLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            accountId = args.getInt("AppAccountID");
            studentId = args.getInt("AppStudentID");
        }
        app = (MyApplication) getActivity().getApplicationContext();
        studentDb = new StudentInfoDao(app);
        accountDb = new AccountDao(app);
        // A stored student record must exist for studentId, because its schoolCode is read on the
        // next line.
        student = studentDb.getStudentByStudentId(studentId);
        accountInfo = accountDb.getSchoolByCode(student.schoolCode);
        recordLoader = new SurveyDataLoader(app, accountInfo, student, MyApplication.getSessionId(accountId, app));
        // This must be set before any request is made, since both listeners cast
        // apiClientOrLoanFragment back to NoticeFragment.
        recordLoader.apiClientOrLoanFragment = this;
        books = new ArrayList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ebook_record, container, false);
        recyclerView = rootView.findViewById(R.id.book_recycler_view);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.menu_ic1, R.color.menu_ic2, R.color.menu_ic3, R.color.menu_ic4);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BookListAdapter(0);
        // filteredItems is a copy taken now, while items is the live books list.
        adapter.filteredItems = new ArrayList(books);
        adapter.filter = new SearchFilter(adapter, 4);
        adapter.items = books;
        adapter.context = app;
        adapter.session = accountInfo;
        adapter.fragment = this;
        recyclerView.setAdapter(adapter);
        swipeRefresh.setOnRefreshListener(this);
        // Runs on every view creation, so the stored rows appear before, and without, any network
        // refresh.
        new BackgroundTask(7, this).execute(new Void[0]);
        return rootView;
    }

    @Override
    public void onRefresh() {
        swipeRefresh.setRefreshing(true);
        SurveyDataLoader loader = recordLoader;
        // The endpoint path is appended directly to the school's serverUrl.
        String url = StringUtils.concat(new StringBuilder(), ((SchoolInfo) loader.schoolInfo).serverUrl, "eclassappapi/index.php");
        JSONObject request = StringUtils.buildBaseRequest((ApiRequests) loader.requestContext);
        JSONObject requestBody = new JSONObject();
        JSONObject eClassRequest = new JSONObject();
        // A JSONException is only printed, and the request is still sent with whichever fields
        // were already set.
        try {
            requestBody.put("TargetUserID", ((StudentInfo) loader.studentInfo).userId);
            eClassRequest.put("Request", requestBody);
            eClassRequest.put("RequestMethod", "GetELibPlusLoanBookRecord");
            eClassRequest.put("SessionID", (String) loader.sessionId);
            request.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient apiClient = (ApiClient) loader.apiClient;
        // With an ApiClient present, the request text is wrapped by it; otherwise the plain JSON
        // object is sent.
        JSONObject payload = apiClient != null ? apiClient.wrapRequest(request.toString()) : request;
        JsonRequest jsonRequest = new JsonRequest(url, payload,
                new LoaderResponseListener(loader, 0), new LoaderErrorListener(loader, 0), 0);
        // 20000 ms timeout, one retry and a backoff multiplier of 1.0, so the retry also waits 20
        // s, up to about 40 s in all.
        jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
        StringUtils.addToRequestQueue((MyApplication) loader.application, jsonRequest);
    }
}
