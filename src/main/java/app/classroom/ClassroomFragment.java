/*
 * Hosts a WebView for the student's classroom web pages and lets those pages upload a chosen file
 * to the school server. onCreate loads the account, student and school records from local stores,
 * and onCreateView configures the WebView, installs the chrome and page clients and opens a single
 * sign-on page. When a page asks for a file, the pick from openFileChooser flows back through
 * onActivityResult to the pending filePathCallback. uploadFile posts a file's bytes with fields
 * taken from handinJson, and UploadResponseHandler then calls either displayHandinFile or
 * showRetryDialog. The feature check read in onCreate decides whether the WebView and the options
 * menu exist at all.
 */
package app.classroom;

import app.model.BusRoute;
import app.model.SchoolInfo;
import app.model.StudentInfo;

import app.accountdb.AccountDao;
import app.accountdb.StudentDatabase;
import app.accountdb.StudentInfoDao;
import app.accountdb.UserCustFlagDao;

import app.payment.SwitchingWebChromeClient;
import app.payment.WebViewClientImpl;

import app.ToolbarActivity;

import app.api.ApiClient;
import androidx.fragment.app.Fragment;
import app.util.AppUtils;
import com.android.volley.DefaultRetryPolicy;
import app.request.JsonRequest;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.StringUtils;

public class ClassroomFragment extends Fragment {
    /**
     * Static, so every instance shares it and the last one to run onCreate with arguments
     * overwrites it; loadSsoPage uses it as the key for the stored SSO parameter.
     */
    public static int studentId;
    public BusRoute account;
    /**
     * Stays 0 when no arguments were supplied; onCreate and uploadFile both look records up by it.
     */
    public int accountId = 0;
    public MyApplication app;
    public String baseUrl;
    public String courseId;
    public ApiClient uploadClient;
    /**
     * JSON text expected to hold task_id, group_id and pv_folder. While it is empty it fails to
     * parse, and displayHandinFile and uploadFile then fall back to empty strings.
     */
    public String handinJson = "";
    public String pendingJson = "";
    public boolean pendingUpload;
    public SchoolInfo serverConfig;
    public StudentInfo studentRecord;
    public WebView webView;
    /**
     * The page's pending file-input answer; onActivityResult delivers exactly one value to it and
     * then clears it, so a later result cannot be delivered twice.
     */
    public ValueCallback filePathCallback;
    public final String econtentPath = "/eclass40/src/econtent/econtent.php";
    public final String assessmentPath = "/eclass40/src/assessment/assessment.php";
    public final String loginUrl = "https://portal.school.example/templates/login.customized.php";
    public final String voiceRecorderScheme = "classroomapi://voiceRecorder/open";
    public final String appLinkScheme = "applink";
    public final String appVoiceScheme = "appvoice";
    public final String openPhpPage = "open.php";
    public final String courseIdParam = "app_course_id";
    public final String assessmentUploadPage = "assessment_handin_view_fileupload_app.php";
    public final String assessmentQuestionPage = "assessment_question.php";
    public final String viewOnlyParam = "viewOnly";
    public final String successParam = "isSuccess=1";
    /**
     * Scheme that windowOpenScript puts in front of every URL passed to window.open.
     */
    public final String windowOpenPrefix = "windowopen://";
    /** The window.open override, run by the WebView client on each page once it has loaded. */
    public String windowOpenScript;
    public final String pvTaskParam = "is_pv_task=1";
    public UserCustFlagDao settingsStore;
    public AccountDao accountRepository;
    public StudentInfoDao studentRepository;
    public StudentDatabase courseRepository;
    public boolean reloadNeeded;
    public boolean menuEnabled = false;
    public boolean menuVisible = false;
    /**
     * Relative to the school URL; onCreate appends the app_lang query once per instance.
     */
    public String homeUrl = "home/classrooms.php";

