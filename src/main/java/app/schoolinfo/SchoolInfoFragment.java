/*
 * Shows a school information page in a WebView for one student. onCreate reads the student ID,
 * checks the network once, loads the language when online, and builds the URL from the student's
 * "schoolInfoUrl" flag. When offline, onCreateView returns a no-network view. Otherwise it
 * inflates the web view layout, sets up the toolbar, configures the WebView with JavaScript, DOM
 * storage and zoom, and loads the URL when one was built. Each resume calls checkMenuItem(8) on
 * the MainActivity.
 */
package app.schoolinfo;

import app.download2.WebDownloadListener;
import app.accountdb.UserCustFlagDao;
import app.payment.BackKeyListener;
import app.payment.SwitchingWebChromeClient;
import app.payment.WebViewClientImpl;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.ToolbarActivity;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.bumptech.glide.c_2;

import app.util.AppUtils;
import app.util.StringUtils;

/**
 * Silences the lint warning for the setJavaScriptEnabled(true) call in onCreateView.
 */
@SuppressLint({"SetJavaScriptEnabled"})
public class SchoolInfoFragment extends Fragment
{
    public int studentId;
    public View rootView;
    public ProgressBar progressBar;
    public WebView webView;

    public String url;
    public UserCustFlagDao dbHelper;
    public MyApplication app;

    public boolean networkReady;

    public SchoolInfoFragment()
    {}

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setHasOptionsMenu(true);

        // The cast requires the application object to be a MyApplication.
        app = (MyApplication)getActivity().getApplicationContext();
        dbHelper = new UserCustFlagDao(app);

        // Arguments are used without a null check, so the fragment must be created with a bundle
        // holding AppStudentID.
        BaseBundle arguments = getArguments();
        arguments.getInt("AppAccountID");
        studentId = arguments.getInt("AppStudentID");

        // Network state is read once here, and onCreateView reuses it.
        networkReady = AppUtils.isNetworkReady();
        if (this.networkReady)
        {
            c_2.loadLanguage(this.app);
        }

        // For a flag value X, the url is X + "&parLang=" + c_2.V() + "&AppType=S". A null flag
        // leaves the url null, so no page is loaded.
        String flagUrl = dbHelper.getCustFlagUrl(studentId, "schoolInfoUrl");
        url = flagUrl == null ? null : flagUrl + "&parLang=" + c_2.V() + "&AppType=S";
        String tag = MyApplication.tag;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle)
    {
        ToolbarActivity activity;
        String title;

        // Offline, a no-network view is returned and rootView, progressBar and webView stay null.
        if (!this.networkReady)
        {
            activity = (ToolbarActivity)getActivity();
            String tag = MyApplication.tag;

            title = this.getString(R.string.title_school_info);

            return AppUtils.createNoNetworkView(layoutInflater, container, activity, title, R.drawable.ic_menu_back);
        }

        rootView = layoutInflater.inflate(R.layout.fragment_webview, container, false);
        progressBar = rootView.findViewById(R.id.progressbar);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        // Only the progress bar tint depends on the whitelist; the title is the same either way.
        if (MyApplication.whitelistedNames.contains("S"))
        {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(app.getResources().getColor(R.color.eeeeee_640040_color, null)));
        }

        toolbar.setTitle(this.getString(R.string.title_school_info));

        StringUtils.setupToolbar((ToolbarActivity)this.getActivity(), toolbar, R.drawable.ic_menu_back, true);

        this.webView = this.rootView.findViewById(R.id.webview);
        this.webView.requestFocus();
        // These are the same handler types as in EnrolmentFragment2, built with this fragment and
        // different numeric codes.
        this.webView.setWebChromeClient(new SwitchingWebChromeClient(9, this));
        this.webView.setOnKeyListener(new BackKeyListener(4));

        this.webView.setWebViewClient(new WebViewClientImpl(8, this));
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setAllowFileAccess(true);
        // 2 is WebSettings.LOAD_NO_CACHE, so pages always come from the network.
        this.webView.getSettings().setCacheMode(2);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.setDownloadListener(new WebDownloadListener(1, this));
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        this.webView.getSettings().setDisplayZoomControls(false);

        String configUrl = this.url;

        // url is null when the schoolInfoUrl flag was missing, and the WebView then stays blank.
        if (configUrl != null)
        {
            this.webView.loadUrl(configUrl);
        }

        return this.rootView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // Home opens the drawer, but the item still goes to super, so this method does not
        // consume it.
        if (menuItem.getItemId() == android.R.id.home)
        {
            ((MainActivity)getActivity()).closeDrawer();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onResume()
    {
        // Each resume casts the host to MainActivity, so the fragment must live in one.
        super.onResume();
        ((MainActivity)getActivity()).checkMenuItem(8);
    }
}
