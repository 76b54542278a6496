/*
 * Shows one web URL as a pager page and can lock or resize its parent's tab bar. onCreate reads
 * the URL and page count from its arguments. onCreateView sets up the WebView with helper clients
 * that receive this fragment, then loads the URL. The two static helpers act only when the parent
 * is an EnrolmentFragment and leave any other parent alone.
 */
package app.download2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import app.payment.BackKeyListener;
import app.payment.SwitchingWebChromeClient;
import app.payment.WebViewClientImpl;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

public class WebContentFragment extends Fragment {
	public int pageCount;
	public WebView webView;
	public ProgressBar progressBar;
	public String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        @SuppressWarnings("unused") int studentId = args.getInt("AppStudentID", 0);
		url = args.getString("Url");
        pageCount = args.getInt("PageCount");
		MyApplication app = (MyApplication) getActivity().getApplicationContext();
		com.bumptech.glide.c_2.loadLanguage(app);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.web_content_fragment, container, false);
		webView = v.findViewById(R.id.web_content);

		progressBar = v.findViewById(R.id.progressBar);
		webView.requestFocus();
		webView.setWebChromeClient(new SwitchingWebChromeClient(7, this));
		webView.setOnKeyListener(new BackKeyListener(2));
		webView.setWebViewClient(new WebViewClientImpl(6, this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowFileAccess(true);

		// Pages are always fetched fresh, never from the WebView cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); //https http

		// Without a Url argument, the WebView stays blank.
		if(url != null) {
			webView.loadUrl(url);
		}
        return v;
	}

	// Locks or unlocks the parent's tabs and swiping, e.g. while a page is loading.
	public static void setParentTabsEnabled(WebContentFragment self, boolean enable) {
		Fragment parentFragment = self.getParentFragment();
		if(parentFragment instanceof EnrolmentFragment) {
			EnrolmentFragment ef = (EnrolmentFragment) parentFragment;
			// The first child of a TabLayout is the strip holding one view per tab. Making each
			// child unclickable stops tab taps, and setEnableSwipe stops paging by swipe.
			LinearLayout tabStrip = (LinearLayout)ef.tabLayout.getChildAt(0);
			tabStrip.setEnabled(enable);
			for(int i = 0; i < tabStrip.getChildCount(); i++) {
				tabStrip.getChildAt(i).setClickable(enable);
			}
			ef.viewPager.setEnableSwipe(enable);
		}
	}


	// Expands or collapses the parent's tab bar, remembering its full height first.
	public static void setParentHeightSynced(WebContentFragment self, boolean enable) {
		Fragment parentFragment = self.getParentFragment();
		if(parentFragment instanceof EnrolmentFragment) {
			EnrolmentFragment ef = (EnrolmentFragment) parentFragment;
            // The height is captured on the first call, while the bar is still at full height. If
            // the bar has not been measured yet, the value stays 0 and is taken again on the next
            // call.
            if(ef.collapsedHeight == 0) ef.collapsedHeight = ef.tabLayout.getMeasuredHeight();
			// Expanding runs only when the bar is fully collapsed at height 0, so repeated enable
			// calls do not restart the animation; collapsing runs on every disable call.
			if (enable && ef.tabLayout.getLayoutParams().height == 0) {
				ef.animateTabBar(true);
			} else if(!enable) {
				ef.animateTabBar(false);
			}
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// For request code 4, a grant reloads the current page with popupModel=openByAndroid
		// appended. A denial, or an empty result from a cancelled request, just reloads the page.
		if (requestCode == 4) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				webView.loadUrl(webView.getUrl() + "&popupModel=openByAndroid");
			} else {
				webView.reload();
			}
		}
	}
}
