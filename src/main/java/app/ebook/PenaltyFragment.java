/*
 * Loads the student and school records for the given ids and builds a data loader that points back
 * at this fragment. It shows a list of book entries with a pull-to-refresh control and a penalty
 * total label. A background task started from onCreateView fills the list first. A swipe instead
 * sends a "GetELibPlusOutstandingPenalty" request to the school's server through the request
 * queue, and the loader's listeners handle the reply. The total is read from shared preferences
 * under a key built from the student's app id.
 */
package app.ebook;

import app.model.SchoolInfo;
import app.model.StudentInfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

/**
 * Shows the outstanding eLibrary Plus penalty total and a list that is
 * reloaded on pull-to-refresh.
 */
public class PenaltyFragment extends Fragment implements OnRefreshListener {

    public View rootView;
    public RecyclerView recyclerView;
    public BookListAdapter adapter;
    /**
     * The same list object the adapter receives as its items, so additions here are seen by the
     * adapter; the adapter's filtered list is a separate object.
     */
    public ArrayList items;

    public int accountId;
    public int studentId;
    public TaggedWorker requestHelper;
    public MyApplication app;
    public SwipeRefreshLayout swipeRefresh;
    public AccountDao accountDb;
    public StudentInfoDao studentDb;
    public SchoolInfo accountInfo;
    public StudentInfo studentRecord;
    public TextView penaltyTotal;
    public SurveyDataLoader penaltyLoader;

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
        // A student row must exist for studentId, because its school code is read at once to find
        // the school record.
        studentRecord = studentDb.getStudentByStudentId(studentId);
        accountInfo = accountDb.getSchoolByCode(studentRecord.schoolCode);
        String sessionId = MyApplication.getSessionId(accountId, app);

        penaltyLoader = new SurveyDataLoader(app, accountInfo, studentRecord, sessionId);
        penaltyLoader.announcementDaoOrPenaltyFragment = this;

        items = new ArrayList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ebook_penalty, container, false);
        recyclerView = rootView.findViewById(R.id.book_recycler_view);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        penaltyTotal = rootView.findViewById(R.id.total_penalty);

        swipeRefresh.setColorSchemeResources(
                R.color.menu_ic1, R.color.menu_ic2,
                R.color.menu_ic3, R.color.menu_ic4);

        // Fixed size tells the RecyclerView that item changes never resize it, which lets it skip
        // a full relayout on each change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new BookListAdapter(1);
        // filteredItems is a separate list seeded with a copy of items. Since items is still empty
        // here, the list starts with no rows until data is loaded.
        ArrayList displayedItems = adapter.filteredItems = new ArrayList();
        adapter.filter = new SearchFilter(adapter, 5);
        adapter.items = items;
        adapter.context = app;
        adapter.session = accountInfo;
        displayedItems.addAll(items);
        adapter.fragment = this;
        recyclerView.setAdapter(adapter);
        swipeRefresh.setOnRefreshListener(this);

        RecyclerViewHeader header =
                (RecyclerViewHeader) rootView.findViewById(R.id.header_view);
        // attachTo reads the RecyclerView's layout manager, so it must come after
        // setLayoutManager.
        header.attachTo(recyclerView);

        new BackgroundTask(8, this).execute(new Void[0]);

        // Shows whatever total is stored right now, without waiting for any request.
        showPenaltyTotal();

        return rootView;
    }

    /**
     * Renders the "$" total label from the stored penalty amount, using a
     * different colour when money is outstanding.
     */
    public void showPenaltyTotal() {
        MyApplication myApplication = this.app;
        String myFavouritesApp = MyApplication.appTag;

        SharedPreferences preferences = myApplication.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        StringBuilder sb = new StringBuilder();
        sb.append(studentRecord.appStudentId);
        sb.append("_OverallOutstandingPenalty");
        // Example: appStudentId 42 gives the key "42_OverallOutstandingPenalty". A missing key
        // yields 0.0f, shown as "$0.0", and a stored 12.5f is shown as "$12.5".
        float totalFloat = preferences.getFloat(sb.toString(), 0.00f);
        String result = "$" + String.valueOf(totalFloat);
        penaltyTotal.setText(result);

        // Only a positive amount uses the price colour; zero and negative amounts use the
        // free-fare colour.
        if (totalFloat > 0) {
            penaltyTotal.setTextColor(app.getResources().getColor(R.color.book_card_price));
        } else {
            penaltyTotal.setTextColor(app.getResources().getColor(R.color.detail_fare_free_text));
        }
    }

    @Override
    public void onRefresh() {
        // Turns the spinner on explicitly, so the indicator also shows when onRefresh is called
        // directly.
        swipeRefresh.setRefreshing(true);
        SurveyDataLoader loader = penaltyLoader;
        String url = StringUtils.concat(new StringBuilder(), ((SchoolInfo) loader.schoolInfo).serverUrl, "eclassappapi/index.php");
        StudentInfo student = (StudentInfo) loader.studentInfo;
        String sessionId = (String) loader.sessionId;
        JSONObject request = StringUtils.buildBaseRequest((ApiRequests) loader.requestContext);
        JSONObject requestBody = new JSONObject();
        JSONObject eClassRequest = new JSONObject();
        // Builds {eClassRequest: {Request: {TargetUserID}, RequestMethod, SessionID}} inside the
        // base request. On a JSONException the trace is printed and the request is still sent with
        // whatever fields were set.
        try {
            requestBody.put("TargetUserID", student.userId);
            eClassRequest.put("Request", requestBody);
            eClassRequest.put("RequestMethod", "GetELibPlusOutstandingPenalty");
            eClassRequest.put("SessionID", sessionId);
            request.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiClient apiClient = (ApiClient) loader.apiClient;
        // With an API client, the whole request text is passed through wrapRequest; without one,
        // the plain JSON object is sent.
        JSONObject payload = apiClient != null ? apiClient.wrapRequest(request.toString()) : request;
        JsonRequest jsonRequest = new JsonRequest(url, payload,
                new LoaderResponseListener(loader, 1), new LoaderErrorListener(loader, 1), 0);
        // Volley retry policy: a 20000 ms timeout, one retry and a backoff multiplier of 1.0, so
        // each of the at most two attempts waits up to 20 seconds.
        jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
        StringUtils.addToRequestQueue((MyApplication) loader.application, jsonRequest);
    }
}
