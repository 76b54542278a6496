/*
 * Shows one school notice in a WebView, lets the student star or unstar it from the menu, and
 * serves the page's file-upload requests with a camera-or-file chooser. onCreate must run first:
 * it reads the fragment arguments and loads the student and school records that the menu, the star
 * request and the notice lookup all read later. The page URL comes from the SignURL argument, from
 * a notice row in the local encrypted database, or from a server request when no row exists.
 * Uploads go from the permission check through the rationale dialog and permission result to the
 * chooser, and come back through onActivityResult to filePathCallback.
 */
package app.search;

import app.classroom.PermissionRequestListener;

import app.api.ApiClient;

import app.model.Notice;
import app.model.SchoolInfo;
import app.model.StudentInfo;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import app.ToolbarActivity;
import app.accountdb.AccountDao;
import app.accountdb.GalleryDao;
import app.accountdb.GenericWorker;
import app.accountdb.StudentDatabase;
import app.accountdb.StudentInfoDao;
import androidx.fragment.app.Fragment;
import app.core3.ApiRequests;
import app.download2.WebDownloadListener;
import app.holder.ObjectHolder;
import app.payment.SwitchingWebChromeClient;
import app.payment.WebViewClientImpl;
import app.request.JsonRequest;
import app.shared.AppCallbackDispatcher;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.gms.internal.measurement.s0_2;

import app.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;

import app.util.StringUtils;

import app.permission.PermissionCompat;

import errors.VoidErrorListener;

@SuppressLint("NewApi")
public class NoticeFragment extends Fragment {
    /**
     * Encrypts the JSON body of the notice-URL request sent from onViewCreated; built in onCreate
     * from the application's AES key.
     */
    public ApiClient requestSigner;
    public AppCallbackDispatcher networkHelper;
    public WebView webView;
    /**
     * When true, onResume pops this fragment off the back stack and clears the flag.
     */
    public boolean pendingRefresh = false;
    public ProgressBar progressBar;
    public Menu menu;
    public View rootView;

    public String signUrl = "";
    public int appStudentID, appAccountID;
    /**
     * Mirrors the IsHighlightedNotice argument and decides whether the star action sends 1 (star)
     * or 0 (unstar).
     */
    public Boolean highlighted = Boolean.FALSE;
    public MyApplication app;
    public StudentInfoDao userRepository;
    public AccountDao sessionDao;
    public StudentDatabase preferences;
    public StudentInfo user;
    public SchoolInfo session;
    /**
     * Cached result of the WebView availability check; when false, webView, progressBar and
     * rootView stay null and the view callbacks return early.
     */
    public boolean webEnabled;

    // file upload related variables
    public String photoPath;
    /**
     * Pending WebView file-chooser callback; onActivityResult answers it once with the picked URIs
     * or null, then clears it.
     */
    public ValueCallback filePathCallback;
    public Bundle arguments;

