/*
 * Fragment for the group message screen: onCreate loads the account, school and group user from
 * local databases and reads a school flag deciding whether students may create groups.
 * onCreateView builds the pager, hidden tabs and an indefinite no-connection snackbar. Socket
 * events arrive through the ApiCallback methods, forwarded by GroupMessageSocketClient; most
 * refresh the list, and some post GroupMessageRunnable work to the UI thread. The dialog field
 * holds the empty-state dialog, which several callbacks dismiss. onActivityResult handles a
 * finished group creation by reloading the group list and optionally jumping to an existing group.
 */
package app.groupmessage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.ToolbarActivity;
import app.accountdb.AccountDao;
import app.accountdb.MessageDao;
import app.accountdb.StudentDatabase;
import app.api.ApiClient;
import app.media.MediaTask;
import app.download2.EnrolmentPagerAdapter;
import app.MultiTypeCallback;
import app.homework.PageChangeListener;
import app.model.BusRoute;
import app.model.MessageGroup;
import app.model.SchoolInfo;
import app.model.UserInfo;
import app.holder.ObjectHolder;
import app.request.JsonRequest;
import com.android.volley.DefaultRetryPolicy;
import com.google.android.material.snackbar.Snackbar;
import app.socket.ConnectionRunnable;
import app.tasks.IntTaskRunnable;
import app.tasks.MultiTaskRunnable;
import app.util.StringUtils;
import app.websocket.WebSocketConnection;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.material.tabs.TabLayout;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the group message pager and drives the shared GroupMessageSocketClient. It registers itself as the
 * client's listener on every resume.
 */
public class GroupMessageFragment extends Fragment implements ApiCallback, ViewPager.OnPageChangeListener, GroupLifecycleListener {

    /**
     * Re-read from getInstance before each use, because the shared client is replaced when the
     * account changes.
     */
    public GroupMessageSocketClient socketClient;
    public GroupMessageManager groupManager;
    public String title;
    /**
     * Empty-state dialog created by GroupMessageRunnable; dismissed by onLoadFailed,
     * onLoadComplete and onFinished when not null.
     */
    public Dialog dialog;
    public CoordinatorLayout parent;
    public Snackbar snackbar;
    public EnrolmentPagerAdapter adapter;
    public TabLayout tabLayout;
    public ViewPager viewpager;
    public String snackbarText;
    public String subtitle;
    public AccountDao accountDao;
    public MessageDao dataStore;
    public BusRoute account;
    public SchoolInfo schoolInfo;
    public MyApplication app;
    public UserInfo userInfo;
    public int accountId;
    public int user;
    /**
     * 1 when the school flag GroupMessageAllowStudentToCreate is exactly "1", otherwise 0; it
     * changes how onFinished behaves.
     */
    public int canCreateGroup = 0;
    /**
     * Tracks whether the no-connection snackbar counts as shown; onCreateView and
     * GroupMessageRunnable set it false.
     */
    public boolean status;
    /**
     * Set in onDestroy and checked by GroupMessageRunnable, because runnables posted earlier can
     * still run after destruction.
     */
    public boolean destroyed;
    public int newGroupId;

