/*
 * Hosts a WebView for a per-student web page, along with the native plumbing that page needs for
 * file picking and downloads. onCreate reads the account and student ids and registers the
 * activity-result launcher. onCreateView then configures the WebView and loads getStartUrl(),
 * which subclasses override, or shows a no-network view instead. Downloads go through
 * requestDownload: blob URLs are fetched inside the page and handed to the "AndroidSpaDownload"
 * bridge, and other URLs go to DownloadManager. Below API 29, a request waiting for storage
 * permission is parked in the pending fields until onResume retries it. File picks combine the
 * page's picker intent with capture intents from toCaptureActions.
 */
package app.download;

import app.model.PermissionType;
import app.model.StudentInfo;
import app.model.PermissionHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.appcompat.app.ActionBar;
import app.ToolbarActivity;
import app.accountdb.AccountDao;
import app.accountdb.StudentInfoDao;
import app.accountdb.UserCustFlagDao;
import app.background.CompatUtil;
import androidx.core.content.ContextCompat;
import app.payment.SwitchingWebChromeClient;
import app.payment.WebViewClientImpl;
import androidx.activity.result.ActivityResultLauncher;
import app.util.AppUtils;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@SuppressLint("SetJavaScriptEnabled")
public class PiaWebFragment extends Fragment {

    /**
     * Extensions are kept lower-case and without a leading dot, so any lookup must normalize its
     * input the same way.
     */
    public static final HashSet allowedExtensions = new HashSet<>(Arrays.asList(
            "png", "jpg", "jpeg", "gif", "webp", "svg", "heic", "heif",
            "pdf", "zip", "rar", "7z",
            "txt", "csv", "doc", "docx", "xls", "xlsx", "ppt", "pptx",
            "mp3", "m4a", "aac", "wav",
            "mp4", "mov", "avi", "webm"));

    public final String[] baseUrls = {
            "https://chat-testing2.app.example/",
            "https://chat-testing.app.example/",
            "https://chat.app.example/",
            "https://assistant.app.example/",
            "https://assistant-testing.app.example/"
    };

    public WebView webView;
    public ProgressBar progressBar;
    public Toolbar toolbar;

    public int accountId;
    public int appStudentId;

    public int studentId;
    public String userName;

    public PermissionRequest pendingPermission;
    /**
     * Registered in onCreate, so it can only be launched once the fragment has been created.
     */
    public ActivityResultLauncher fileChooserLauncher;
    public final FileChooserCallback chooserCallback = new FileChooserCallback(this, 1);
    public ValueCallback filePathCallback;
    /**
     * Content URI of the temp file given to the camera app; openFileChooser resets it on every
     * call so a URI from an earlier pick is not reused.
     */
    public Uri cameraImageUri;

