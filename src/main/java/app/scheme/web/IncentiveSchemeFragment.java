/*
 * Shows the incentive scheme web page in a WebView and bridges it to native menus, dialogs and
 * file picking. onCreate reads the account and student ids from the arguments and builds the page
 * URL from a stored flag. onCreateView configures the WebView, registers this fragment as the
 * "anWebview" script object and loads that URL. Navigation through SchemeWebViewClient sets
 * menuEnabled so the select item appears, and choosing that item calls back into the page. Image
 * picking runs from openImageChooser to onActivityResult to filePathCallback, and permission
 * results lead back to the chooser.
 */
package app.scheme.web;

import app.classroom.PermissionRequestListener;
import app.accountdb.AccountDao;
import app.accountdb.StudentDatabase;
import app.accountdb.UserCustFlagDao;
import app.assessment.ActionClickListener;
import app.download2.WebDownloadListener;
import app.model.BusRoute;
import app.payment.BackKeyListener;
import app.payment.SwitchingWebChromeClient;
import app.ToolbarActivity;

import androidx.fragment.app.Fragment;
import app.fragment.CancelClickListener;

import app.permission.PermissionCompat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;

import com.bumptech.glide.c_2;

import app.util.AppUtils;

import java.io.File;
import java.io.IOException;

import app.util.StringUtils;

public class IncentiveSchemeFragment extends Fragment {
    /**
     * Starts false, so the select item stays hidden until SchemeWebViewClient sets it on a URL
     * containing currSchemeId.
     */
    public boolean menuEnabled;

    public MyApplication app;
    public UserCustFlagDao loader;

    public View rootView;
    public WebView webView;

    /**
     * Set once in onCreate. When it is false, onCreateView returns a placeholder and webView is
     * never assigned.
     */
    public boolean hasWebView;

    public int accountId, studentId;
    /**
     * Replaced in onCreate by the flag lookup, which may leave it null. When it is null, no page
     * is loaded.
     */
    public String schemeUrl = "";
    public ProgressBar progressBar;
    /**
     * Built on first use by showRatingDialog and reused after that.
     */
    public AlertDialog ratingDialog;

    /**
     * Looks up the account by accountId, then reads a school flag for its destination. It uses the
     * EN key when c_2.V() equals "en" and the CH key for any other value. New DAO objects are made
     * on each call.
     */
    public String getModuleTitle(){
        String rv = "";
        AccountDao accountDB = new AccountDao(app);
        BusRoute account = accountDB.getAccount(accountId);
        StudentDatabase studentDB = new StudentDatabase(app, 3);
        if(c_2.V().equals("en"))
            rv = studentDB.getSchoolFlagValue(account.destination, "incentiveSchemeGeneral_ModuleTitleEN");
        else
            rv = studentDB.getSchoolFlagValue(account.destination, "incentiveSchemeGeneral_ModuleTitleCH");
        return rv;
    }

