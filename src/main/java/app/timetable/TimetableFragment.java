/*
 * Shows the student's timetable page in a WebView fragment. onCreate reads the student ID from the
 * arguments, looks up the stored timetableUrl for it, and checks whether the web view is enabled.
 * onCreateView either returns a placeholder or configures the toolbar and WebView and loads the
 * URL. The host activity must be both a MainActivity and a ToolbarActivity.
 */
package app.timetable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;

import app.accountdb.UserCustFlagDao;

import app.ToolbarActivity;

import app.payment.SwitchingWebChromeClient;

import app.util.AppUtils;

import app.util.StringUtils;

public class TimetableFragment extends Fragment {

    public MyApplication app;
    public WebView webView;
    public ProgressBar progressBar;
    public String url;
    public int studentId;
    public boolean useWebView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        Bundle arguments = getArguments();
        // With no arguments, studentId stays 0, and the URL lookup below uses 0.
        if(arguments != null) {
            final int userId = arguments.getInt("AppAccountID");
            studentId = arguments.getInt("AppStudentID");
        }
        app = (MyApplication) getActivity().getApplicationContext();
        UserCustFlagDao dao = new UserCustFlagDao(app);
        // The stored URL is used as it is, with no language or student parameters added. A null
        // result means nothing is loaded.
        url = dao.getCustFlagUrl(studentId, "timetableUrl");
        useWebView = AppUtils.isWebViewEnabled();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without the web view, show a placeholder page instead.
        if(!useWebView)
            return AppUtils.createPlaceholderView(inflater, container, (ToolbarActivity) getActivity(), container.getResources().getString(R.string.setup_item_timetable), R.drawable.icon_nav_drawer_menu);

        // Only this path sets webView and progressBar; on the placeholder path they stay null.
        View view = inflater.inflate(R.layout.setup_tab, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        webView = view.findViewById(R.id.setupWebView);
        progressBar = view.findViewById(R.id.setupProgressBar);
        toolbar.setTitle(R.string.setup_item_timetable);
        StringUtils.setupToolbar((ToolbarActivity) getActivity(), toolbar, R.drawable.icon_nav_drawer_menu, true);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.requestFocus();
        webView.setWebChromeClient(new SwitchingWebChromeClient(17, this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // 2 is WebSettings.LOAD_NO_CACHE, so the timetable is fetched from the network rather than
        // from the cache.
        webView.getSettings().setCacheMode(2);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        if(url != null)
            webView.loadUrl(url);

        return view;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Home opens the drawer but still returns the superclass result rather than true.
        if (item.getItemId() == android.R.id.home)
            ((MainActivity) getActivity()).openDrawer();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        // Each resume asks the host MainActivity to check menu item 7.
        super.onResume();
        ((MainActivity) getActivity()).checkMenuItem(7);
    }
}