    /**
     * Lets the user pick any openable file of any MIME type through the system chooser. Request
     * code 1 is what onActivityResult matches to route the pick to filePathCallback.
     */
    public final void openFileChooser() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("*/*");
        Intent[] intentArray = new Intent[0];
        Intent chooser = new Intent("android.intent.action.CHOOSER");
        chooser.putExtra("android.intent.extra.INTENT", intent);
        chooser.putExtra("android.intent.extra.TITLE", "File Chooser");
        chooser.putExtra("android.intent.extra.INITIAL_INTENTS", intentArray);
        startActivityForResult(chooser, 1);
    }

    /**
     * Asks the page script to show the handed-in file, e.g. task_id "12" and group_id "3" give
     * display_handin_file('12','3'). If only group_id is missing, taskId keeps its parsed value
     * and groupId stays empty; the call runs either way.
     */
    public final void displayHandinFile() {
        String groupId = "";
        String taskId = "";
        try {
            JSONObject handinJsonObj = new JSONObject(this.handinJson);
            taskId = handinJsonObj.getString("task_id");
            groupId = handinJsonObj.getString("group_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String js = "display_handin_file('" + taskId + "','" + groupId + "')";
        // No result callback is passed, so whatever the script returns is ignored.
        this.webView.evaluateJavascript(js, null);
    }

    /**
     * Loads the sign-on page only when a parameter is stored for studentId; otherwise nothing is
     * loaded, which right after onCreateView leaves the new WebView blank.
     */
    public final void loadSsoPage() {
        String ssoParam = this.settingsStore.getCustFlagUrl(studentId, "ClassroomSSOParam");
        if (ssoParam == null) {
            return;
        }
        // schoolUrl is joined with no separator, so it must end with a slash; the stored parameter
        // is inserted as-is ahead of the language parameter.
        String url = this.serverConfig.schoolUrl + "api/eClassApp/" + "sso_intranet.php" + "?" + ssoParam + "&parLang=" + com.bumptech.glide.c_2.V();
        this.webView.loadUrl(url);
    }

    /**
     * Shown after a failed or rejected upload; the positive button hands the same fragment and
     * file path to ActionClickListener, and the negative one uses DialogDismissListener.
     */
    public static void showRetryDialog(final ClassroomFragment fragment, final String filePath) {
        new AlertDialog.Builder(fragment.getActivity())
                .setMessage("Upload incomplete, would you like to retry upload?")
                .setPositiveButton(android.R.string.yes, new ActionClickListener(0, fragment, filePath))
                .setNegativeButton(android.R.string.no, new DialogDismissListener(2))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    // Shows an explanation dialog whose positive button requests the permission again.
    public static void showPermissionRationale(ClassroomFragment fragment, int requestCode) {
        fragment.getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
        // Kind 0 makes PermissionRequestListener treat the owner as this fragment; code 1 then
        // asks for write storage and code 2 for read storage, and onRequestPermissionsResult
        // answers a grant of either by opening the chooser.
        builder.setPositiveButton(R.string.ok, new PermissionRequestListener(requestCode, 0, fragment));
        // Codes 1 and 2 both show the storage rationale; any other code shows an empty message.
        StringUtils.showDialog(builder, requestCode != 1 ? requestCode != 2 ? "" : fragment.getString(R.string.permission_storage_rationale) : fragment.getString(R.string.permission_storage_rationale), false);
    }

    /**
     * Reads the whole file into memory and Base64-encodes it without line breaks (flag 2) into the
     * JSON body. The text is about 4/3 the file size, so a 3 MB file becomes roughly 4 MB of text.
     * If reading fails, nothing is sent.
     */
    public final void uploadFile(String filePath) {
        String sessionId = MyApplication.getSessionId(this.accountId, this.app);
        File file = new File(filePath);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            // Copies in 1 KB chunks until read returns -1; a 2,500-byte file takes three reads of
            // 1024, 1024 and 452 bytes.
            byte[] bArr = new byte[1024];
            while (true) {
                int read = fileInputStream.read(bArr);
                if (-1 == read) {
                    break;
                }
                out.write(bArr, 0, read);
            }
            fileInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String encoded = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        String uploadDir = "";
        try {
            JSONObject handinJsonObj = new JSONObject(this.handinJson);
            // An upload without pv_folder still goes ahead, with an empty target directory.
            uploadDir = handinJsonObj.getString("pv_folder");
        } catch (JSONException e) {
            String unused = MyApplication.appTag;
            e.printStackTrace();
        }
        // Keeps the text after the last slash, e.g. "/storage/docs/essay.pdf" gives "essay.pdf";
        // with no slash lastIndexOf gives -1, so the whole path is kept.
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        String unused2 = MyApplication.appTag;
        // Replaced on every upload and kept in the field because UploadResponseHandler processes
        // the reply through fragment.uploadClient, so the field must still hold the client that
        // built this request when the reply arrives.
        this.uploadClient = new ApiClient(this.app.getAesKey());
        ApiClient apiClient = this.uploadClient;
        String courseId = this.courseId;
        // Builds a three-level body: the outer key wraps SessionID, RequestMethod and Request, and
        // Request holds the Base64 data, target folder, file name and course ID. A JSONException
        // here is only printed and the request is still sent.
        JSONObject eClassRequest = new JSONObject();
        JSONObject requestBody = new JSONObject();
        JSONObject innerRequest = new JSONObject();
        try {
            innerRequest.put("FileByteStream", encoded);
            innerRequest.put("uploadDir", uploadDir);
            innerRequest.put("FileName", fileName);
            innerRequest.put("CourseID", courseId);
            requestBody.put("Request", innerRequest);
            requestBody.put("SessionID", sessionId);
            requestBody.put("RequestMethod", "AppFileUpload");
            eClassRequest.put("eClassRequest", requestBody);
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        // The JSON text passes through apiClient.post, and its result, not the raw text, is what
        // the request carries.
        JSONObject post = apiClient.post(eClassRequest.toString());
        String url = StringUtils.buildString(new StringBuilder(), this.serverConfig.schoolUrl, "eclassappapi/index.php");
        // Indeterminate dialog; both handler instances receive it, and whichever one Volley calls
        // dismisses it.
        ProgressDialog show = ProgressDialog.show(getActivity(), "", "Uploading. Please wait...", true);
        String unused3 = MyApplication.appTag;
        // Two separate UploadResponseHandler instances act as the success and error listeners and
        // share the dialog and file path.
        JsonRequest jsonObjectRequest = new JsonRequest(url, post, new UploadResponseHandler(this, show, filePath), new UploadResponseHandler(this, show, filePath), 0);
        // Volley policy: 10-second initial timeout, one retry, backoff multiplier 1.0.
        jsonObjectRequest.retryPolicy = new DefaultRetryPolicy(10000, 1, 1.0f);
        StringUtils.addToRequestQueue(this.app, jsonObjectRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri[] uris;
        super.onActivityResult(requestCode, resultCode, intent);
        // Answers only the chooser started by openFileChooser, and only while a page is waiting on
        // filePathCallback.
        if (requestCode == 1 && this.filePathCallback != null) {
            // A single picked URI is delivered as a one-element array; a cancelled pick, a missing
            // intent or a missing data string delivers null, which still answers the page's
            // pending request.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                String dataString = intent.getDataString();
                if (dataString != null) {
                    uris = new Uri[]{Uri.parse(dataString)};
                } else {
                    uris = null;
                }
                this.filePathCallback.onReceiveValue(uris);
                this.filePathCallback = null;
            } else {
                this.filePathCallback.onReceiveValue(null);
                this.filePathCallback = null;
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments, studentId keeps its earlier static value and accountId stays 0.
        if (getArguments() != null) {
            Bundle args = getArguments();
            studentId = args.getInt("AppStudentID");
            this.accountId = args.getInt("AppAccountID");
        }
        // app must be set first because the stores built next take it as their context.
        this.app = (MyApplication) getActivity().getApplicationContext();
        this.settingsStore = new UserCustFlagDao(this.app);
        this.accountRepository = new AccountDao(getActivity());
        this.studentRepository = new StudentInfoDao(this.app);
        this.courseRepository = new StudentDatabase(this.app, 3);
        // Order matters: the student record supplies schoolCode, which selects the school record
        // whose schoolUrl becomes baseUrl.
        this.studentRecord = this.studentRepository.getStudentByAccountId(this.accountId);
        this.account = this.accountRepository.getAccount(this.accountId);
        this.serverConfig = this.accountRepository.getSchoolByCode(this.studentRecord.schoolCode);
        this.baseUrl = this.serverConfig.schoolUrl;
        // Runs once per instance, so homeUrl becomes "home/classrooms.php?app_lang=" followed by
        // the appLang string.
        this.homeUrl += "?app_lang=" + getString(R.string.appLang);
        // Both flags come from the same check: menuVisible drives item visibility in
        // onPrepareOptionsMenu, and menuEnabled decides whether the menu and the WebView are
        // created.
        this.menuVisible = AppUtils.isFeatureEnabled();
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are never called for this
        // fragment.
        setHasOptionsMenu(true);
        this.menuEnabled = AppUtils.isFeatureEnabled();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        if (!this.menuEnabled) {
            return;
        }
        menuInflater.inflate(R.menu.classroom_actions, menu);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // When the feature is off a placeholder view is returned and webView stays null; the menu
        // is not inflated then either, so the actions that use webView cannot be selected.
        if (!this.menuEnabled) {
            return AppUtils.createDisabledView(layoutInflater, viewGroup, (ToolbarActivity) getActivity(), viewGroup.getResources().getString(R.string.drawer_nav_classroom), R.drawable.ic_close);
        }
        View inflate = layoutInflater.inflate(R.layout.fragment_web_view, viewGroup, false);
        this.webView = (WebView) inflate.findViewById(R.id.webView);
        this.webView.getSettings().setSupportMultipleWindows(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setSupportMultipleWindows(true);
        this.webView.setWebChromeClient(new SwitchingWebChromeClient(1, this));
        this.webView.setWebViewClient(new WebViewClientImpl(1, this));
        // Redirects window.open calls to the windowopen:// scheme so the WebView client can handle
        // them. The client runs it on each loaded page (a blank view's script is lost on navigation).
        this.windowOpenScript = StringUtils.buildString(new StringBuilder("        delete window.open;\n" + "        window.open = function(url, p0,p1,p2,p3,p4,p5,p6,p7,p8,p9){\n" + "            window.location.href = '"), this.windowOpenPrefix, "'+url;\n" + "        }\n");
        // Called after both clients are installed, so WebViewClientImpl handles the sign-on load.
        loadSsoPage();
        Toolbar toolbar = (Toolbar) inflate.findViewById(R.id.toolbarUpFragment);
        toolbar.setTitle(getString(R.string.drawer_nav_classroom));
        StringUtils.setupToolbar((ToolbarActivity) getActivity(), toolbar, R.drawable.ic_close, true);
        return inflate;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Each handled action returns true to consume the event; other items go to the superclass.
        switch (menuItem.getItemId()) {
            // The home button closes the drawer, so the host activity must be a MainActivity.
            case android.R.id.home:
                ((MainActivity) getActivity()).closeDrawer();
                return true;
            case R.id.classroomActionDocument:
                // Document and Exams load fixed paths appended to baseUrl; Home uses homeUrl with
                // its language query.
                this.webView.loadUrl(this.baseUrl + this.econtentPath);
                String unused = MyApplication.appTag;
                return true;
            case R.id.classroomActionExams:
                this.webView.loadUrl(this.baseUrl + this.assessmentPath);
                String unused2 = MyApplication.appTag;
                return true;
            case R.id.classroomActionHome:
                this.webView.loadUrl(this.serverConfig.schoolUrl + this.homeUrl);
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (!this.menuEnabled) {
            return;
        }
        // Applies the flag to the first three items, so classroom_actions must contain at least
        // three items or getItem fails.
        for (int i = 0; i < 3; i++) {
            menu.getItem(i).setVisible(this.menuVisible);
        }
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // Codes 1 and 2 are the write and read storage requests made through
        // PermissionRequestListener; a result of 0 is a grant and opens the chooser, while a
        // denial or an empty result array does nothing.
        if (i == 1 || i == 2) {
            if (iArr.length > 0 && iArr[0] == 0) {
                openFileChooser();
            }
        } else if (i == 101) {
            if (iArr.length != 0) {
                int result = iArr[0];
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).checkMenuItem(10);
    }
}
