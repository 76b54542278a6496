/*
 * Decides in onCreate whether web content can be shown. It builds the reserve address from the
 * student's reserve URL flag plus a "&parLang=" language parameter. onCreateView then either
 * inflates an error layout and shows the error message, or sets up a WebView and loads that
 * address.
 */
package app.ebook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.ToolbarActivity;
import app.accountdb.UserCustFlagDao;
import app.payment.BackKeyListener;
import app.payment.SwitchingWebChromeClient;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.c_2;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import app.util.AppUtils;

/**
 * Shows the eLibrary Plus reservation page in a WebView, or an error screen
 * when web content cannot be loaded.
 */
public class ReserveWebFragment extends Fragment {

    public View rootView;
    public WebView webView;
    public ProgressBar progressBar;
    /**
     * Set once in onCreate. When false, onCreateView returns the error layout, and rootView,
     * webView and progressBar stay null.
     */
    public boolean useWebView;
    public String reserveUrl;

    public int studentId;
    public MyApplication app;
    public UserCustFlagDao settingsStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (MyApplication) getActivity().getApplicationContext();
        settingsStore = new UserCustFlagDao(app);

        Bundle args = getArguments();
        args.getInt("AppAccountID");
        studentId = args.getInt("AppStudentID");

        useWebView = AppUtils.canLoadWebContent();
        if (useWebView) {
            // The language is loaded only when the web page will be shown, but the parameter below
            // is read either way.
            c_2.loadLanguage(app);
        }

        reserveUrl = settingsStore.getCustFlagUrl(
                studentId,
                "eLibPlusReserveUrl")
                + "&parLang=" + c_2.V();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (!useWebView) {
            // Native error screen
            ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();
            View v = inflater.inflate(
                    R.layout.epf_error_msg_fragment, container, false);
            // The error path returns before any WebView setup, so the error layout gets no further
            // wiring.
            AppUtils.showErrorMessage(toolbarActivity);
            return v;
        }

        // Render reserve URL in embedded WebView
        rootView = inflater.inflate(R.layout.ebook_page2, container, false);
        progressBar = rootView.findViewById(R.id.progress_bar);
        webView = rootView.findViewById(R.id.mywebview);

        // Focus lets the WebView receive key events, so the key listener set below can see them.
        webView.requestFocus();
        webView.setWebChromeClient(new SwitchingWebChromeClient(21, this));
        webView.setOnKeyListener(new BackKeyListener(10));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // LOAD_NO_CACHE loads every resource from the network, so each visit fetches fresh
        // content.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDisplayZoomControls(false);

        if (reserveUrl != null) {
            webView.loadUrl(reserveUrl);
        }

        return rootView;
    }
}