    public IncentiveSchemeFragment(){
        menuEnabled = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        app = (MyApplication) getActivity().getApplicationContext();
        loader = new UserCustFlagDao(app);
        // The arguments are read before the flag lookup below, because the URL is chosen by
        // studentId. Missing arguments leave both ids at 0.
        Bundle arg = getArguments();
        if(arg != null) {
            accountId = arg.getInt("AppAccountID");
            studentId = arg.getInt("AppStudentID");
        }
        hasWebView = AppUtils.isWebViewAvailable();
        // Language loading is skipped when no WebView is available.
        if(hasWebView)
            c_2.loadLanguage(app);

        schemeUrl = loader.getCustFlagUrl(studentId, "incentiveSchemeGeneral");
        // The suffix starts with "&", so the stored URL must already carry a query. For example, a
        // URL ending in ?id=5 becomes ?id=5&parLang=<value>&AppType=S.
        if (schemeUrl != null)
            schemeUrl += "&parLang=" + c_2.V() + "&AppType=S";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a WebView, a placeholder with the module title is returned and none of the views
        // below are set up.
        if(!hasWebView)
            return AppUtils.createUnavailableView(inflater, container, (ToolbarActivity) getActivity(), getModuleTitle(), R.drawable.ic_drawer_36);
        rootView = inflater.inflate(R.layout.fragment_incentive_scheme, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        webView = (WebView) rootView.findViewById(R.id.webView);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(getModuleTitle());
        StringUtils.setupToolbar((ToolbarActivity)getActivity(), toolbar, R.drawable.ic_drawer_36, true);
        webView.setWebChromeClient(new SwitchingWebChromeClient(27, this));
        webView.setDownloadListener(new WebDownloadListener(12, this));

        webView.setOnKeyListener(new BackKeyListener(13));

        // Gets the toolbar so that scheme navigation can change its title.
        webView.setWebViewClient(new SchemeWebViewClient(this, toolbar));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // With caching off, each load fetches the page again instead of using stored copies.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);

        // Exposes this fragment's @JavascriptInterface methods, here showRatingDialog, to page
        // scripts under the name anWebview.
        webView.addJavascriptInterface(this, "anWebview");

        if(schemeUrl != null)
            webView.loadUrl(schemeUrl);

        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item;
        // findItem relies on onCreateOptionsMenu having inflated the select menu. The item is
        // shown and enabled only while menuEnabled is true.
        item = menu.findItem(R.id.action_select);
        item.setEnabled(menuEnabled);
        item.setVisible(menuEnabled);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.select, menu);
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity)this.getActivity()).checkMenuItem(21);
    }

    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    public void showRatingDialog(){
        FragmentActivity activity = this.getActivity();
        // The page calls this on the bridge thread, which has no looper; the dialog is made and
        // shown on the UI thread.
        if(activity != null) activity.runOnUiThread(() -> {
            // A dialog already on screen is left alone. A dismissed dialog is shown again rather
            // than rebuilt.
            if(ratingDialog == null) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this.getActivity());
                // Because it is not cancelable, back and outside taps don't close it; only its
                // buttons do. The positive button's listener receives this fragment.
                dialog.setMessage(getString(R.string.Inbox_ConfirmMessage))
                        .setCancelable(false)
                        .setNegativeButton(getString(R.string.ErrorAlertTitle_Unable), new CancelClickListener())
                        .setPositiveButton(getString(R.string.Content_Notice_Button), new ActionClickListener(1, this));
                ratingDialog = dialog.create();

                ratingDialog.show();
            }
            else if(!ratingDialog.isShowing()){
                ratingDialog.show();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_select:
                // Asks the page to apply its selected scheme. SchemeValueCallback ignores whatever
                // the script returns.
                String js = "javascript:changeSelectedScheme()";
                webView.evaluateJavascript(js, new SchemeValueCallback());
                return true;
            case android.R.id.home:
                ((MainActivity) getActivity()).closeDrawer();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the page's pending file request. onActivityResult answers it and then clears it.
     */
    public ValueCallback<Uri[]> filePathCallback;

    /**
     * Shares the value 1 with Per_Write_Init. The two arrive on separate callbacks: activity
     * results versus permission results.
     */
    public static final int Req_Code_Image = 1;

    /**
     * Keeps the camera file as a "file:" URI string from openImageChooser until onActivityResult
     * reads it.
     */
    public String cameraImagePath;

    /**
     * Builds a chooser whose main choice is any openable file. When a camera app resolves, it adds
     * a capture option that writes to a new temp file in the app's external files dir. That file
     * is shared through a FileProvider whose authority is the package name plus ".fileprovider".
     * The choice returns to onActivityResult under Req_Code_Image.
     */
    public void openImageChooser() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile =
                        File.createTempFile(
                                "IMG_",
                                ".jpg",
                                getContext().getExternalFilesDir(null));
                takePictureIntent.putExtra("PhotoPath", cameraImagePath);
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // If the temp file could not be made, the camera intent is set to null and only
                // the file picker remains.
                cameraImagePath = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(getActivity(),
                                getActivity().getPackageName() + ".fileprovider",
                                photoFile));
            } else takePictureIntent = null;
        }

        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("*/*");

        Intent[] intentArray;
        // With no camera intent the extra array is empty, so the chooser offers the file picker
        // alone.
        if (takePictureIntent != null) {
            intentArray = new Intent[]{takePictureIntent};
        } else {
            intentArray = new Intent[0];
        }

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        startActivityForResult(chooserIntent, Req_Code_Image);
    }

    public static final int Per_Write_Init = 1;
    public static final int Per_Camera = 2;

    /**
     * Codes 1 and 2 show the storage text, code 4 shows the GPS settings string, and any other
     * code shows an empty message. perCode is handed to the positive button's listener together
     * with this fragment.
     */
    public void showPermissionDialog(final int perCode) {
        String msg = "";
        if(perCode == Per_Camera || perCode == Per_Write_Init)
            msg = this.getString(R.string.device_permission_info_storage);
        else if(perCode == 4)
            msg = this.getString(R.string.Settings_General_GPS);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setPositiveButton(R.string.Settings_Authentication_Update_Button, new PermissionRequestListener(perCode, 15, this));

        StringUtils.showDialog(builder, msg, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes, or with no pending page request, are not handled here.
        if (requestCode == Req_Code_Image && filePathCallback != null) {
            Uri[] results = null;

            // Any result other than RESULT_OK leaves results null, which is what the page receives
            // when the user cancels.
            if (resultCode == Activity.RESULT_OK) {
                // Above API 29 (Android 10), data without a URI is treated as no data. A camera
                // capture then falls through to cameraImagePath.
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.Q) {
                    if (data == null || data.getData() == null) {
                        data = null;
                    }
                }

                // With no data, the photo saved at cameraImagePath is returned as a one-element
                // array and the media scanner is told about the file. If no camera path exists,
                // results stays null.
                if (data == null) {
                    if (cameraImagePath == null) {
                    } else {
                        results = new Uri[]{Uri.parse(cameraImagePath)};
                        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(cameraImagePath)));
                    }
                } else {
                    // A picked file comes back as its data string. On older versions, a result
                    // with no data string also leaves results null.
                    String dataString = data.getDataString();

                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }

            // The callback is answered and then cleared, so a later result cannot reach a request
            // that is already closed.
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // In every branch, denied or empty grant results do nothing.
        switch (requestCode) {
            case Per_Camera:
            case Per_Write_Init:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImageChooser();
                }

                break;
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // For code 4, API 33 and above goes straight to the chooser. Below that,
                    // READ_EXTERNAL_STORAGE must also be held. If it isn't, the dialog is shown
                    // with code 1 on API 26+ and code 2 below; both show the same storage text.
                    int sdkVersion = android.os.Build.VERSION.SDK_INT;
                    if(sdkVersion >= 33){
                        openImageChooser();
                    }
                    else if(PermissionCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                        if (sdkVersion >= Build.VERSION_CODES.O) {
                            showPermissionDialog(Per_Write_Init);
                        }
                        else {
                            showPermissionDialog(Per_Camera);
                        }
                    }
                    else {
                        openImageChooser();
                    }
                }
        }
    }

}
