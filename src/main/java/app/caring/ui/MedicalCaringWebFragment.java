/*
 * Shows a medical caring web page, from the URL in the "MedicalCaringURL" argument, in a WebView.
 * onCreate decides once, through AppUtils.isAccessAllowed, whether access is allowed. onCreateView
 * returns a placeholder view with the same title when it is not, and otherwise sets up and loads
 * the WebView. The toolbar's home action pops the back stack, and showPermissionDialog shows an
 * alert whose OK button is handled by a PermissionRequestListener given the dialog type.
 */
package app.caring.ui;

import app.classroom.PermissionRequestListener;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.payment.SwitchingWebChromeClient;
import app.download2.WebDownloadListener;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;

import app.ToolbarActivity;

import app.util.AppUtils;

import app.util.StringUtils;

import com.bumptech.glide.c_2;

/*********************************************************************
 * Web Page of Medical Caring
 *********************************************************************/
public class MedicalCaringWebFragment extends Fragment {

    /**
     * Set only in onCreate, so the choice between placeholder and WebView stays the same for this
     * fragment instance.
     */
    public boolean accessAllowed;
    public WebView webView;

    public MyApplication app;
    public String url;

    public View rootView;
    public ProgressBar progressBar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        app = (MyApplication) getActivity().getApplicationContext();
        // Arguments must be set before onCreate, because getArguments() is used here without a
        // null check. The URL itself may be null.
        url = getArguments().getString("MedicalCaringURL");

        accessAllowed = AppUtils.isAccessAllowed();

        if (accessAllowed)
            c_2.loadLanguage(app);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The placeholder takes its title from container's resources, so this branch needs a
        // non-null container.
        if (!accessAllowed) {
            return AppUtils.createPlaceholderView(
                    inflater,
                    container,
                    (ToolbarActivity) getActivity(),
                    container.getResources().getString(R.string.medical_caring_topbar_title),
                    R.drawable.topbar_back
            );
        } else {
            // Inflate the main layout to our view
            rootView = inflater.inflate(R.layout.fragment_medical_caring_web, container, false);
            progressBar = rootView.findViewById(R.id.caring_medical_caring_progress_bar);
            webView = rootView.findViewById(R.id.caring_medical_caring_web_view);

            // Setup toolbar
            Toolbar toolbar = rootView.findViewById(R.id.page_general_web_toolbar);
            toolbar.setTitle(R.string.medical_caring_topbar_title);
            StringUtils.setupToolbar(((ToolbarActivity) getActivity()), toolbar, R.drawable.topbar_back, true);

            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.requestFocus();
            // Page chrome events and downloads go to handler objects given this fragment.
            webView.setWebChromeClient(new SwitchingWebChromeClient(29, MedicalCaringWebFragment.this));
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setAllowFileAccess(true);
            // LOAD_NO_CACHE fetches the page from the network on each load instead of using cached
            // copies.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // Built-in zoom with display controls off gives pinch zoom with no on-screen zoom
            // buttons.
            webView.getSettings().setBuiltInZoomControls(true); //Set to true to use the zoom controls
            webView.getSettings().setDisplayZoomControls(false); //Disable the Zoom Button

            webView.setDownloadListener(new WebDownloadListener(14, MedicalCaringWebFragment.this));

            // With a null URL the WebView is set up but nothing is loaded.
            if (url != null) {
                webView.loadUrl(url);
            }

            return rootView;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home goes back to the previous fragment, matching the back icon in the toolbar.
            getFragmentManager().popBackStack();
        } else
            return super.onOptionsItemSelected(item);

        return true;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0) {
                    int firstPermission = grantResults[0];
                }
                break;
            }

            case 2: {
                if (grantResults.length > 0) {
                    int storagePermission = grantResults[0];
                }
                break;
            }
        }
    }

    /**
     * type chooses the dialog title and is also passed to the OK button's listener. Any type other
     * than 1 or 2 leaves the title empty.
     */
    public final void showPermissionDialog(final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        String title = "";

        switch (type) {
            case 1: {
                title = getString(R.string.switching_app_camera_permission);
                break;
            }
            case 2: {
                title = getString(R.string.switching_app_camera_permission);
                break;
            }
        }

        builder.setPositiveButton(R.string.message_center_alert_ok_button, new PermissionRequestListener(type, 16, MedicalCaringWebFragment.this));
        StringUtils.showDialog(builder, title, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).checkMenuItem(39);
    }
}