    /**
     * The arguments bundle must be present and the account must have a stored student; otherwise
     * user.schoolCode below throws.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        app = (MyApplication) getActivity().getApplicationContext();

        arguments = getArguments();
        signUrl = arguments.getString("SignURL");
        appStudentID = arguments.getInt("AppStudentID");
        appAccountID = arguments.getInt("AppAccountID");

        app = (MyApplication) getActivity().getApplicationContext();
        preferences = new StudentDatabase(app, 3);
        sessionDao = new AccountDao(getActivity());
        userRepository = new StudentInfoDao(app);

        requestSigner = new ApiClient(app.getAesKey());

        // The student is looked up by account id and its school code then selects the school
        // record whose serverUrl and id the requests and menu flag use.
        user = userRepository.getStudentByAccountId(appAccountID);
        session = sessionDao.getSchoolByCode(user.schoolCode);

        // Glide's language loading runs only when a WebView can actually be created.
        webEnabled = AppUtils.isWebViewAvailable();
        if (webEnabled) {
            com.bumptech.glide.c_2.loadLanguage(app);
        }
    }

    /**
     * Keeps a reference to the menu so the star handler can find the subscribe item again later.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.notice_menu, menu);
        this.menu = menu;

        // The star item stays hidden unless the school flag reads exactly "1"; the null check
        // comes first so a missing flag simply leaves it hidden.
        String value = preferences.getSchoolFlagValue(session.id, "eNoticeAppWebviewV2");
        if (value != null && value.equals("1"))
            menu.findItem(R.id.subscribe_notice).setVisible(true);
        // The icon is set either way, so a hidden item still carries the right state if the flag
        // later shows it.
        if(arguments.getInt("IsHighlightedNotice") == 1){
            highlighted = Boolean.TRUE;
            menu.findItem(R.id.subscribe_notice).setIcon(R.drawable.favorite_fill);
        }
        else
            menu.findItem(R.id.subscribe_notice).setIcon(R.drawable.favorite);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Without a WebView a fallback view with the same toolbar title is returned, and onViewCreated
     * then returns at once.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (!webEnabled) {
            String title = MyApplication.whitelistedNames.contains("S") ? getString(R.string.record_notices_kis) : getString(R.string.record_notices);
            return AppUtils.createWebViewUnavailableView(inflater, container, (ToolbarActivity)getActivity(), title, R.drawable.arrow_left);
        }

        rootView = inflater.inflate(R.layout.webview, container, false);

        progressBar = rootView.findViewById(R.id.webview_progress_bar);
        webView = (WebView) rootView.findViewById(R.id.webview_display);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(MyApplication.whitelistedNames.contains("S") ? getString(R.string.record_notices_kis) : getString(R.string.record_notices));
        StringUtils.setupToolbar((ToolbarActivity) getActivity(), toolbar, R.drawable.arrow_left, true);

        // The page client, chrome client and download listener each receive this fragment, which
        // lets them reach its public fields such as progressBar and filePathCallback.
        webView.setWebViewClient(new WebViewClientImpl(14, this));
        webView.requestFocus();

        WebChromeClient webChromeClient = new SwitchingWebChromeClient(22, this);
        webView.setWebChromeClient(webChromeClient);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // Caching is disabled, so each visit refetches the signing page instead of showing a stale
        // signed or unsigned state.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setDownloadListener(new WebDownloadListener(8, this));
        return rootView;
    }

    /**
     * Home pops this fragment; the star item sends an asynchronous toggle request, and super is
     * called for every item.
     */
    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                getFragmentManager().popBackStack();
                break;

            case R.id.subscribe_notice:
                // The request asks for the opposite of the current state: highlighted FALSE sends
                // 1, TRUE sends 0.
                final int isStarted = !highlighted ? 1 : 0;
                final MenuItem notice = menu.findItem(R.id.subscribe_notice);
                final String sessionId = MyApplication.getSessionId(user.accountId, app);
                StudentInfo setAlertUser = user;
                int intranetNoticeID = arguments.getInt("IntranetNoticeID");
                JSONObject noticeStarredRequest = new JSONObject();
                JSONObject request = new JSONObject();
                JSONObject object = new JSONObject();
                try {
                    // The same user id is sent as both target and current user, so students star
                    // notices for themselves.
                    noticeStarredRequest.put("TargetUserID", setAlertUser.userId);
                    noticeStarredRequest.put("CurrentUserID", setAlertUser.userId);
                    noticeStarredRequest.put("IntranetNoticeID", intranetNoticeID);
                    noticeStarredRequest.put("IsStarred", isStarted);
                    request.put("RequestMethod", "setNoticeStarred");
                    request.put("SessionID", sessionId);
                    request.put("Request", noticeStarredRequest);
                    object.put("eClassRequest", request);
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
                // The success listener receives the menu item so the response can update its icon;
                // errors go to a listener that does nothing.
                JsonRequest rq = new JsonRequest(StringUtils.concat(new StringBuilder(), session.serverUrl, "eclassappapi/index.php"), object, new s0_2(13, this, notice), new VoidErrorListener(15), 0);
                // Volley's policy here gives a 20000 ms first attempt and one retry; with
                // multiplier 1.0 the retry timeout grows to 40000 ms.
                rq.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
                StringUtils.addToRequestQueue(app, rq);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Marks the notice entry in MainActivity's menu and, if a refresh was requested while paused,
     * leaves this screen instead of reloading it.
     */
    @Override
    public final void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).checkMenuItem(3);
        if (pendingRefresh) {
            getFragmentManager().popBackStack();
            pendingRefresh = false;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!webEnabled) {
            return;
        }

