/*
 * Shows a pull-to-refresh list of a student's stored article rows for one page status, working the
 * same way as ArticleListFragment. onCreate builds the API, database and parser helpers, then uses
 * the account ID from the arguments to find the student and the school. onCreateView wires a
 * header, the adapter and the listeners, and onViewCreated runs a HomeworkLoadTask over the local
 * database. A swipe runs the same task in server mode, which rewrites the stored homework,
 * articles and attachments alike. HomeworkLoadTask and PageChangeListener reach its helpers, list
 * and views through its public fields.
 */
package app.homework;

import app.accountdb.AccountDao;
import app.accountdb.StudentInfoDao;
import app.accountdb.WeeklyDiaryDao;
import app.background.ItemClickListener;
import app.core3.ApiRequests;
import app.model.StudentInfo;
import app.model.SchoolInfo;
import app.api.ApiClient;
import app.notice.ScrollTopListener;
import app.util.JsonParser;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

/**
 * List of records shown under WeeklyDiaryFragment
 */
public class HomeworkListFragment extends Fragment implements OnRefreshListener {


    public MyApplication app = null;
    /**
     * School record for the student; its serverUrl forms the request address in HomeworkLoadTask's
     * server mode.
     */
    public SchoolInfo dir = null;
    public AccountDao accountDao = null;
    public StudentInfoDao repository = null;
    public ApiClient api = null;
    public WeeklyDiaryDao storage = null;
    public ApiRequests client = null;
    public int accountId = 0;
    public int studentId = 0;
    /**
     * 0 and 1 select two different status arguments for the local read; any other value yields an
     * empty list.
     */
    public int pageStatus = 0;
    public StudentInfo settings = null;
    public View rootView = null;
    /**
     * Attached to the list by HomeworkLoadTask after the first local load, not here.
     */
    public View footerView;
    public SwipeRefreshLayout refreshLayout;
    public ListView listView;
    public RecordListAdapter adapter;
    /**
     * Shared with the adapter and refilled in place by HomeworkLoadTask.
     */
    public ArrayList items;
    public JsonParser parser;

    public HomeworkListFragment() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MyApplication) getActivity().getApplicationContext();
        api = new ApiClient(app.getAesKey());
        accountDao = new AccountDao(getActivity());
        storage = new WeeklyDiaryDao(getActivity(), 2);
        repository = new StudentInfoDao(app);
        client = new ApiRequests(15);
        parser = new JsonParser(15);
        Bundle bundle = getArguments();
        // Missing arguments leave the IDs and pageStatus at 0.
        if (bundle == null) {
        } else {
            accountId = bundle.getInt("AppAccountID");
            studentId = bundle.getInt("AppStudentID");
            pageStatus = bundle.getInt("PageStatus");
        }
        // The student lookup must succeed, because settings.schoolCode is read right away to find
        // the school.
        this.settings = repository.getStudentByAccountId(accountId);
        this.dir = accountDao.getSchoolByCode(settings.schoolCode);
        items = new ArrayList<>();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_weekly_diary_articles, container, false);
        refreshLayout = rootView.findViewById(R.id.diary_swipe_refresh);
        listView = rootView.findViewById(R.id.diary_list);
        View hv = getActivity().getLayoutInflater().inflate(R.layout.diary_list_header, null);
        footerView = getActivity().getLayoutInflater().inflate(R.layout.diary_list_footer, null);
        // Added before setAdapter and not selectable, so the header takes no clicks but still
        // shifts item positions by one.
        listView.addHeaderView(hv, null, false);
        listView.setOnScrollListener(new ScrollTopListener(1,this));
        adapter = new RecordListAdapter(this,items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(3,this));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.survey_refresh_1, R.color.survey_refresh_2, R.color.survey_refresh_3, R.color.survey_refresh_4);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /*-----------------------------------------------------------
        * Load records from local db then fill listview
        * ---------------------------------------------------------*/
        new HomeworkLoadTask(this, 1).execute();
    }


    /*-----------------------------------------------------------
    * Automatic called when swipe refresh
    * ---------------------------------------------------------*/
    @Override
    public final void onRefresh() {
        // Mode 0 fetches from the server and rewrites the stored data; HomeworkLoadTask's
        // onPostExecute decides what follows on completion.
        new HomeworkLoadTask(this, 0).execute();
    }
}
