/*
 * Shows one announcement page in a WebView. The page URL comes from the fragment arguments or,
 * when that argument is absent, is rebuilt from a row of the local school_annoucement table plus
 * the value of c_2.V(). onCreate reads the arguments and uses AppUtils.isWebViewAvailable() to
 * decide whether any WebView work happens at all. onCreateView then builds either a fallback view
 * or the configured WebView, and onViewCreated loads the URL. When no matching local row exists,
 * nothing is loaded here; an encrypted request goes to the school's server instead, and its
 * response goes to a CallbackDispatcher built with this fragment.
 */
package announcement;

import app.classroom.PermissionRequestListener;

import app.api.ApiClient;

import app.model.SchoolInfo;
import app.model.StudentInfo;
import app.model.Ticket;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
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
import app.core3.ApiRequests;
import app.download2.WebDownloadListener;
import app.holder.ObjectHolder;
import app.payment.WebViewClientImpl;
import app.request.JsonRequest;
import app.webview2.WebChromeDelegate;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;

import com.bumptech.glide.c_2;

import glue.CallbackDispatcher;

import app.util.AppUtils;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;

import app.util.StringUtils;

import androidx.fragment.app.Fragment;

@SuppressLint({"NewApi"})
public class AnnouncementFragment extends Fragment {
  public MyApplication application;
  public int studentId;
  public Bundle arguments;
  // Starts as an empty string, but onCreate overwrites it with the "contentURL" argument, and
  // Bundle.getString returns null when that argument is absent. Null is what sends onViewCreated
  // down the database path.
  public String contentUrl = "";
  // Holds the result of AppUtils.isWebViewAvailable(). When it is false, onCreateView returns the
  // fallback view and onViewCreated returns at once, so webView and progressBar are never set.
  public boolean hasSession;
  public ProgressBar progressBar;
  public View rootView;
  public WebView webView;

  public int appUserAccountId;
  public MyApplication appContext;
  public AccountDao dataManager;
  public StudentInfoDao utils;
  public StudentInfo userAccount;
  public SchoolInfo serverConfig;
  public ApiClient apiClient;

