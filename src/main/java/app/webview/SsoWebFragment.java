/*
 * Shows a web page for one student inside a WebView. onCreate reads the student ID from the
 * arguments, loads the student record and a stored URL flag, and builds the request URL.
 * onCreateView then either returns a placeholder when the feature is unavailable or configures the
 * WebView and loads that URL. The isAvailable flag set in onCreate is shared state that
 * onCreateView depends on, and the host activity must be MainActivity because onResume and the
 * home button cast to it.
 */
package app.webview;

import app.ToolbarActivity;
import app.accountdb.StudentInfoDao;
import app.accountdb.UserCustFlagDao;
import app.model.StudentInfo;
import app.payment.BackKeyListener;
import app.payment.SwitchingWebChromeClient;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.c_2;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;

import app.util.AppUtils;

import app.util.StringUtils;

import app.text.TextBuilder;

public class SsoWebFragment extends Fragment {
    public MyApplication app;
    public boolean isAvailable;
    public UserCustFlagDao myDB;
    public ProgressBar progressBar;
    public View rootView;
    /**
     * Read from the AppStudentID argument; stays 0 when there are no arguments.
     */
    public int studentId;
    public StudentInfo student;
    public String url = "";
    public WebView webView;

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            args.getInt("AppAccountID");
            this.studentId = args.getInt("AppStudentID");
        }

        this.app = (MyApplication) getActivity().getApplicationContext();
        this.myDB = new UserCustFlagDao(this.app);
        // The lookup result is dereferenced below, so a student must exist for studentId or
        // onCreate throws.
        student = new StudentInfoDao(app).getStudentByStudentId(studentId);

        // The stored URL comes from the ePOSSsoUrl flag for this student; for example, a stored X
        // becomes X&parLang=<c_2.V() result>&StudentID=<student.studentId>.
        this.url = TextBuilder.of(myDB.getCustFlagUrl(studentId, "ePOSSsoUrl"), "&parLang=")
                .append(c_2.V())
                .append("&StudentID=")
                .append(student.studentId)
                .toString();

        // Decided once in onCreate. onCreateView relies on it, and the language is read only in
        // this case.
        this.isAvailable = AppUtils.isAvailable();
        if (this.isAvailable) {
            c_2.loadLanguage(this.app);
        }
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // Whether this key is in whitelistedNames chooses the menu-style title and, in the
        // available case, the tinted progress bar.
        String te = "S";

        // Without availability only a placeholder view with the toolbar is shown
        if (!this.isAvailable) {
            return AppUtils.createUnavailableView(inflater, group, (ToolbarActivity) getActivity(),
                    MyApplication.whitelistedNames.contains(te) ? getString(R.string.menu_title_epos) : getString(R.string.title_epos),
                    R.drawable.ic_menu_white);
        }
        this.rootView = inflater.inflate(R.layout.fragment_sso_web, group, false);
        this.progressBar = this.rootView.findViewById(R.id.sso_progressbar);
        this.webView = this.rootView.findViewById(R.id.sso_webview);

        Toolbar toolbar = this.rootView.findViewById(R.id.toolbar);

        if (MyApplication.whitelistedNames.contains(te)) {
            this.progressBar.setIndeterminateTintList(ColorStateList.valueOf(this.app.getResources().getColor(R.color.sso_progress_tint, null)));
        }

        if (MyApplication.whitelistedNames.contains(te)) {
            toolbar.setTitle(getString(R.string.menu_title_epos));
        } else {
            toolbar.setTitle(getString(R.string.title_epos));
        }

        StringUtils.setupToolbar((ToolbarActivity) getActivity(), toolbar, R.drawable.ic_menu_white, true);
        this.webView.setWebViewClient(new LoadUrlClient(1));
        this.webView.requestFocus();

        this.webView.setWebChromeClient(new SwitchingWebChromeClient(13, this));
        this.webView.setOnKeyListener(new BackKeyListener(5));
        // This replaces the client set a few lines above; kind 0 keeps every link inside this
        // WebView.
        this.webView.setWebViewClient(new LoadUrlClient(0));
        // Kind 0 consumes long presses, and setLongClickable(false) below disables them as well,
        // so long presses do nothing.
        this.webView.setOnLongClickListener(new LongClickHandler(0));
        this.webView.setLongClickable(false);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setAllowFileAccess(true);
        // 2 is WebSettings.LOAD_NO_CACHE: every load goes to the network and ignores cached
        // copies.
        this.webView.getSettings().setCacheMode(2);
        // Zoom works by pinch only: built-in zoom is on, but its on-screen controls are hidden.
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setDisplayZoomControls(false);

        if (this.url != null) {
            this.webView.loadUrl(url);
        }
        return this.rootView;
    }

    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // android.R.id.home is android.R.id.home. Pressing it opens the drawer, which requires the host to
        // be MainActivity.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        ((MainActivity) getActivity()).closeDrawer();
        return true;
    }

    public final void onResume() {
        // After the superclass call, passes 15 to the host's checkMenuItem; the cast requires
        // MainActivity as the host.
        super.onResume();
        ((MainActivity) getActivity()).checkMenuItem(15);
    }
}
