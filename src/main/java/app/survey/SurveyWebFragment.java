/*
 * Shows one survey in a WebView. If the arguments carry a "url", that page is loaded as is.
 * Otherwise the survey is looked up in the local encrypted database by student id and
 * IntranetSurveyID. A local hit builds the page address with a language parameter and a time
 * parameter; a miss sends a server request carrying the same timestamp to a response handler. When
 * pendingRefresh is set, the next onResume pops this page and asks the survey list stored in
 * parentRef to reload.
 */
package app.survey;

import app.model.Survey;
import app.model.SchoolInfo;
import app.model.StudentInfo;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import app.ToolbarActivity;
import app.accountdb.AccountDao;
import app.accountdb.AppDatabaseHelper;
import app.accountdb.GenericWorker;
import app.accountdb.StudentInfoDao;
import app.payment.SwitchingWebChromeClient;
import app.payment.WebViewClientImpl;
import app.core3.ApiRequests;
import app.holder.ObjectHolder;
import app.main.AppActionHandler;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.internal.measurement.s0_2;

import androidx.fragment.app.Fragment;

import app.api.ApiClient;

import handlers.ErrorHandler;

import com.android.volley.DefaultRetryPolicy;

import app.util.StringUtils;

import app.request.JsonRequest;

import com.bumptech.glide.c_2;

