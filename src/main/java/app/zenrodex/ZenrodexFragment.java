/*
 * Shows a student's ZenroDex screen and requests the subject list from the school's eClass API.
 * onCreate resolves the account, student and school profile from the fragment arguments.
 * onCreateView inflates the layout, sets up the toolbar and shares one click handler across four
 * views. onResume asks MainActivity to check a menu item and calls loadSubjects, which builds a
 * wrapped JSON request and queues it with success and error callbacks bound to this fragment.
 * loadSubjects depends on the state set in onCreate.
 */
package app.zenrodex;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.ToolbarActivity;
import app.accountdb.AccountDao;
import app.accountdb.StudentInfoDao;
import app.accountdb.UserCustFlagDao;
import app.api.ApiClient;
import app.download.FileChooserTask;
import app.ebook.ClickHandler;
import app.util.StringUtils;
import app.model.BusRoute;
import app.model.SchoolInfo;
import app.model.StudentInfo;
import com.android.volley.DefaultRetryPolicy;
import app.request.JsonRequest;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;

import playback2.TaggedCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// This fragment loads the ZenroDex subject list from the eClass backend API.

public class ZenrodexFragment extends Fragment {

    public ArrayList            items       = new ArrayList();
    public SchoolInfo profile;
    public int                  accountId;
    public BusRoute             account;
    public int                  studentId;
    public StudentInfo student;
    public AccountDao     accountManager;
    public StudentInfoDao  studentRepo;
    public MyApplication                 app;
    public View                 rootView;
    public View      titleView;
    public View        subtitleView;
    public View       emptyView;
    public Button             firstButton;
    public View     secondView;
    public Button          secondButton;
    /**
     * Built with this fragment at construction, before any view exists; onCreateView attaches it.
     */
    public final ClickHandler                  clickListener = new ClickHandler(11, this);

    // -------------------------------------------------------------------------
    // Data loading
    // -------------------------------------------------------------------------

    /**
     * Requests the current student's ZenroDex subject list from the eClass backend.
     */
    public final void loadSubjects() {
        // Needs app, accountId, student and profile from onCreate, so calling it before onCreate
        // fails.
        String sessionId = MyApplication.getSessionId(this.accountId, this.app);
        ApiClient apiClient = new ApiClient(this.app.getAesKey());

        int targetUserId = this.student.targetUserId;
        // Resulting body:
        // {"eClassRequest":{"RequestMethod":"GetZenroDexSubjectList","Request":{"TargetUserID":id},"SessionID":sid}}.
        JSONObject requestJson = new JSONObject();
        try {
            JSONObject requestBody = new JSONObject();
            requestBody.put("TargetUserID", targetUserId);

            JSONObject eClassRequest = new JSONObject();
            eClassRequest.put("RequestMethod", "GetZenroDexSubjectList");
            eClassRequest.put("Request", requestBody);
            eClassRequest.put("SessionID", sessionId);
            requestJson.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            // On a JSON error the request is still sent with whatever was built so far.
            e.printStackTrace();
        }
        requestJson.toString();
        String str = MyApplication.appTag;

        // The URL is the school profile's baseUrl with "eclassappapi/index.php" appended. The body
        // is the JSON string wrapped by the ApiClient made from the app's AES key, and the success
        // callback receives that same ApiClient.
        JsonRequest request = new JsonRequest(
                StringUtils.buildUrl(new StringBuilder(), this.profile.baseUrl, "eclassappapi/index.php"),
                apiClient.wrapRequest(requestJson.toString()),
                new FileChooserTask(6, this, apiClient),
                new TaggedCallback(2, this),
                0);

        // Volley policy: 5000 ms timeout, one retry, and a backoff multiplier of 1.0, so the retry
        // keeps the same timeout.
        request.retryPolicy = new DefaultRetryPolicy(5000, 1, 1.0f);
        StringUtils.addRequest(this.app, request);
    }

    // -------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables options-menu callbacks so onOptionsItemSelected receives the toolbar home
        // button.
        this.setHasOptionsMenu(true);

        this.app = (MyApplication) getActivity().getApplicationContext();
        this.accountManager  = new AccountDao(this.app);
        this.studentRepo  = new StudentInfoDao(this.app);

        UserCustFlagDao userCustFlagRepo = new UserCustFlagDao(this.app);

        // Arguments carrying AppAccountID and AppStudentID must be set before the fragment is
        // created.
        BaseBundle bundle = getArguments();
        this.accountId = bundle.getInt("AppAccountID");
        this.studentId = bundle.getInt("AppStudentID");

        // Order matters: the school profile is looked up by the account's destination, so the
        // account must be loaded first.
        this.account = this.accountManager.getAccount(this.accountId);
        this.student   = this.studentRepo.getStudentByStudentId(this.studentId);
        this.profile    = this.accountManager.getSchoolByCode(this.account.destination);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_zenrodex, container, false);

        this.titleView    = this.rootView.findViewById(R.id.zenrodex_title);
        this.subtitleView = this.rootView.findViewById(R.id.zenrodex_subtitle);
        this.emptyView     = this.rootView.findViewById(R.id.zenrodex_eng);
        this.firstButton       = (Button) this.rootView.findViewById(R.id.zenrodex_eng_button);
        this.secondView   = this.rootView.findViewById(R.id.zenrodex_pth);
        this.secondButton        = (Button) this.rootView.findViewById(R.id.zenrodex_pth_button);

        Toolbar toolbar = this.rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.zenrodex_title));
        StringUtils.setupToolbar((ToolbarActivity) getActivity(), toolbar, R.drawable.ic_menu_white, true);

        this.emptyView.setOnClickListener(this.clickListener);
        this.firstButton.setOnClickListener(this.clickListener);
        this.secondView.setOnClickListener(this.clickListener);
        this.secondButton.setOnClickListener(this.clickListener);

        return this.rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).checkMenuItem(44);
        // The list is requested again on every resume, not only the first time, so returning to
        // the fragment refreshes it.
        this.loadSubjects();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the drawer, and the event is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            ((MainActivity) getActivity()).closeDrawer();
        }
        return super.onOptionsItemSelected(item);
    }
}
