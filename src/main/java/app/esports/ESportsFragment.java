/*
 * Shows an e-sports web page for one student inside a WebView fragment. onCreate reads the account
 * and student IDs from the arguments and asks AppUtils whether the web view is enabled. It then
 * builds the page URL from a stored custom-flag URL plus language and student parameters.
 * onCreateView either returns a placeholder view or sets up the toolbar and WebView and loads that
 * URL, and the refresh menu item reloads the same URL. The host activity must be both a
 * MainActivity and a ToolbarActivity, since the code casts it to each.
 */
package app.esports;

import app.payment.BackKeyListener;
import app.payment.SwitchingWebChromeClient;
import app.payment.WebViewClientImpl;

import app.download2.WebDownloadListener;

import app.model.StudentInfo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.bumptech.glide.c_2;

import app.accountdb.StudentInfoDao;
import app.accountdb.UserCustFlagDao;

import app.ToolbarActivity;

import app.util.AppUtils;

import app.util.StringUtils;

import androidx.fragment.app.Fragment;

@SuppressLint("SetJavaScriptEnabled")
public class ESportsFragment extends Fragment {
    public int studentId;
    public View rootView;
    public ProgressBar progressBar;
    public WebView webView;
    public String url;
    public UserCustFlagDao urlBuilder;
    public MyApplication app;
    public MenuItem refreshItem;
    public boolean useWebView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        app = (MyApplication) getActivity().getApplicationContext();
        urlBuilder = new UserCustFlagDao(app);
        StudentInfoDao studentInfoDb = new StudentInfoDao(app);
        // Arguments must be set, because getInt is called on the bundle without a null check. A
        // missing key reads as 0.
        Bundle bundle = getArguments();
        int userId = bundle.getInt("AppAccountID");
        studentId = bundle.getInt("AppStudentID");
        StudentInfo student = studentInfoDb.getStudentByStudentId(studentId);
        useWebView = AppUtils.isWebViewEnabled();
        // The language is loaded only when the web view will be used, yet the next line reads it
        // either way.
        if (useWebView) c_2.loadLanguage(app);
        // Any value other than "en" selects "b5".
        String language = c_2.V().equals("en") ? "en" : "b5";
        // For example, a base URL U and student 123 with an English locale give
        // U&parLang=en&StudentID=123. The ID comes from the stored student record. A missing
        // base URL leaves url null, so no page is loaded.
        url = urlBuilder.getCustFlagUrl(studentId, "eSportsUrl");
        // When a URL is found, the student record must exist, because its studentId is read here.
        if (url != null) {
            url += "&parLang=" + language + "&StudentID=" + student.studentId;
        }
        String appTag = MyApplication.appTag;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.tools_mannager, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On the placeholder path, rootView, progressBar and webView stay null, and the refresh
        // handler checks for this.
        if(!useWebView) {
            return AppUtils.createPlaceholderView(inflater, container,
                    (ToolbarActivity)getActivity(),
                    container.getResources().getString(R.string.help_menu_title),
                    R.drawable.icon_nav_drawer_menu);
        }

        View view = inflater.inflate(R.layout.tools_tab, container, false);
        rootView = view;
        progressBar = view.findViewById(R.id.toolsProgressBar);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.help_menu_title));
        StringUtils.setupToolbar
                ((ToolbarActivity) getActivity(), 
                        toolbar, 
                        R.drawable.icon_nav_drawer_menu, 
                        true);

        webView = view.findViewById(R.id.toolsWebView);
        webView.requestFocus();
        webView.setWebChromeClient(new SwitchingWebChromeClient(16, this));
        webView.setOnKeyListener(new BackKeyListener(8));
        webView.setWebViewClient(new WebViewClientImpl(11, this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // 2 is WebSettings.LOAD_NO_CACHE, so pages are fetched from the network rather than from
        // the cache.
        webView.getSettings().setCacheMode(2);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setDownloadListener(new WebDownloadListener(6, this));
        webView.getSettings().setDisplayZoomControls(false);
        // A null url leaves the WebView blank, and refresh then does nothing either.
        if (url != null) {
            webView.loadUrl(url);
        }
        return view;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.tools_refresh) {
            // Both checks matter: url is null when no base URL is stored, and webView is null on
            // the placeholder path. The refresh case then falls through to the superclass result
            // instead of returning true.
            if (url != null && webView != null) {
                progressBar.setVisibility(View.VISIBLE);
                webView.loadUrl(url);
            }
        } else if (id == android.R.id.home) {
            ((MainActivity) getActivity()).openDrawer();
            // Consumes the home click once the drawer has been opened.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        refreshItem = menu.findItem(R.id.tools_refresh);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onResume() {
        // On every resume, the hosting MainActivity is asked to check menu item 38.
        super.onResume();
        ((MainActivity) getActivity()).checkMenuItem(38);
    }
}