  // Builds an OK-only dialog whose message is R.string.file_not_found for type 1 or 2 and empty
  // for any other type. The OK button's PermissionRequestListener receives the same type together
  // with this fragment.
  public final void showErrorDialog(int type) {
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
    String message = "";
    if (type == 1) {
      message = getString(R.string.file_not_found);
    } else if (type == 2) {
      message = getString(R.string.file_not_found);
    }
    alertDialog.setPositiveButton(R.string.ok, new PermissionRequestListener(type, 18, this));
    StringUtils.showDialog(alertDialog, message, false);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    application = (MyApplication) getActivity().getApplicationContext();
    // getArguments() must be non-null here, because the next line and onViewCreated read from it
    // without a check.
    arguments = getArguments();
    contentUrl = arguments.getString("contentURL");

    hasSession = AppUtils.isWebViewAvailable();
    if (hasSession) {
      // The language is loaded only when a WebView can be shown, the same condition the view
      // callbacks use for their early returns.
      c_2.loadLanguage(application);
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (!hasSession) {
      // Without a WebView, a fallback view is returned with the same title rule and back icon as
      // the normal toolbar, and none of the view fields below are set.
      String title = MyApplication.whitelistedNames.contains("S") ? getString(R.string.announcement) : getString(R.string.no_school_news);
      return AppUtils.createWebViewUnavailableView(inflater, container, (ToolbarActivity) getActivity(), title, R.drawable.back);
    }

    rootView = inflater.inflate(R.layout.fragment_webpage, container, false);
    progressBar = rootView.findViewById(R.id.progressBar);
    Toolbar toolbar = rootView.findViewById(R.id.toolbar);
    String title = MyApplication.whitelistedNames.contains("S") ? getString(R.string.announcement) : getString(R.string.no_school_news);
    toolbar.setTitle(title);
    StringUtils.setupToolbar((ToolbarActivity) getActivity(), toolbar, R.drawable.back, true);

    // The spinner is tinted darkBlue only in the "S" case; otherwise the layout's own tint stays.
    if (MyApplication.whitelistedNames.contains("S")) {
      progressBar.setIndeterminateTintList(ColorStateList.valueOf(application.getResources().getColor(R.color.darkBlue, null)));
    }

    webView = rootView.findViewById(R.id.webPage);
    // Page, chrome and download events go to helper classes, each of which receives this fragment
    // and a number.
    webView.setWebViewClient(new WebViewClientImpl(20, this));
    webView.requestFocus();
    WebChromeDelegate webChromeClient = new WebChromeDelegate(3, this);
    webView.setWebChromeClient(webChromeClient);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    webView.getSettings().setDomStorageEnabled(true);
    webView.getSettings().setAllowFileAccess(true);
    // LOAD_NO_CACHE skips the WebView cache, so reopening an announcement fetches it from the
    // network again.
    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    // Pinch zoom stays on while the on-screen zoom buttons are hidden.
    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setDisplayZoomControls(false);
    webView.setDownloadListener(new WebDownloadListener(16, this));
    return rootView;
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // The toolbar's back arrow pops this fragment's back-stack entry, and super is still called
    // for every item, including this one.
    if (id == android.R.id.home) {
      getActivity().getSupportFragmentManager().popBackStack();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 1) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        boolean isGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
      }
    } else if (requestCode == 2 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      boolean isGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }
  }

  @Override
  public final void onResume() {
    // The cast on the next line means a host of any class other than MainActivity throws
    // ClassCastException on each resume. The call marks navigation item 2.
    super.onResume();
    ((MainActivity) getActivity()).checkMenuItem(2);
  }


  /**
   * Loads the content URL; without one it is read from the local database
   * or requested from the API.
   */

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (!hasSession) {
      return;
    }

    // A null URL means none was passed, so the record is found through the "AppStudentID",
    // "AppAccountID" and "moduleRecordId" arguments. Bundle.getInt reads a missing int argument as
    // 0.
    if (contentUrl == null) {
      studentId = arguments.getInt("AppStudentID");
      appUserAccountId = arguments.getInt("AppAccountID");
      appContext = (MyApplication) getActivity().getApplicationContext();
      dataManager = new AccountDao(getActivity());
      utils = new StudentInfoDao(appContext);
      String workerKey = appContext.getAesKey();
      apiClient = new ApiClient(workerKey);
      // getStudentByAccountId must find a student here, because its schoolCode is read at once to
      // pick the server configuration used by the remote request.
      userAccount = utils.getStudentByAccountId(appUserAccountId);
      serverConfig = dataManager.getSchoolByCode(userAccount.schoolCode);

      int declarationId = arguments.getInt("moduleRecordId");
      System.currentTimeMillis();

      Ticket recordData = null;
      FragmentActivity hostContext = getActivity();
      String tag = MyApplication.appTag;
      AppDatabaseHelper dbHandler = new AppDatabaseHelper(hostContext);
      // The shared worker is initialized with a new helper before getInstance() and
      // openDatabase(). After the loop, the cursor is closed first and the worker is released
      // after it.
      GenericWorker.initialize(dbHandler);

      int localStudentId = studentId;
      int localRecordId = declarationId;
      GenericWorker worker = GenericWorker.getInstance();
      SQLiteDatabase db = worker.openDatabase();
      // The query text is built from both IDs and filters on AppStudentID and
      // IntranetAnnouncementID.
      String query = StringUtils.concat(localStudentId, localRecordId, "SELECT * FROM school_annoucement WHERE AppStudentID = ",
          " AND IntranetAnnouncementID = ");
      Cursor cursor = db.rawQuery(query, null);
      // Every matching row builds a new Ticket into recordData, so when there are several rows the
      // last one wins. When there are none, recordData stays null and the remote branch runs.
      if (cursor.moveToFirst()) {
        do {
          cursor.getInt(cursor.getColumnIndex("AppAnnouncementID"));
          String announcement_id = cursor.getString(cursor.getColumnIndex("Title"));
          announcement_id = c_2.M(announcement_id);
          String description = StringUtils.getCursorString(cursor, "ContentURL");
          String remark = StringUtils.getCursorString(cursor, "PosterName");
          String due_date = StringUtils.getCursorString(cursor, "PostDate");
          DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          String due_time = StringUtils.getCursorString(cursor, "TargetGroup");
          cursor.getInt(cursor.getColumnIndex("AppStudentID"));
          Timestamp due_day = null;
          // An unparsable PostDate is only logged and leaves the Ticket's timestamp null; the
          // Ticket is still built and the URL still loads.
          try {
            Date parsedDate = format.parse(due_date);
            due_day = new Timestamp(parsedDate.getTime());
          } catch (ParseException e) {
            e.printStackTrace();
          }
          int is_read = cursor.getInt(cursor.getColumnIndex("isRead"));
          int declaration_uid = cursor.getInt(cursor.getColumnIndex("OnTop"));
          recordData = new Ticket(localRecordId, localStudentId, announcement_id, description, remark, due_time, due_day, is_read, declaration_uid);
        } while (cursor.moveToNext());
      }
      cursor.close();
      GenericWorker.getInstance().release();

      // No local record: request the announcement from the web API
      if (recordData == null) {
        String sessionRef = MyApplication.getSessionId(appUserAccountId, appContext);
        try {
          JSONObject jsonObject = ApiRequests.buildNoticeUrlRequest(userAccount, userAccount, declarationId, sessionRef, "SchoolNews");
          JSONObject object = apiClient.encryptRequest(jsonObject.toString());
          CallbackDispatcher responseListener = new CallbackDispatcher(19, this);
          ApiRequests errorListener = new ApiRequests(25);

          // The encrypted body is posted to the school's serverUrl followed directly by
          // "eclassappapi/index.php", with no slash added between the two.
          JsonRequest jsonRequest = new JsonRequest(serverConfig.serverUrl + "eclassappapi/index.php", object, responseListener, errorListener, 0);
          // Volley's DefaultRetryPolicy here gives a first timeout of 20 000 ms and one retry.
          // With a multiplier of 1f, the retry's timeout grows by its own size to 40 000 ms.
          jsonRequest.retryPolicy = new DefaultRetryPolicy(1000 * 20, 1, 1f);

          ObjectHolder.getInstance(appContext).getDatabase().add(jsonRequest);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      } else {
        String tag2 = MyApplication.appTag;
        String lang = c_2.V();
        // The URL is the record's owner value followed by "&parLang=" and the result of c_2.V().
        // For example, an owner of "p?id=5" gives "p?id=5&parLang=" followed by that result.
        contentUrl = recordData.owner + "&parLang=" + lang;
        if (contentUrl != null) {
          webView.loadUrl(contentUrl);
        }
      }
    } else {
      String tag = MyApplication.appTag;
      // A URL passed in the arguments is loaded directly, skipping both the database and the
      // network.
      if (contentUrl != null) {
        webView.loadUrl(contentUrl);
      }
    }
  }
}