    /**
     * Relies on adapter, which exists only after onCreateView has run.
     */
    public final void refreshList() {
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onPageSelected(int position) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onLoadFailed() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }

    }

    /**
     * Socket callbacks can arrive off the UI thread, so the work is posted through runOnUiThread.
     * Nothing is posted when no activity is attached.
     */
    @Override
    public final void onResponse(int code, String reason) {
        if (this.getActivity() == null) {
            return;
        }
        // Ordinal 1 makes the runnable refresh the list and ask the socket client to fetch
        // messages.
        this.getActivity().runOnUiThread(new GroupMessageRunnable(this, 1));
    }

    @Override
    public final void onStarted() {
        this.refreshList();
    }

    @Override
    public final void onFinished() {
        String tag = MyApplication.appTag;
        // While students may create groups, the empty dialog is left open here and a group info
        // request is sent instead.
        if (this.dialog != null && this.canCreateGroup == 0) {
            this.dialog.dismiss();
        }

        if (this.canCreateGroup == 1) {
            ArrayList groupIds = new ArrayList();

            MessageGroup group;
            // Collects the groupId of each group from listMessageGroups(accountId, 0); for groups
            // 3 and 8 the request carries GroupIDList [3,8].
            for(Iterator groups = this.dataStore.listMessageGroups(this.userInfo.accountId, 0).iterator();
                groups.hasNext();
                groupIds.add(group.groupId)) {
                group = (MessageGroup)groups.next();
            }

            GroupMessageManager manager = this.groupManager;
            int intranetUserId = this.userInfo.intranetUserId;
            SchoolInfo school = this.schoolInfo;
            String sessionId = MyApplication.getSessionId(this.accountId, this.app);
            MyApplication application;
            // The ApiClient takes the AES key from the manager's application, and buildRequest
            // turns the JSON text into the body that is posted.
            ApiClient client = new ApiClient((application = manager.application).getAesKey());
            JSONObject request = new JSONObject();
            try {
                JSONObject body = new JSONObject();
                body.put("UserID", intranetUserId);
                body.put("GroupIDList", new JSONArray(groupIds));
                JSONObject eclassRequest = new JSONObject();
                eclassRequest.put("Request", body);
                eclassRequest.put("RequestMethod", "GetTargetGroupInfoForMessaging");
                eclassRequest.put("SessionID", sessionId);
                request.put("eClassRequest", eclassRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            request.toString();
            String requestTag = MyApplication.appTag;
            JSONObject requestBody = client.buildRequest(request.toString());
            // The path is appended to school.serverUrl. MediaTask 13 hands the reply to the
            // manager.
            JsonRequest jsonRequest = new JsonRequest(StringUtils.buildString(new StringBuilder(), school.serverUrl, "eclassappapi/index.php"), requestBody,
                    new MediaTask(13, manager, client, school, false), new MultiTypeCallback(29, manager), 0);
            // Volley's policy: a 20000 ms timeout, one retry, and backoff multiplier 1.0, so the
            // retry also waits 20 s.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
            ObjectHolder.getInstance(application).registerCallback(jsonRequest);
        }

        this.refreshList();
    }

    @Override
    public final void onCancelled() {
        if (this.getActivity() == null) {
            return;
        }
        // Ordinal 0 dismisses a shown snackbar and shows the empty dialog when the user has no
        // groups.
        this.getActivity().runOnUiThread(new GroupMessageRunnable(this, 0));
    }

    /**
     * Posts to the main looper, so this may be called from any thread.
     */
    @Override
    public final void onError(Exception error) {
        (new Handler(Looper.getMainLooper())).post(new MultiTaskRunnable(3, this, error, false));
    }

    @Override
    public final void onLoadComplete() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }

    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onProgress(int code) {
        String tag = MyApplication.appTag;
        // Code 5 arrives when the server sends updateGroupInfoForGroupMembers, via the client's
        // onItemSelected; it re-requests the group list if connected, or reconnects otherwise.
        // Other codes are ignored.
        if (code == 5) {
            this.socketClient = GroupMessageSocketClient.getInstance(this.userInfo, this.app);
            if (this.socketClient.connected) {
                this.socketClient.requestGroupList();
            } else {
                this.socketClient.connect();
            }
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        // Without arguments both ids stay 0, and the account lookup below uses id 0.
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.accountId = arguments.getInt("AppAccountID");
            this.user = arguments.getInt("AppStudentID");
        }

        // Needs an attached activity; everything below depends on the account found by
        // AppAccountID.
        this.app = (MyApplication)this.getActivity().getApplicationContext();
        this.accountDao = new AccountDao(this.app);
        this.account = this.accountDao.getAccount(this.accountId);
        this.schoolInfo = this.accountDao.getSchoolByCode(this.account.destination);
        StudentDatabase flags = new StudentDatabase(this.app, 3);
        flags.getSchoolFlagValue(this.account.destination, "GroupMessage_ShowOneToOne");
        // Only the create flag's value is used; canCreateGroup stays 0 when the flag is missing or
        // not "1".
        String allowCreate = flags.getSchoolFlagValue(this.account.destination, "GroupMessageAllowStudentToCreate");
        if (allowCreate != null && allowCreate.equals("1")) {
            this.canCreateGroup = 1;
        }

        this.dataStore = new MessageDao(this.getActivity(), 2);
        this.userInfo = this.dataStore.getGroupUserInfoByStudent(this.user);
        this.groupManager = new GroupMessageManager(this.userInfo, this.app);
        // The fragment becomes the manager's loading tracker, so load results come back to
        // onLoadComplete and onLoadFailed.
        this.groupManager.loadingTracker = this;
        this.title = this.getActivity().getString(R.string.group_message_title);
        this.subtitle = this.getActivity().getString(R.string.group_message_subtitle);
        this.snackbarText = this.getActivity().getString(R.string.no_connection);
        this.destroyed = false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_group_message_pager, container, false);
        this.parent = root.findViewById(R.id.parent);
        Toolbar toolbar = root.findViewById(R.id.toolbar);
        this.viewpager = root.findViewById(R.id.viewpager);
        this.tabLayout = root.findViewById(R.id.tabLayout2);
        if (this.canCreateGroup == 0) {
            this.tabLayout.setVisibility(View.GONE);
        }

        this.tabLayout.setVisibility(View.GONE);
        toolbar.setTitle(this.getString(R.string.group_message));
        StringUtils.setupToolbar((ToolbarActivity)this.getActivity(), toolbar, R.drawable.ic_menu_white, true);
        ViewPager pager = this.viewpager;
        TabLayout tabs = this.tabLayout;
        FragmentManager childManager = this.getChildFragmentManager();
        this.adapter = new EnrolmentPagerAdapter(this, childManager, 7);
        pager.setAdapter(this.adapter);
        tabs.setupWithViewPager(pager);
        pager.addOnPageChangeListener(this);
        PageChangeListener pageListener = new PageChangeListener(this, pager, 3);
        pager.addOnPageChangeListener(pageListener);
        // Duration -2 is Snackbar.LENGTH_INDEFINITE, so it stays until dismissed; the action has
        // no click handler.
        this.snackbar = Snackbar.make(this.parent, this.snackbarText, -2);
        this.snackbar.setAction("Action", null);
        TextView tv = this.snackbar.getView().findViewById(R.id.snackbar_text);
        // -1 is the ARGB int for opaque white.
        tv.setTextColor(-1);
        this.status = false;
        return root;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
        // Calling getInstance with this fragment's user keeps the client for the same account
        // rather than replacing it.
        this.socketClient = GroupMessageSocketClient.getInstance(this.userInfo, this.app);

        WebSocketConnection connection = (WebSocketConnection) this.socketClient.socket;
        // Mode 1 is posted to the connection's handler thread only when the connection holds a raw
        // socket object.
        if ((Socket) connection.socket != null) {
            ((Handler) connection.handler).post(new ConnectionRunnable(connection, 1));
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                ((MainActivity)this.getActivity()).closeDrawer();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        ((MainActivity)this.getActivity()).checkMenuItem(17);
        // Redraws the pager first; the socket work below may then deliver newer data.
        this.refreshList();

        this.socketClient = GroupMessageSocketClient.getInstance(this.userInfo, this.app);
        // Reassigned on every resume so forwarded callbacks reach the fragment instance now
        // showing.
        this.socketClient.listener = this;
        if (!this.socketClient.connected) {
            WebSocketConnection connection = (WebSocketConnection) this.socketClient.socket;
            // An existing raw socket gets mode 1 on the handler thread before connect() starts a
            // connection thread, which connect skips if one is still alive.
            if ((Socket) connection.socket != null) {
                ((Handler) connection.handler).post(new ConnectionRunnable(connection, 1));
            }
            this.socketClient.connect();
        }

    }

    @Override
    public final void onRetry() {
        this.refreshList();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 110 with RESULT_OK is handled; other results are ignored.
        if(requestCode == 110 && resultCode == Activity.RESULT_OK) {
            this.newGroupId = data.getIntExtra("NewCreatedMemberAppInfoID", 0);
            data.getIntExtra("targetUserID", 0);
            String tag = MyApplication.appTag;
            boolean shouldNavigate = data.getBooleanExtra("ShouldNavigateToExistingGroup", false);
            int existingGroupId = data.getIntExtra("ExistingGroupID", -1);

            // instantiateItem returns the page fragment for each index, creating it if needed, so
            // autoOpened is reset on every page before the list reloads.
            for(int i = 0; i < this.adapter.getCount(); ++i) {
                MessageListFragment page = (MessageListFragment)this.adapter.instantiateItem(this.viewpager, i);
                page.autoOpened = false;
            }

            // A connected client asks for the group list at once; otherwise connect() starts a new
            // connection.
            this.socketClient = GroupMessageSocketClient.getInstance(this.userInfo, this.app);
            if (this.socketClient.connected) {
                this.socketClient.requestGroupList();
            } else {
                this.socketClient.connect();
            }

            // Jumps only when the result asks to navigate and gives an id other than -1: page 0 is
            // selected, and IntTaskRunnable mode 2 gets the group id after a 100 ms delay.
            if (shouldNavigate && existingGroupId != -1) {
                String navigateTag = MyApplication.appTag;
                this.viewpager.setCurrentItem(0, true);
                this.viewpager.postDelayed(new IntTaskRunnable(existingGroupId, 2, this), 100L);
            } else if (this.newGroupId != 0) {
                String newGroupTag = MyApplication.appTag;
            }

        }
    }
}
