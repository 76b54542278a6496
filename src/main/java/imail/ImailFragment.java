/*
 * Builds the iMail screen in onCreateView: the toolbar, pull-to-refresh and a web page with
 * JavaScript and DOM storage enabled. On every onResume it calls checkMenuItem(13) and sends the
 * unread-count request. Both the page URL and the request take their IDs from the fragment's
 * arguments, AppStudentID and AppAccountID, so these must be set before the fragment is shown.
 * refresh only reads the stored count into the drawer badge; reloading the page is left to
 * onRefresh.
 */
package imail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ToolbarActivity;

import app.accountdb.AccountDao;
import app.accountdb.GenericWorker;
import app.accountdb.StudentInfoDao;
import app.accountdb.UserCustFlagDao;
import app.core3.ApiRequests;
import app.groupmessage.MixedTaskHandler;
import app.request.JsonRequest;
import app.util.StringUtils;

import com.google.android.material.navigation.NavigationView;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.imail.ObservableWebView;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;

import mailbox.DetailProgressHolder;

/**
 * The iMail entry of MainActivity's drawer: the student's iMail page (user cust flag "iMail") in an
 * ObservableWebView, pulled down to reload. Each time it shows, it asks the school for the
 * student's unread mail count (GetiMailUnreadCount); the reply (GenericWorker kind 11) keeps the
 * count in MyPrefsFile (unreadIMailCount) and refresh shows it on the drawer item's badge.
 */
public class ImailFragment extends DetailProgressHolder implements SwipeRefreshLayout.OnRefreshListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_imail, container, false);
        Toolbar toolbar = view.findViewById(R.id.imail_toolbar);
        toolbar.setTitle(R.string.menu_imail);
        StringUtils.setupToolbar((ToolbarActivity) getActivity(), toolbar, R.drawable.icon_nav_drawer_menu, true);
        refreshLayout = view.findViewById(R.id.imail_refresh);
        refreshLayout.setOnRefreshListener(this);
        ObservableWebView page = view.findViewById(R.id.imail_webview);
        page.setOnScrollChangedCallback(new MixedTaskHandler(2, this));
        // A plain WebViewClient keeps links loading inside this view instead of handing them to a
        // browser app.
        page.setWebViewClient(new WebViewClient());
        page.getSettings().setJavaScriptEnabled(true);
        page.getSettings().setDomStorageEnabled(true);
        webView = page;
        // With no iMail URL stored for the student, the page stays blank, and pulling to refresh
        // then reloads nothing.
        String url = new UserCustFlagDao(getContext()).getCustFlagUrl(getArguments().getInt("AppStudentID"), "iMail");
        if (url != null)
            webView.loadUrl(url);
        return view;
    }

    @Override
    public void onRefresh() {
        webView.reload();
        // The spinner is stopped at once, not when the reload finishes.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            ((MainActivity) getActivity()).openDrawer();
        return super.onOptionsItemSelected(item);
    }

    public static void updateUnreadCount(ImailFragment fragment) {
        fragment.refresh();
    }

    public void refresh() {
        MainActivity activity = (MainActivity) getActivity();
        // The count is 0 when none has been stored yet, so the badge is then set from "0".
        int unread = activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getInt("unreadIMailCount", 0);
        activity.setMenuBadge((NavigationView) activity.findViewById(R.id.navigationView), R.id.imail, String.valueOf(unread), false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).checkMenuItem(13);
        MyApplication app = (MyApplication) getActivity().getApplicationContext();
        int accountId = getArguments().getInt("AppAccountID");
        AccountDao accounts = new AccountDao(app);
        String url = accounts.getSchoolByCode(accounts.getAccount(accountId).destination).baseUrl + "eclassappapi/index.php";
        // The same GenericWorker serves as both the success and the error listener of the request,
        // and it gets the preferences editor for storing the count.
        GenericWorker reply = new GenericWorker(11, this, getActivity().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit(), false);
        StringUtils.addRequest(app, new JsonRequest(url, ApiRequests.buildUnreadMailCountRequest(new StudentInfoDao(app).getStudentByStudentId(getArguments().getInt("AppStudentID")), MyApplication.getSessionId(accountId, app)), reply, reply));
    }
}
