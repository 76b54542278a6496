/*
 * Lists the student's reserved-book records in a pull-to-refresh RecyclerView. onCreate resolves
 * the student and school records from the argument ids and creates a data loader that holds this
 * fragment. onCreateView builds the list with an empty item set and starts a background task for
 * the first load. A swipe sends a "GetELibPlusReservedBookRecord" request through the request
 * queue. Its reply goes to the loader's response listener with code 2, and its error goes to an
 * action handler rather than the loader error listener PenaltyFragment uses.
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

import app.accountdb.AccountDao;
import app.accountdb.StudentInfoDao;
import app.album.SearchFilter;
import app.background.BackgroundTask;
import app.core3.ApiRequests;
import app.core4.TaggedWorker;
import app.request.JsonRequest;
import app.api.ApiClient;
import app.main.AppActionHandler;
import loader.SurveyDataLoader;
import com.android.volley.DefaultRetryPolicy;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;
import app.util.StringUtils;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReservedBooksFragment extends Fragment implements OnRefreshListener {

    public View rootView;
    public RecyclerView recyclerView;
    public BookListAdapter adapter;
    public ArrayList items;

    /**
     * Both default to 0 when the fragment has no arguments; studentId then selects the student
     * row.
     */
    public int accountId;
    public int studentId;
    public TaggedWorker requestHelper;
    public MyApplication app;
    public SwipeRefreshLayout swipeRefresh;
    public AccountDao accountDb;
    public StudentInfoDao studentDb;
    public SchoolInfo accountInfo;
    public StudentInfo studentRecord;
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
        requestHelper = new TaggedWorker(app, 27);

        accountDb.getAccount(accountId);
        studentRecord = studentDb.getStudentByStudentId(studentId);
        // The school is found by the student's school code, so a student row for studentId must
        // exist.
        accountInfo = accountDb.getSchoolByCode(studentRecord.schoolCode);
        String sessionId = MyApplication.getSessionId(accountId, app);

        recordLoader = new SurveyDataLoader(app, accountInfo, studentRecord, sessionId);
        recordLoader.reservedFragment = this;

        items = new ArrayList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ebook_record, container, false);
        recyclerView = rootView.findViewById(R.id.book_recycler_view);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);

        swipeRefresh.setColorSchemeResources(
                R.color.menu_ic1, R.color.menu_ic2,
                R.color.menu_ic3, R.color.menu_ic4);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Built like the adapter in PenaltyFragment but with type 2 and filter code 6. items is
        // shared by reference, while filteredItems starts as a copy of the still-empty list.
        adapter = new BookListAdapter(2);
        ArrayList displayedItems = adapter.filteredItems = new ArrayList();
        adapter.filter = new SearchFilter(adapter, 6);
        adapter.items = items;
        adapter.context = app;
        adapter.session = accountInfo;
        displayedItems.addAll(items);
        adapter.fragment = this;
        recyclerView.setAdapter(adapter);
        // This fragment is its own refresh listener, so a swipe calls onRefresh below.
        swipeRefresh.setOnRefreshListener(this);

        RecyclerViewHeader header =
                (RecyclerViewHeader) rootView.findViewById(R.id.header_view);
        // attachTo needs the layout manager to be set already, which is why this follows the
        // RecyclerView setup.
        header.attachTo(recyclerView);

        new BackgroundTask(9, this).execute(new Void[0]);

        return rootView;
    }

    @Override
    public void onRefresh() {
        // The spinner is turned on here as well, so a direct call to onRefresh shows it the same
        // way a swipe does.
        swipeRefresh.setRefreshing(true);
        SurveyDataLoader loader = recordLoader;
        String url = StringUtils.concat(new StringBuilder(), ((SchoolInfo) loader.schoolInfo).serverUrl, "eclassappapi/index.php");
        StudentInfo student = (StudentInfo) loader.studentInfo;
        String sessionId = (String) loader.sessionId;
        JSONObject request = StringUtils.buildBaseRequest((ApiRequests) loader.requestContext);
        JSONObject requestBody = new JSONObject();
        JSONObject eClassRequest = new JSONObject();
        // Same request shape as in PenaltyFragment, differing only in RequestMethod. A
        // JSONException is printed and does not stop the send.
        try {
            requestBody.put("TargetUserID", student.userId);
            eClassRequest.put("Request", requestBody);
            eClassRequest.put("RequestMethod", "GetELibPlusReservedBookRecord");
            eClassRequest.put("SessionID", sessionId);
            request.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient apiClient = (ApiClient) loader.apiClient;
        // The API client wraps the request text when one is set; otherwise the JSON object is sent
        // unchanged.
        JSONObject payload = apiClient != null ? apiClient.wrapRequest(request.toString()) : request;
        JsonRequest jsonRequest = new JsonRequest(url, payload,
                new LoaderResponseListener(loader, 2), new AppActionHandler(22, loader), 0);
        // A 20000 ms timeout with one retry and no backoff growth gives at most two attempts of 20
        // seconds each.
        jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
        StringUtils.addToRequestQueue((MyApplication) loader.application, jsonRequest);
    }
}