        // A null SignURL argument means the URL must be found locally or requested from the
        // server; otherwise it is loaded directly.
        if (signUrl == null) {
            int intranetNoticeID = arguments.getInt("IntranetNoticeID");

            // Whole seconds since the epoch, e.g. 1234567 ms gives "1234"; appended to the URL so
            // each load differs.
            Long tsLong = System.currentTimeMillis()/1000;
            String ts = tsLong.toString();

            // Taking notice information from local database.
            GalleryDao dbHelp = new GalleryDao(getActivity(), 1);
            dbHelp.openDatabase();
            // At most one notice is expected per student and intranet id; if several rows match,
            // the loop keeps only the last.
            String query = "SELECT * FROM enotice WHERE AppStudentID = " + appStudentID + " AND IntranetNoticeID = " + intranetNoticeID;
            SQLiteDatabase database = dbHelp.db;
            Notice notice = null;
            Cursor cursor = database.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    int appNoticeId = cursor.getInt(cursor.getColumnIndex("AppNoticeID"));
                    int noticeIntranetId = cursor.getInt(cursor.getColumnIndex("IntranetNoticeID"));
                    int noticeStudentId = cursor.getInt(cursor.getColumnIndex("AppStudentID"));
                    String title = StringUtils.getColumnString(cursor, "Title");
                    String noticeNumber = StringUtils.getColumnString(cursor, "NoticeNumber");
                    String noticeSignUrl = StringUtils.getColumnString(cursor, "SignURL");
                    // Start and end dates are converted into Timestamp's yyyy-mm-dd hh:mm:ss form
                    // before parsing; a value in another form makes valueOf throw.
                    Timestamp dateStart = Timestamp.valueOf(com.bumptech.glide.c_2.M(cursor.getString(cursor.getColumnIndex("DateStart"))));
                    Timestamp dateEnd = Timestamp.valueOf(com.bumptech.glide.c_2.M(cursor.getString(cursor.getColumnIndex("DateEnd"))));
                    int isSigned = cursor.getInt(cursor.getColumnIndex("IsSigned"));
                    int allowLateSigning = cursor.getInt(cursor.getColumnIndex("AllowLateSigning"));
                    String targetType = cursor.getString(cursor.getColumnIndex("TargetType"));
                    int isHighlighted = cursor.getInt(cursor.getColumnIndex("IsHighlighted"));
                    int isExpired = cursor.getInt(cursor.getColumnIndex("IsExpired"));
                    int showDot = cursor.getInt(cursor.getColumnIndex("ShowDot"));
                    String module = StringUtils.getColumnString(cursor, "Module");
                    notice = new Notice(appNoticeId, title, noticeNumber, noticeStudentId, noticeIntranetId, module, dateStart, dateEnd, noticeSignUrl, isSigned, allowLateSigning, targetType, isHighlighted, isExpired, showDot);
                } while (cursor.moveToNext());
            }
            // The cursor is closed and the shared connection released before any network work
            // starts.
            cursor.close();
            GalleryDao.releaseConnection();
            // With no local row the URL comes from the server, and the GenericWorker listener
            // receives this fragment and the same timestamp to finish loading.
            if (notice == null) { // Get data from sever if notice is not saved in local database.
                GenericWorker listener = new GenericWorker(13, this, ts, false);
                VoidErrorListener errListener = new VoidErrorListener(15);

                String sessionId = MyApplication.getSessionId(appAccountID, app);

                try {
                    // The request body is built for the eNotice module, encrypted as a whole, and
                    // sent to the school's API endpoint.
                    JSONObject json = ApiRequests.buildNoticeUrlRequest(user, user, intranetNoticeID, sessionId, "eNotice");
                    JSONObject enJson = requestSigner.encrypt(json.toString());

                    JsonRequest request = new JsonRequest(session.serverUrl + "eclassappapi/index.php", enJson, listener, errListener, 0);
                    request.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
                    // This request goes through the ObjectHolder queue rather than the helper used
                    // for the star request.
                    ObjectHolder.getInstance(app).getDatabase().add(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {
                // Relies on the stored URL already having a query string, since the language and
                // time parameters are joined with & rather than ?.
                StringBuilder url = new StringBuilder(notice.signUrl);
                url.append("&parLang=");
                url.append(com.bumptech.glide.c_2.V());
                url.append("&time=");
                url.append(ts);
                signUrl= url.toString();
                if (signUrl != null)
                    webView.loadUrl(signUrl);
            }
        }
        else {
            if (signUrl != null)
                webView.loadUrl(signUrl);
        }
    }

    /**
     * Code 1 needs every permission granted; codes 2 and 4 look only at the first. An empty result
     * array for code 1 passes the loop and still opens the chooser.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) return;
                }
                launchImageChooser();
                break;

            case 2:
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Code 2 opens the chooser directly, while code 4 runs the storage check again
                    // and may show another rationale.
                    if (requestCode == 2)
                        launchImageChooser();
                    else
                        checkStoragePermission();
                }
                break;
        }
    }

    /**
     * On Android 13 and later READ_EXTERNAL_STORAGE is not checked at all and the chooser opens at
     * once.
     */
    public final void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            launchImageChooser();
        }
        else if (PermissionCompat.checkSelfPermission(getContext(), permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // When storage access is missing, the rationale dialog gets code 1 on Android 8 and
            // later and code 2 on older versions; its retry button passes that code on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                showPermissionRationale(1);
            else
                showPermissionRationale(2);
        }
        else {
            launchImageChooser();
        }
    }

    /**
     * Builds a chooser whose main target is any openable file and whose extra entry is a camera
     * capture into a temporary JPEG; request code 1 ties the result to onActivityResult.
     */
    public final void launchImageChooser() {
        Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (photoIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;
            try {
                String name = "IMG_";
                String suffix = ".jpg";
                File path = getContext().getExternalFilesDir((String)null);
                // The temporary file sits in the app's external files directory with a name like
                // IMG_12345.jpg; if creating it fails, the camera option is dropped.
                photoFile = File.createTempFile(name, suffix, path);
                photoIntent.putExtra("PhotoPath", photoPath);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (photoFile != null) {
                // The file: prefix lets onActivityResult turn the path straight into a URI when
                // the camera returns no data.
                photoPath = "file:" + photoFile.getAbsolutePath();
                // The camera app gets a content URI from the FileProvider authority
                // packageName.fileprovider, and "output" is the extra key MediaStore reads as the
                // capture target.
                Uri photoURI = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", photoFile);
                photoIntent.putExtra("output", photoURI);
            }
            else
                photoIntent = null;
        }

        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("*/*");

        // An empty array keeps EXTRA_INITIAL_INTENTS valid when the camera option was dropped.
        Intent[] intentArray;
        if (photoIntent != null)
            intentArray = new Intent[]{photoIntent};
        else
            intentArray = new Intent[0];

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, galleryIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
        startActivityForResult(chooserIntent, 1);
    }

    /**
     * The code both picks the message and goes to the retry listener; codes 1 and 2 share the
     * photo text, code 4 has its own, and any other code shows an empty message.
     */
    public final void showPermissionRationale(final int callbackId) {
        getActivity();

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setPositiveButton((int) R.string.btn_retry, new PermissionRequestListener(callbackId, 8, this));

        String message = "";

        switch (callbackId) {
            case 1:
            case 2:
                message = getString(R.string.permission_photos_request);
                break;

            case 4:
                message = getString(R.string.permission_photos_and_files_request);
                break;

            default: break;
        }

        StringUtils.showDialog(alertDialog, message, false);
    }

    /**
     * Only request code 1, the chooser, is handled, and only while a WebView callback is waiting.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 1) {
            if (filePathCallback == null) {
                return;
            }

            // Stays null for a cancelled or empty pick, and the callback is still answered so the
            // page does not keep waiting.
            Uri[] results = null;

            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                // On versions above Android 10 an intent with no data URI is treated like no
                // intent, so the saved camera path is used.
                if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) && (intent != null) && (intent.getData() == null)) {
                    intent = null;
                }
                if (intent == null) {
                    // If there is not data, then we may have taken a photo
                    if (photoPath != null) {
                        // The captured photo is returned from photoPath and a media-scan broadcast
                        // makes it visible to other apps.
                        results = new Uri[]{Uri.parse(photoPath)};
                        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(photoPath)));
                    }
                }
                else {
                    // For a picked file the intent's data string becomes the only result URI.
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            // Send back the result of what the user has picked from the image chooser.
            filePathCallback.onReceiveValue(results);
            // Cleared so a later result cannot reach a callback that has already been answered.
            filePathCallback = null;
        }
    }
}
