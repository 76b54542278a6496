/*
 * Shows one web page in a WebView under a toolbar with a back icon. onCreate reads the address
 * from the "HomeworkURL" argument, and onCreateView builds the layout and loads that address, so
 * it relies on onCreate having set url first.
 */
package app.homework2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.ToolbarActivity;
import app.util.StringUtils;

import com.ralravik.eclassstudent.R;

/** One eHomework's page: the school's HomeworkURL (with the UI language) in a WebView. */
@SuppressLint("SetJavaScriptEnabled")
public class HomeworkWebViewFragment extends Fragment {
    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments holding HomeworkURL, because getArguments()
        // is read here without a check.
        url = getArguments().getString("HomeworkURL");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_homework_web, container, false);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.ehomework);
        StringUtils.setupToolbar((ToolbarActivity) getActivity(), toolbar, R.drawable.ic_back, true);
        WebView webView = rootView.findViewById(R.id.web_view);
        // JavaScript and DOM storage are switched on so the page's scripts and web storage can
        // run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        return rootView;
    }
}