    public static HashSet toCaptureActions(String[] accepts) {
        HashSet captureActions = new HashSet<String>();
        for (String accept : accepts) {
            accept = accept.toLowerCase();
            if (accept.startsWith("image/") || accept.equals(".jpg") || accept.equals(".jpeg")
                    || accept.equals(".png") || accept.equals(".gif") || accept.equals(".webp")
                    || accept.equals(".bmp")) {
                captureActions.add(MediaStore.ACTION_IMAGE_CAPTURE);
            } else if (accept.startsWith("video/") || accept.equals(".mp4") || accept.equals(".3gp")
                    || accept.equals(".mov") || accept.equals(".avi") || accept.equals(".mkv")) {
                captureActions.add(MediaStore.ACTION_VIDEO_CAPTURE);
            } else if (accept.startsWith("audio/") || accept.contains("voice") || accept.contains("sound")
                    || accept.equals(".mp3") || accept.equals(".wav") || accept.equals(".aac")
                    || accept.equals(".m4a") || accept.equals(".ogg") || accept.equals(".flac")) {
                captureActions.add(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
            }
        }
        return captureActions;
    }

    public final void openFileChooser(WebChromeClient.FileChooserParams fileChooserParams, HashSet captureActions)
            throws IOException {
        cameraImageUri = null;
        Intent galleryIntent = fileChooserParams.createIntent();

        // Without capture actions, the page's own picker intent is launched unchanged.
        if (captureActions.isEmpty()) {
            fileChooserLauncher.launch(galleryIntent);
            return;
        }

        ArrayList cameraIntents = new ArrayList<>();
        for (Object actionObj : captureActions) {
            String action = (String) actionObj;
            Intent cameraIntent;

            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
                cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // A capture intent is only offered when some installed app can handle it;
                // otherwise the loop skips it.
                if (cameraIntent.resolveActivity(getContext().getPackageManager()) != null) {
                    // The app-specific pictures directory can be null when external storage is
                    // unavailable, so the cache directory is used instead.
                    File imageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                    if (imageDir == null) {
                        imageDir = getContext().getCacheDir();
                    }
                    // Creates an empty, uniquely named file; an IOException propagates to the
                    // caller.
                    File imageFile = File.createTempFile("IMG_", ".jpg", imageDir);
                    // The authority must match a FileProvider declared for package name +
                    // ".fileprovider", or getUriForFile throws.
                    Uri imageUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", imageFile);
                    cameraImageUri = imageUri;
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    // The camera app needs write access to fill the file the URI points to.
                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    continue;
                }
            } else {
                cameraIntent = new Intent(action);
                if (cameraIntent.resolveActivity(getContext().getPackageManager()) == null) {
                    continue;
                }
            }

            if (cameraIntent != null) {
                cameraIntents.add(cameraIntent);
            }
        }

        // All capture apps were missing, so this falls back to the plain picker.
        if (cameraIntents.isEmpty()) {
            fileChooserLauncher.launch(galleryIntent);
        } else {
            // The picker is the chooser's main intent and the capture intents are added as extra
            // entries, so the user sees both in one dialog.
            Intent chooser = new Intent(Intent.ACTION_CHOOSER);
            chooser.putExtra(Intent.EXTRA_INTENT, galleryIntent);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Intent[]) cameraIntents.toArray(new Intent[0]));
            chooser.putExtra(Intent.EXTRA_TITLE, getString(R.string.select_file));
            fileChooserLauncher.launch(chooser);
        }
    }

    // Fetches the blob inside the page and passes it as base64 to the JS bridge
    public final void downloadBlobUrl(String blobUrl, String contentDisposition, String mimeType) {
        String guessedFileName = URLUtil.guessFileName(blobUrl, contentDisposition, mimeType);
        guessedFileName = com.bumptech.glide.c_2.T(guessedFileName);

        // Backslashes are escaped before quotes so the escape added for a quote is not doubled.
        // For example, a'b becomes a\'b, which is safe inside the single-quoted JS literals below.
        String escapedUrl = blobUrl.replace("\\", "\\\\").replace("'", "\\'");
        String escapedFileName = guessedFileName.replace("\\", "\\\\").replace("'", "\\'");
        String escapedMime = mimeType != null ? mimeType.replace("\\", "\\\\").replace("'", "\\'") : "";

        String js = "(function() {" +
                "try {" +
                "  fetch('" + escapedUrl + "')" +
                ".then(function(response) { return response.blob(); })" +
                ".then(function(blob) {" +
                "    var reader = new FileReader();" +
                "    reader.onloadend = function() {" +
                "      var base64 = reader.result.split(',')[1];" +
                "      AndroidSpaDownload.saveFile(base64, '" + escapedFileName + "', blob.type || '" + escapedMime
                + "');" +
                "    };" +
                "    reader.readAsDataURL(blob);" +
                "  }).catch(function(e) { console.error(e); });" +
                "} catch(e) { console.error(e); }" +
                "})();";
        webView.evaluateJavascript(js, null);
    }

    /**
     * Empty by default; subclasses return the page to load.
     */
    public String getStartUrl() {
        return "";
    }

    /**
     * Any language other than "en" maps to "b5". Parameters are appended with '&', so the result
     * is only well-formed if the stored URL already has a query. Example: "…/?x=1", "en", student
     * 123 gives "…/?x=1&parLang=en&StudentID=123". studentId is 0 when onCreate found no student
     * record.
     */
    public final String buildUrl(String custFlagType) {
        String siteCode;
        if (!com.bumptech.glide.c_2.V().equals("en")) {
            siteCode = "b5";
        } else {
            siteCode = "en";
        }
        UserCustFlagDao userCustFlagDao = new UserCustFlagDao(getContext());
        String url = userCustFlagDao.getCustFlagUrl(appStudentId, custFlagType);
        url += "&parLang=" + siteCode;
        url += "&StudentID=" + studentId;
        return url;
    }

    public final void openInBrowser(String url) {
        try {
            // Removes the first "blob:" so the browser gets a plain http(s) URL; if no app can
            // open it, the failure is only logged.
            String httpUrl = url.replaceFirst("blob:", "");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(httpUrl)));
        } catch (ActivityNotFoundException e) {
            String tag = MyApplication.logTag;
            Log.e(tag, "No app can open the download link", e);
        }
    }

    /**
     * Holds a single deferred download; a newer deferred request overwrites an older one.
     */
    public String pendingUrl;
    public String pendingUserAgent;
    public String pendingContentDisposition;
    public String pendingMimeType;

    public final void requestDownload(String url, String userAgent, String contentDisposition, String mimeType) {
        if (url == null || url.isEmpty() || getContext() == null) {
            return;
        }
        // Blob URLs are checked before the permission step because they are saved through the page
        // bridge, not DownloadManager.
        if (url.startsWith("blob:")) {
            if (webView != null) {
                downloadBlobUrl(url, contentDisposition, mimeType);
            }
            return;
        }
        // Storage permission is only needed below API 29; on newer versions the download is
        // enqueued directly.
        if (Build.VERSION.SDK_INT < 29 && (getContext() == null
                || ContextCompat.checkSelfPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
            // The request is kept until onResume finds the permission granted.
            pendingUrl = url;
            pendingUserAgent = userAgent;
            pendingContentDisposition = contentDisposition;
            pendingMimeType = mimeType;
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            PermissionHelper.requestPermission(activity, PermissionType.STORAGE,
                    new FileChooserTask(0, this, activity),
                    new FileChooserCallback(this, 4));
            return;
        }
        enqueueDownload(url, userAgent, contentDisposition, mimeType);
    }

    public final void enqueueDownload(String url, String userAgent, String contentDisposition, String mimeType) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // The Toast and the completion receiver use the application context, which is not tied to
        // this fragment's lifecycle.
        Context appContext = context.getApplicationContext();
        try {
            // Only one prefix is removed, so "blob:blob:x" becomes "blob:x" and still goes to the
            // in-page fetch.
            String downloadUrl = url.replaceFirst("blob:", "");
            if (downloadUrl.startsWith("blob:")) {
                downloadBlobUrl(downloadUrl, contentDisposition, mimeType);
                return;
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            if (mimeType != null && !mimeType.isEmpty()) {
                request.setMimeType(mimeType);
            }
            // DownloadManager makes its own HTTP request, so the WebView's cookies for this URL
            // are copied over to keep the session.
            String cookies = CookieManager.getInstance().getCookie(downloadUrl);
            if (cookies != null && !cookies.isEmpty()) {
                request.addRequestHeader("cookie", cookies);
            }
            if (userAgent != null && !userAgent.isEmpty()) {
                request.addRequestHeader("User-Agent", userAgent);
            }
            request.allowScanningByMediaScanner();
            // 1 is VISIBILITY_VISIBLE_NOTIFY_COMPLETED: the notification shows during the download
            // and after it finishes.
            request.setNotificationVisibility(1);
            String guessedFileName = URLUtil.guessFileName(downloadUrl, contentDisposition, mimeType);
            guessedFileName = com.bumptech.glide.c_2.T(guessedFileName);
            request.setTitle(guessedFileName);
            // Saves into the public Downloads directory under the guessed file name.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, guessedFileName);
            DownloadManager downloadManager = (DownloadManager) appContext
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            // With no DownloadManager service, the URL is handed to an external app instead.
            if (downloadManager == null) {
                openInBrowser(downloadUrl);
                return;
            }
            Toast.makeText(appContext, appContext.getString(R.string.downloading), Toast.LENGTH_SHORT).show();
            // The receiver is registered before enqueue, and its id and name are set as soon as
            // enqueue returns.
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            DownloadCompleteReceiver receiver = new DownloadCompleteReceiver();
            if (Build.VERSION.SDK_INT >= 33) {
                CompatUtil.registerReceiverOnContext(appContext, receiver, filter);
            } else {
                appContext.registerReceiver(receiver, filter);
            }
            receiver.downloadId = downloadManager.enqueue(request);
            receiver.fileName = guessedFileName;
        } catch (Exception e) {
            String msg = e.getMessage();
            String tag = MyApplication.logTag;
            openInBrowser(url);
        }
    }

    public final void resumePendingDownload() {
        // Nothing is pending, so there is nothing to resume.
        if (pendingUrl == null) {
            return;
        }
        // If permission is still missing, the pending fields stay set for a later resume. They are
        // cleared only after the enqueue attempt.
        if (Build.VERSION.SDK_INT >= 29 || (getContext() != null && ContextCompat.checkSelfPermission(
                getContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == 0)) {
            enqueueDownload(pendingUrl, pendingUserAgent, pendingContentDisposition, pendingMimeType);
            pendingUrl = null;
            pendingUserAgent = null;
            pendingContentDisposition = null;
            pendingMimeType = null;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        accountId = args.getInt("AppAccountID");
        appStudentId = args.getInt("AppStudentID");
        StudentInfoDao studentInfoDao = new StudentInfoDao(getContext());
        StudentInfo studentInfo = studentInfoDao.getStudentByStudentId(appStudentId);
        if (studentInfo != null) {
            studentId = studentInfo.studentId;
        }
        AccountDao accountDao = new AccountDao(getContext());
        // userName is the name of the school linked to the account's school code.
        userName = accountDao.getSchoolByCode(accountDao.getAccount(accountId).schoolCode).name;
        // Registering during onCreate satisfies the AndroidX rule that result launchers are
        // registered before the fragment is started.
        fileChooserLauncher = registerForActivityResult(
                new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
                chooserCallback);
    }

    public View rootView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The network is checked once at view creation. Without it, a placeholder view is
        // returned, and webView and toolbar stay unset.
        if (AppUtils.isNetworkAvailable()) {
            rootView = inflater.inflate(R.layout.fragment_pia_chat, container, false);
            webView = (WebView) rootView.findViewById(R.id.webview);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
            toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

            Activity act = getActivity();
            // The host activity must be a ToolbarActivity for the toolbar to become its action
            // bar.
            ToolbarActivity toolbarActivity = (ToolbarActivity) act;
            toolbarActivity.setSupportActionBar(toolbar);

            ActionBar actionBar = toolbarActivity.getSupportActionBar();

            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(R.drawable.logo);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

            if (AppUtils.isNetworkAvailable()) {
                com.bumptech.glide.c_2.loadLanguage(getContext());
            }

            webView.requestFocus();
            webView.setWebChromeClient(new SwitchingWebChromeClient(2, this));

            webView.setOnKeyListener(new BackKeyListener(this));
            webView.setWebViewClient(new WebViewClientImpl(2, this));
            // JavaScript and DOM storage are enabled for the web app. File and content access are
            // allowed, but cross-origin access from file URLs stays off.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAllowContentAccess(true);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            // 2 is LOAD_NO_CACHE, so each load goes to the network.
            webView.getSettings().setCacheMode(2);
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setDisplayZoomControls(false);
            webView.setDownloadListener(new DownloadHandler(0, this));
            // The bridge name must match the "AndroidSpaDownload" object called by the script in
            // downloadBlobUrl.
            webView.addJavascriptInterface(new FileSaverBridge(this), "AndroidSpaDownload");
            // Loads whatever page the concrete subclass returns.
            webView.loadUrl(getStartUrl());
            return rootView;
        } else {
            View noNetworkView = AppUtils.createNoNetworkView(inflater, container, (ToolbarActivity) getActivity(),
                    container.getContext().getString(R.string.title_ai_chat),
                    R.drawable.logo);
            return noNetworkView;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The up/home button closes the drawer, which requires the host to be MainActivity.
        if (item.getItemId() == android.R.id.home) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.closeDrawer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Returning from the permission dialog resumes the fragment, which retries a download
        // parked by requestDownload.
        resumePendingDownload();
    }
}
