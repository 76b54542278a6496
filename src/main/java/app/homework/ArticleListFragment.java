/*
 * Shows a pull-to-refresh list of a student's stored homework rows for one page status. onCreate
 * builds the API, database and parser helpers, then uses the account ID from the arguments to find
 * the student and the school. onCreateView wires a header, the adapter and the listeners, and
 * onViewCreated starts an ArticleLoadTask that reads the local database. A swipe starts the same
 * task in server mode, which rewrites the stored data. ArticleLoadTask and PageChangeListener
 * reach this fragment's helpers, list and views through its public fields.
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

public class ArticleListFragment extends Fragment implements OnRefreshListener {

    /**
     * Inflated in onCreateView, but only ArticleLoadTask attaches it to the list, once, after a
     * local load.
     */
    public View footerView;
    public MyApplication app = null;
    public SchoolInfo config = null;
    public AccountDao accountDao = null;
    public StudentInfoDao repository = null;
    public ApiClient api = null;
    public WeeklyDiaryDao storage = null;
    public ApiRequests client = null;
    /**
     * Chooses what the local load returns: 0 and 1 map to two different status arguments, and any
     * other value gives an empty list.
     */
    public int pageStatus = 0;
    public int accountId = 0;
    public int studentId = 0;
    //student info for this account
    public StudentInfo settings = null;
    public View rootView;
    public SwipeRefreshLayout refreshLayout;
    public ListView listView;
    public RecordListAdapter adapter;
    /**
     * The same instance is handed to the adapter, and ArticleLoadTask clears and refills it in
     * place rather than assigning a new list.
     */
    public ArrayList items;
    public JsonParser parser;

    public ArticleListFragment() {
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
        // With no arguments the IDs and pageStatus stay 0, so the lookups below run for account 0.
        if (bundle == null) {
        } else {
            accountId = bundle.getInt("appAccountID");
            studentId = bundle.getInt("appStudentID");
            pageStatus = bundle.getInt("PageStatus");
        }
        // A student row must exist for accountId, because settings.schoolCode is read on the next
        // line; the school record found there supplies the serverUrl that every server fetch uses.
        this.settings = repository.getStudentByAccountId(accountId);
        this.config = accountDao.getSchoolByCode(settings.schoolCode);
        items = new ArrayList<>();
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_weekly_diary_homeworks, container, false);
        refreshLayout = rootView.findViewById(R.id.diary_swipe_refresh);
        listView = rootView.findViewById(R.id.diary_list);
        View hv = getActivity().getLayoutInflater().inflate(R.layout.diary_list_header, null);
        footerView = getActivity().getLayoutInflater().inflate(R.layout.diary_list_footer, null);
        // Added before setAdapter and marked not selectable, so the header takes no clicks but
        // still counts as position 0 in click callbacks.
        listView.addHeaderView(hv, null, false);
        listView.setOnScrollListener(new ScrollTopListener(2,this));
        adapter = new RecordListAdapter(this,items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(4,this));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.survey_refresh_1, R.color.survey_refresh_2, R.color.survey_refresh_3, R.color.survey_refresh_4);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load is mode 1, a local read; in this class a server fetch starts only from a
        // swipe.
        new ArticleLoadTask(this, 1).execute();
    }

    /*-----------------------------------------------------------
    * Automatic called when swipe refresh
    * ---------------------------------------------------------*/
    @Override
    public final void onRefresh() {
        new ArticleLoadTask(this, 0).execute();
    }


}
