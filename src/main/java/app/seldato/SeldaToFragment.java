/*
 * Displays a per-student web page in a WebView, with a toolbar whose home button goes back.
 * onCreate reads the student id from optional arguments and fetches the student record and a
 * configured URL. It then appends the language code, student number and app type to that URL.
 * onCreateView shows a placeholder when the feature is unsupported, and otherwise configures the
 * WebView and loads the URL. A dialog helper and the permission-result callback use the same
 * request codes, 1 and 2.
 */
package app.seldato;

import app.model.StudentInfo;
import app.accountdb.StudentInfoDao;
import app.accountdb.UserCustFlagDao;
import app.classroom.PermissionRequestListener;
import app.download2.WebDownloadListener;
import app.payment.BackKeyListener;
import app.payment.SwitchingWebChromeClient;
import app.payment.WebViewClientImpl;
import app.ToolbarActivity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.bumptech.glide.c_2;

import app.util.AppUtils;

import app.util.StringUtils;

public class SeldaToFragment extends Fragment {

	/**
	 * Stays null when nothing is configured under "seldaToKGUrl"; loading is skipped in that case.
	 */
	public String url;
	public UserCustFlagDao urlConfig;
	public StudentInfo student;
	public MyApplication app;
	public int studentId;
	public ProgressBar progressBar;
	public boolean supported;
	public WebView webView;

	public SeldaToFragment() {
		// Required empty public constructor
	}
	
	/**
	 * Codes 1 and 2 both use the permission-denied text, and any other code leaves the message
	 * empty. The OK button's listener receives the same code and this fragment.
	 */
	public final void showErrorDialog(int i) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		String msg = "";

		builder.setPositiveButton(R.string.general_ok, new PermissionRequestListener(i, 6, this));
		if (i == 1) {
			msg = getString(R.string.general_permission_denied_message);
		} else if (i == 2) {
			msg = getString(R.string.general_permission_denied_message);
		}
		StringUtils.setDialogMessage(builder, msg, false);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		Bundle b = getArguments();

		// Without arguments, studentId keeps its default of 0 and both lookups below use 0.
		if (b != null) {
			b.getInt("AppAccountID");
			studentId = b.getInt("AppStudentID");
		}

		app = (MyApplication) getActivity().getApplicationContext();

		urlConfig = new UserCustFlagDao(app);

		StudentInfoDao studentInfoDao = new StudentInfoDao(app);
		// The student is looked up before the URL, and it must be non-null whenever a URL exists,
		// since its student number is appended.
		student = studentInfoDao.getStudentByStudentId(studentId);

		url = urlConfig.getCustFlagUrl(studentId, "seldaToKGUrl");
		if (url != null) {
			// c_2.V() is appended as returned, with no mapping to "en" or "b5". It is read before
			// c_2.loadLanguage runs further down. The URL also gets "&AppType=S"; for example
			// "…?a=1" becomes "…?a=1&parLang=<V()>&StudentID=123&AppType=S".
			url += "&parLang=" + c_2.V()
					+ "&StudentID=" + student.studentNumber
					+ "&AppType=S";
		}

		supported = AppUtils.isSupported();

		if (supported) {

			c_2.loadLanguage(app);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Returning here leaves webView and progressBar null for this instance.
		if (!supported) {
			return AppUtils.createUnsupportedView(inflater, container, (ToolbarActivity) getActivity(),
					container.getResources().getString(R.string.seldato_title), R.drawable.hamburger);
		}

		// Inflates the fragment_eportcard layout, whose views have the ids progressBar and web.
		View view = inflater.inflate(R.layout.fragment_eportcard, container, false);

		progressBar = view.findViewById(R.id.progressBar);

		webView = view.findViewById(R.id.web);


		Toolbar toolbar = view.findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.seldato_title);

		StringUtils.setupToolbar((ToolbarActivity) getActivity(), toolbar, R.drawable.hamburger, true);

		webView.setWebViewClient(new WebViewClientImpl(9, this));
		webView.requestFocus();
		webView.setWebChromeClient(new SwitchingWebChromeClient(14, this));
		webView.setOnKeyListener(new BackKeyListener(6));
		webView.getSettings().setJavaScriptEnabled(true);
		// for window.open()
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// for local storage
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowFileAccess(true);

		// Caching is off, so each load fetches the page again.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);

		// Pinch zoom works, while the on-screen zoom buttons are hidden.
		webView.getSettings().setDisplayZoomControls(false);

		webView.setDownloadListener(new WebDownloadListener(4, this));

		if (url != null) {
			webView.loadUrl(url);
		}
		return view;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			// Home triggers the activity's back handling instead of opening a drawer; the host
			// must be a ToolbarActivity.
			case android.R.id.home:
				((ToolbarActivity) getActivity()).onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Request codes 1 and 2 match the codes showErrorDialog distinguishes. An empty
		// grantResults, as Android delivers for a cancelled request, is skipped.
		if (requestCode == 1) {

			if (grantResults.length > 0) {

				int permissionCheckWES = grantResults[0];
			}
		} else if (requestCode == 2) {

			if (grantResults.length > 0) {

				int permissionCheckWES = grantResults[0];

			}
		}
	}
}
