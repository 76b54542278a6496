/*
 * Shows a student-specific web page inside a WebView, with a toolbar and a refresh button.
 * onCreate looks up the student and reads a per-student configured URL, then appends a language
 * code and the student number to it. onCreateView then either returns a placeholder view, when
 * AppUtils reports the feature unsupported, or sets up the WebView and loads that URL. The refresh
 * item reloads the same URL, and onResume asks the host MainActivity to check its drawer item.
 */
package app.lanratro;

import app.model.StudentInfo;
import app.accountdb.StudentInfoDao;
import app.accountdb.UserCustFlagDao;
import app.download2.WebDownloadListener;
import app.payment.BackKeyListener;
import app.payment.SwitchingWebChromeClient;
import app.payment.WebViewClientImpl;
import app.ToolbarActivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
public class LanraTroFragment extends Fragment {

	/**
	 * Read from the "AppStudentID" argument, and used as the key for both the student lookup and
	 * the configured URL lookup.
	 */
	public int studentId;
	public UserCustFlagDao urlConfig;
	public MyApplication app;
	public View rootView;
	public ProgressBar progressBar;
	public MenuItem refreshItem;
	public WebView webView;
	/**
	 * Stays null when no URL is configured for this student; every load and refresh checks for
	 * null first.
	 */
	public String url;
	/**
	 * Decided once in onCreate; when false, onCreateView returns before webView and progressBar
	 * are assigned, so both stay null.
	 */
	public boolean supported;

	public LanraTroFragment() {
		// Required empty public constructor
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The application context must be a MyApplication, or this cast throws.
		app = (MyApplication) getActivity().getApplicationContext();

		urlConfig = new UserCustFlagDao(app);

		StudentInfoDao studentInfoDao = new StudentInfoDao(app);

		// The fragment must be created with an arguments Bundle, because it is dereferenced on the
		// next line without a check.
		Bundle b = getArguments();

		b.getInt("AppAccountID");
		studentId = b.getInt("AppStudentID");

		// The student must exist whenever a URL is configured, because student.studentNumber is
		// read while building the URL.
		StudentInfo student = studentInfoDao.getStudentByStudentId(studentId);

		supported = AppUtils.isSupported();

		if (supported) {

			c_2.loadLanguage(app);
		}

		// Only an exact "en" from c_2.V() gives "en"; any other value, including one read before a
		// language is loaded, gives "b5".
		String lang = !c_2.V().equals("en") ? "b5" : "en";

		// The parameters are appended with "&", so the stored URL must already carry a query
		// string; for example "…?a=1" with student number 123 becomes
		// "…?a=1&parLang=en&StudentID=123".
		url = urlConfig.getCustFlagUrl(studentId, "lanraTroUrl");
		if (url != null) {
			url += "&parLang=" + lang
					+ "&StudentID=" + student.studentNumber;
		}
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.button_refresh_page, menu);
		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// The placeholder view uses the same title and hamburger icon as the normal toolbar.
		if (!supported) {
			return AppUtils.createUnsupportedView(inflater, container, (ToolbarActivity) getActivity(),
					container.getResources().getString(R.string.swimming_gala_title), R.drawable.hamburger);
		}

		rootView = inflater.inflate(R.layout.fragment_swimming_gala, container, false);

		progressBar = rootView.findViewById(R.id.swimming_gala_progress_bar);

		Toolbar toolbar = rootView.findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.swimming_gala_title));

		StringUtils.setupToolbar((ToolbarActivity) getActivity(), toolbar, R.drawable.hamburger, true);

		webView = rootView.findViewById(R.id.swimming_gala_web_view);

		webView.requestFocus();
		webView.setWebChromeClient(new SwitchingWebChromeClient(15, this));
		webView.setOnKeyListener(new BackKeyListener(7));
		webView.setWebViewClient(new WebViewClientImpl(10, this));

		webView.getSettings().setJavaScriptEnabled(true);
		// for window.open()
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// for local storage
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowFileAccess(true);

		// With caching off, each load and each refresh fetches the page again.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);

		webView.setDownloadListener(new WebDownloadListener(5, this));

		// Pinch zoom stays available through the built-in controls, while the on-screen zoom
		// buttons are hidden.
		webView.getSettings().setDisplayZoomControls(false);

		if (url != null) {
			webView.loadUrl(url);
		}

		return rootView;
	}

	@Override
	public final void onPrepareOptionsMenu(Menu menu) {
		refreshItem = menu.findItem(R.id.action_button_refresh_page);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			// Home closes the drawer, and it requires the host activity to be a MainActivity.
			case android.R.id.home:
				((MainActivity) getActivity()).closeDrawer();
				return true;
			// The progress bar is shown before the reload; the null checks cover a missing URL and
			// the unsupported case, where no WebView was created.
			case R.id.action_button_refresh_page:
				if (url != null && webView != null) {
					progressBar.setVisibility(View.VISIBLE);
					webView.loadUrl(url);
				}
				// After a reload it returns the superclass result rather than true, so the
				// selection is not reported as consumed here.
				return super.onOptionsItemSelected(item);
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();

		MainActivity activity = (MainActivity) getActivity();

		// Runs on every resume, so returning to this fragment checks item 40 again; the host must
		// be a MainActivity.
		activity.checkMenuItem(40);
	}
}
