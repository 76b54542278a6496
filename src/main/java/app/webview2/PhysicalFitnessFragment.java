/*
 * Shows a configured web page for one student inside the main screen. onCreate loads the student
 * record and builds the page address from a stored per-student URL plus language and student
 * parameters. onCreateView then either returns an error view, when the web was unavailable at
 * creation, or sets up the toolbar and a WebView and loads that address. The WebView's progress,
 * key, page and download events go to shared helper classes that receive this fragment, and
 * WebChromeDelegate reads its public progressBar field.
 */
package app.webview2;

import app.ToolbarActivity;
import app.accountdb.StudentInfoDao;
import app.accountdb.UserCustFlagDao;
import app.download2.WebDownloadListener;
import app.model.StudentInfo;
import app.payment.BackKeyListener;
import app.payment.WebViewClientImpl;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.bumptech.glide.c_2;

import app.util.AppUtils;

import app.util.StringUtils;

@SuppressLint("SetJavaScriptEnabled")
public class PhysicalFitnessFragment extends Fragment {

    /**
     * Stays null when no stored address exists for the student, and then onCreateView loads
     * nothing into the WebView.
     */
    public String url;
    public int studentId;

    public View rootView;
    public MyApplication app;

    public UserCustFlagDao linkBuilder;
    public WebView webView;
    public ProgressBar progressBar;

    public MenuItem refreshItem;
    public boolean webEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        app = (MyApplication) getActivity().getApplicationContext();
        linkBuilder = new UserCustFlagDao(app);

        // The arguments must carry AppStudentID, which selects both the student record and the
        // stored address.
        Bundle bundle = getArguments();
        int accountId = bundle.getInt("AppAccountID");

        StudentInfoDao dao = new StudentInfoDao(app);
        studentId = bundle.getInt("AppStudentID");
        StudentInfo student = dao.getStudentByStudentId(studentId);

        // Checked only once, here. onCreateView reads this flag, so a fragment created while
        // offline keeps showing the error view until it is created again.
        webEnabled = AppUtils.isWebAvailable();

        if (webEnabled) {
            c_2.loadLanguage(app);
        }

        // The language parameter is en only when c_2.V() returns exactly en, and any other value
        // falls back to b5.
        String userInfo = c_2.V();
        String userLang = "b5";
        if (userInfo.equals("en")) {
            userLang = "en";
        }
        url = linkBuilder.getCustFlagUrl(studentId, "PhysicalFitnessUrl");
        // The extra parameters are joined with &, so a stored address such as .../fit?x=1 becomes
        // .../fit?x=1&parLang=en&StudentID=123.
        if (url != null) {
            url += "&parLang=" + userLang + "&StudentID=" + student.studentId;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // In this branch no WebView is inflated, so webView, progressBar and rootView stay null
        // for the fragment's lifetime.
        if (!webEnabled) {
            return AppUtils.createErrorView(inflater, container, (ToolbarActivity) getActivity(), getString(R.string.invalidURL), R.drawable.white_menu);
        }

        rootView = inflater.inflate(R.layout.physical_fitness_view, container, false);
        progressBar = rootView.findViewById(R.id.progress);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbarId);
        toolbar.setTitle(getString(R.string.side_bar_Physical_Fitness));
        StringUtils.setupToolbar((ToolbarActivity) getActivity(), toolbar, R.drawable.white_menu, true);

        webView = rootView.findViewById(R.id.web_view);
        webView.requestFocus();

        // Mode 0 makes the delegate cast its owner to this fragment and drive progressBar, which
        // is why progressBar is looked up before any page is loaded.
        webView.setWebChromeClient(new WebChromeDelegate(0, this));
        webView.setOnKeyListener(new BackKeyListener(14));
        webView.setWebViewClient(new WebViewClientImpl(18, this));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.setDownloadListener(new WebDownloadListener(15, this));
        webView.getSettings().setDisplayZoomControls(false);

        // With no address the WebView stays blank and its progress bar is never hidden.
        if (url != null) {
            webView.loadUrl(url);
        }
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button closes the host's drawer, and the cast requires the host activity to be
        // MainActivity.
        if (id == android.R.id.home) {
            ((MainActivity) getActivity()).closeDrawer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The refresh item is only captured here, and nothing else in this class reads it.
        this.refreshItem = menu.findItem(R.id.refresh);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).checkMenuItem(43);
    }
}
