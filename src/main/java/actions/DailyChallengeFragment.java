/*
 * Shows a student's daily challenge web page in a WebView and reloads it after a long absence or a
 * change of day. onCreate builds the page address from a per-student flag read through
 * UserCustFlagDao, with the language appended. It also sets up the date format and preferences
 * that the later callbacks use. onCreateView wires the close button and the web view, then loads
 * the page. onPause records the pause time and onResume checks it, reloads when needed and clears
 * it, so the two must alternate for the hour check to work.
 */
package actions;

import app.payment.BackKeyListener;
import app.payment.SwitchingWebChromeClient;
import app.payment.WebViewClientImpl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.c_2;

import app.accountdb.UserCustFlagDao;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DailyChallengeFragment extends Fragment {
    public UserCustFlagDao api;
    public MyApplication app;
    public String challengeUrl;
    public SimpleDateFormat dateFormat;
    public String lastDate;
    public ProgressBar progressBar;
    /**
     * Set only by onResume's one-hour check and cleared at the end of every onResume, so it never
     * carries over from one resume to the next.
     */
    public Boolean reloadNeeded;
    public int studentId;
    public SharedPreferences prefs;
    public View rootView;
    public WebView webView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        this.app = (MyApplication)this.getActivity().getApplicationContext();
        this.api = new UserCustFlagDao(this.app);
        final Bundle arguments = this.getArguments();
        arguments.getInt("AppAccountID");
        // getArguments() must return a bundle or this throws NullPointerException; a missing
        // AppStudentID key yields 0.
        this.studentId = arguments.getInt("AppStudentID");
        c_2.loadLanguage(this.app);
        // c_2.loadLanguage(app) runs before c_2.V() is read. The stored URL must already contain a query
        // string for "&parLang=" to land in it.
        this.challengeUrl = this.api.getCustFlagUrl(this.studentId, "dailyChallengeUrl") + "&parLang=" + c_2.V();
        final String tag = MyApplication.appTag;
        // The format is kept in a field for reuse in onResume; lastDate marks the day of the first
        // load, which onCreateView makes.
        this.lastDate = (this.dateFormat = new SimpleDateFormat("yyyy-MM-dd")).format(new Date());
        this.reloadNeeded = Boolean.FALSE;
        this.prefs = this.app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup container, final Bundle savedInstanceState) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_daily_challenge, container, false);
        ((ImageView)this.rootView.findViewById(R.id.closeButton2)).setOnClickListener(new ViewClickListener(0, this));
        this.progressBar = this.rootView.findViewById(R.id.dailyChallengeProgressBar);
        this.webView = this.rootView.findViewById(R.id.dailyChallengeWebView);
        this.webView.setWebViewClient(new WebViewClientImpl(3, this));
        this.webView.getSettings().setJavaScriptEnabled(true);
        // Focus lets key events reach the web view, where BackKeyListener receives them.
        this.webView.requestFocus();
        this.webView.setWebChromeClient(new SwitchingWebChromeClient(3, this));
        this.webView.setOnKeyListener(new BackKeyListener(1));
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setAllowFileAccess(true);
        // No cache, so every loadUrl, including the reloads from onResume, fetches fresh content.
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.loadUrl(this.challengeUrl);
        return this.rootView;
    }

    @Override
    public final void onPause() {
        super.onPause();
        final long currentTimeMillis = System.currentTimeMillis();
        final SharedPreferences.Editor edit = this.prefs.edit();
        // Whatever was stored before, the key ends up holding this pause time, and commit() writes
        // synchronously before onPause returns.
        if (this.prefs.getLong("DailyChallengeLastTime", 0L) != 0L) {
            edit.remove("DailyChallengeLastTime");
            edit.commit();
        }
        edit.putLong("DailyChallengeLastTime", currentTimeMillis);
        edit.commit();
    }

    @Override
    public final void onResume() {
        super.onResume();
        final SharedPreferences.Editor edit = this.prefs.edit();
        final long currentTimeMillis = System.currentTimeMillis();
        // Zero means no pause has been recorded, as on the first resume after creation, so the
        // hour check is skipped.
        final long long1 = this.prefs.getLong("DailyChallengeLastTime", 0L);
        // reload when paused for more than an hour or when the day has changed
        if (long1 != 0L && currentTimeMillis - long1 > 3600000L) {
            this.reloadNeeded = Boolean.TRUE;
        }
        // The date test catches short pauses that cross midnight, which the hour check misses;
        // after the reload, lastDate moves to the new day.
        if (this.reloadNeeded || !this.dateFormat.format(new Date()).equals(this.lastDate)) {
            this.webView.loadUrl(this.challengeUrl);
            this.lastDate = this.dateFormat.format(new Date());
            final String tag = MyApplication.appTag;
        }
        this.reloadNeeded = Boolean.FALSE;
        // With the stored time removed, a later resume with no pause in between reads 0 and skips
        // the hour check.
        if (this.prefs.getLong("DailyChallengeLastTime", 0L) != 0L) {
            edit.remove("DailyChallengeLastTime");
            edit.commit();
        }
    }
}