import java.sql.Timestamp;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyWebFragment extends Fragment {
    public int studentId;
    public int accountId;
    public StudentInfo studentInfo;
    public SchoolInfo serverConfig;
    public ProgressBar progressBar;
    public MyApplication app;
    public WebView webView;
    /**
     * Kept so that onViewCreated can read IntranetSurveyID after onCreate.
     */
    public Bundle arguments;
    public String url;
    public ApiClient jsonCodec;
    /**
     * Its target is cast to SurveyListFragment in onResume, so it must be set before
     * pendingRefresh becomes true.
     */
    public AppActionHandler parentRef;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        this.arguments = this.getArguments();
        // getArguments must not be null here, or this line throws.
        this.url = this.arguments.getString("url");
        this.studentId = this.arguments.getInt("AppStudentID");
        this.accountId = this.arguments.getInt("AppAccountID");
        this.app = (MyApplication)this.getActivity().getApplicationContext();
        this.jsonCodec = new ApiClient(this.app.getAesKey());
        StudentInfoDao studentDao = new StudentInfoDao(this.app);
        AccountDao accountDao = new AccountDao(this.getActivity());
        // Unlike the list fragment, the student is found by account id; the school lookup on the
        // next line needs that record to exist.
        this.studentInfo = studentDao.getStudentByAccountId(this.accountId);
        this.serverConfig = accountDao.getSchoolByCode(this.studentInfo.schoolCode);
        c_2.loadLanguage(this.app);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_survey_web, container, false);
        this.progressBar = view.findViewById(R.id.survey_progress);
        this.webView = view.findViewById(R.id.survey_webview);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.survey_title);
        StringUtils.setupToolbar((ToolbarActivity)this.getActivity(), toolbar, R.drawable.ic_close_white, true);
        this.webView.setWebViewClient(new WebViewClientImpl(12, this));
        this.webView.requestFocus();
        this.webView.setWebChromeClient(new SwitchingWebChromeClient(18, this));
        // JavaScript, automatic popup windows, DOM storage and file access are enabled.
        // LOAD_NO_CACHE makes every load go to the network. Pinch zoom works without the on-screen
        // zoom buttons.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setDisplayZoomControls(false);
        return view;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The close icon pops this page off the back stack.
            getFragmentManager().popBackStack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((MainActivity)this.getActivity()).checkMenuItem(42);
        // Leaves this page and reloads the survey list once a refresh was requested
        if(pendingRefresh) {
            this.getFragmentManager().popBackStack();
            pendingRefresh = false;
            ((SurveyListFragment)parentRef.target).loadSurveys();
        }
    }

    /**
     * Starts false; onResume reads it and clears it, but no code here sets it to true.
     */
    public boolean pendingRefresh = false;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An explicit url argument skips the database and the server entirely.
        if (this.url == null) {
            // Without a URL the survey is looked up locally, else requested from the server
            int surveyId = this.arguments.getInt("IntranetSurveyID");
            // Whole seconds since the epoch, e.g. 12345678 ms becomes "12345"; it goes into both
            // the page address and the server response handler.
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
            FragmentActivity activity = this.getActivity();
            String databaseName = MyApplication.databaseName;
            // The helper must be initialized before getInstance; each openDatabase below is paired
            // with the release after the cursor closes.
            GenericWorker.initialize(new AppDatabaseHelper(activity));
            int studentId = this.studentId;
            SQLiteDatabase database = GenericWorker.getInstance().openDatabase();
            // The student id and survey id are combined with the two SQL fragments to select the
            // matching esurvey rows.
            String query = StringUtils.buildQuery(studentId, surveyId, "SELECT * FROM esurvey WHERE AppStudentID = ", " AND IntranetESurveyID = ");
            Survey survey = null;
            Cursor cursor = database.rawQuery(query, null);
            // Only the first matching row is read. Timestamp.valueOf throws if DateStart or
            // DateEnd is not in JDBC timestamp form, which ends this method before the cursor is
            // closed.
            if (cursor.moveToFirst()) {
                survey = new Survey(
                        cursor.getInt(cursor.getColumnIndex("AppESurveyRecordID")),
                        cursor.getInt(cursor.getColumnIndex("IntranetESurveyID")),
                        StringUtils.getString(cursor, "NotificationTitle"),
                        cursor.getInt(cursor.getColumnIndex("RecordStatus")),
                        cursor.getInt(cursor.getColumnIndex("IsExpired")),
                        cursor.getInt(cursor.getColumnIndex("IsAllowLateSigning")),
                        cursor.getInt(cursor.getColumnIndex("IsAllowResign")),
                        cursor.getInt(cursor.getColumnIndex("IsAnonymous")),
                        Timestamp.valueOf(cursor.getString(cursor.getColumnIndex("DateStart"))),
                        Timestamp.valueOf(cursor.getString(cursor.getColumnIndex("DateEnd"))),
                        StringUtils.getString(cursor, "SurveyURL"));
            }

            // The cursor is closed and the database released before either the server request or
            // the page load.
            cursor.close();
            GenericWorker.getInstance().release();
            // No local record: the survey's address is requested from the server under the
            // "eSurvey" type, and the response handler receives the timestamp.
            if (survey == null) {
                String sessionId = MyApplication.getSessionId(this.accountId, this.app);
                try {
                    JSONObject request = ApiRequests.buildNoticeUrlRequest(this.studentInfo, this.studentInfo, surveyId, sessionId, "eSurvey");
                    request = jsonCodec.wrapRequest(request.toString());
                    JsonRequest jsonRequest = new JsonRequest(this.serverConfig.serverUrl + "eclassappapi/index.php", request, new s0_2(9, this, timestamp), new ErrorHandler(11),0);
                    // 20000 ms timeout and one retry; with multiplier 1.0 the retry waits up to
                    // 40000 ms.
                    jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
                    ObjectHolder.getInstance(app).getDatabase().add(jsonRequest);
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            } else {
                // Parameters are joined with "&", so the stored SurveyURL is expected to already
                // contain a query string, e.g. "…?id=5" becomes
                // "…?id=5&parLang=<lang>&time=12345".
                this.url = survey.url + "&parLang=" + c_2.V() + "&time=" + timestamp;
                if (this.url != null) {
                    this.webView.loadUrl(this.url);
                }
            }
        } else if (this.url != null) {
            // The argument url is loaded without the language or time parameters.
            this.webView.loadUrl(this.url);
        }
    }
}
