package mailbox;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** The iMail screen as its page's scroll callback reads it: the page's web view and its pull-to-refresh layout. */
public class DetailProgressHolder extends Fragment {
    public WebView webView;
    public SwipeRefreshLayout refreshLayout;
}
