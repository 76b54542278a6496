/*
 * Shows a student's push messages in a swipe-to-refresh list, backed by a local message database
 * and refreshed from the school's server. onCreate loads the account, school, student and school
 * feature flags that every later step reads. onCreateView fills the list from the database and
 * then calls syncForceUpdate to post a sync request. fetchRemoteMessages queues several requests
 * and counts them in a PendingRequests instance so that one completion runnable fires after the
 * last. reloadMessages rebuilds the visible list for the current tab and category filter. The
 * fields tabIndex, filterApprovalID and edDept tie the tab bar, the category dropdown and the
 * search box together.
 */
package app.notice;

import app.model.ServiceStatus;
import app.model.Option;
import app.model.ItemEntry;
import app.model.SchoolInfo;
import app.model.StudentInfo;
import app.model.BusRoute;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;
import app.core3.ApiRequests;
import app.accountdb.AccountDao;
import app.accountdb.MessageDao;
import app.accountdb.StudentInfoDao;
import app.accountdb.StudentDatabase;
import app.accountdb.GenericWorker;
import app.accountdb.AppDatabaseHelper;
import app.util.JsonParser;
import app.store.AppSyncTask;
import app.holder.ObjectHolder;
import app.dispatch2.TaggedHandler;
import app.request.JsonRequest;
import com.android.volley.DefaultRetryPolicy;
import app.background.BackgroundTask;
import app.download.FileChooserTask;
import app.shared.AppCallbackDispatcher;
import app.album.FocusChangeHandler;
import app.album.SearchFilter;
import app.ToolbarActivity;
import app.api.ApiClient;
import task.ActionRunnable;
import app.util.StringUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.dropdownlist.DropdownListActivity;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.material.tabs.TabLayout;

import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.zetetic.database.sqlcipher.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("StaticFieldLeak")
public class PushMessageFragment extends Fragment implements OnRefreshListener {

    public MyApplication app;

    public View rootView;
    public View emptyView;
    public TextView category_text_view;
    public View filterBar;
    public SwipeRefreshLayout swipeLayout;
    public ListView listView;
    public View footerView;
    public ImageView emptyImage;
    public NetworkImageView headerImage;

    /**
     * List read from the database in onCreateView; reloadMessages does not reassign it, but reload
     * and onDestroyView check its size before starting a BackgroundTask.
     */
    public ArrayList<ItemEntry> latestPushMessageEntries;
    /**
     * List currently handed to the adapter: either the category-filtered list for tab 0 or the
     * starred query result for the other tab.
     */
    public ArrayList<ItemEntry> showPushMessages;
    public ArrayList<Option> categories;

    public int app_account_id;
    public int student_id;
    public String studentKey;
    public StudentInfo studentInfo;

    public BusRoute account;
    public SchoolInfo currentSchool;
    public StudentInfoDao database;
    public ApiClient apiClient;
    public NotifyListAdapter adapter;
    public AccountDao accountDatabase;
    public StudentDatabase settingsDatabase;
    public MessageDao messageDatabase;
    public SharedPreferences pref;

    public ObjectHolder frontColor;
    /**
     * Category used to filter the list; -1 means no filter. selectCategory resets it to -1 when
     * the id no longer matches a loaded category.
     */
    public int filterApprovalID = -1;

    /**
     * Counter for the requests sent by fetchRemoteMessages; a new instance is created on every
     * call, so earlier counts are discarded.
     */
    public PendingRequests netQueue;

    public boolean isPushMessageCategoryEnabled = false;
    public boolean isPushMessageStarredEnabled = false;
    public boolean isPushMessagePinnedEnabled = false;
    public JSONArray cachedMessageJson;

    public JSONArray cachedCategoryJson;
    public JSONArray cachedStarredJson;

    public JSONArray cachedPinnedJson;

    /**
     * Selected tab: 0 lists all messages and any other value lists starred ones. This changes the
     * query in reloadMessages and the footer text in updateFooter.
     */
    public int tabIndex = 0;


    //Search
    public SearchView edDept;

    /**
     * Search menu item whose action view holds edDept. Both stay null until onCreateOptionsMenu
     * runs, and reloadMessages checks edDept for null.
     */
    public MenuItem menu_search;

    public JsonParser lruCache;
    public JSONArray readJson;

    public ApiRequests jsonCache;

    /**
     * Refreshes the screen after new data: rebuilds the list first so that updateFooter sees the
     * new adapter contents, then clears the badge and stops the swipe spinner last.
     */
    public final void reload() {
        reloadMessages();

        if (latestPushMessageEntries.size() > 0) {
            // The same BackgroundTask is started from onDestroyView; it is skipped when the
            // initially loaded list is empty.
            new BackgroundTask(1, this).execute();
        }

        // Sent on every reload, so opening the list also clears the push badge and all shown
        // notifications.
        clearBadge();

        // add footer
        updateFooter();

        // stop the refresh animation
        swipeLayout.setRefreshing(false);

    }

    /**
     * Shows the footer with either a no-more-records note or an empty-result layout, depending on
     * the tab and whether the adapter holds any rows.
     */
    public final void updateFooter() {
        // add footer
        if (listView.getFooterViewsCount() == 0) {

            // The footer is added only once, and as not selectable, so repeated calls do not stack
            // duplicate footers and taps on it are ignored.
            listView.addFooterView(footerView, null, false);

        }


        if (footerView != null) {
            // No Result Layout
            View emptyLayout = (View) footerView.findViewById(R.id.footer_empty_result);
            ImageView icon = (ImageView) footerView.findViewById(R.id.footer_icon);
            ImageView image = (ImageView) footerView.findViewById(R.id.footer_image);
            TextView title = (TextView) footerView.findViewById(R.id.footer_name);
            TextView footermessage = (TextView) footerView.findViewById(R.id.footer_message);
            RelativeLayout layout = (RelativeLayout) footerView.findViewById(R.id.footer_empty_result);

            //Grey UI
            if (MyApplication.whitelistedNames.contains("S")) {
                title.setTextColor(app.getResources().getColor(R.color.font, null));
                footermessage.setTextColor(app.getResources().getColor(R.color.subfont, null));
                footermessage.setTypeface(Typeface.DEFAULT);
            }

            // Tab 0 shows the announcement image and two lines of text; the starred tab shows a
            // starred image and hides the second line.
            if (tabIndex == 0) {
                int resource;
                if (MyApplication.whitelistedNames.contains("S"))
                    resource = R.drawable.gr_push_announcement_big;
                else
                    resource = R.drawable.pink_push_announcement_big;
                image.setImageResource(resource);
                title.setText(app.getString(R.string.announcement_footer_no_more_records));
                footermessage.setText(app.getString(R.string.announcement_footer_empty));
                footermessage.setVisibility(View.VISIBLE);
            } else {
                int resource;
                if (MyApplication.whitelistedNames.contains("S"))
                    resource = R.drawable.gr_push_announcement_starred_big;
                else
                    resource = R.drawable.pink_push_announcement_starred_big;
                image.setImageResource(resource);
                title.setText(app.getString(R.string.announcement_footer_no_starred_message));
                footermessage.setVisibility(View.GONE);
            }

            // With no rows the empty-result layout is shown and emptyImage is made invisible;
            // otherwise the reverse. This uses the adapter's items list, which may be narrowed by
            // search, not the full list.
            if (adapter.items.isEmpty()) {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.INVISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                emptyImage.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Asks the server for push messages newer than the last successful retrieval. The stored time
     * is per account route and school key, so each student account keeps its own sync point.
     */
    public final void syncForceUpdate() {
        //force update push message interface
        String KEY_NAME = "PushMessageLatestRetrieveTime" + account.routeNumber + studentKey;

        String date = pref.getString(KEY_NAME, null);//is set after the latest date has successfully api response

        // Timestamp in milliseconds for an app-wide forced resync; the default 0 becomes the
        // epoch, and that is not after any parsed retrieval time.
        long updateTimestamp = pref.getLong("AppForceUpdatePushMessageDate", 0L);

        Date updateDate = new Date(updateTimestamp);
        // A stored value with time of day parses with the first pattern. A date-only value fails
        // it and is parsed by the second. ParsePosition makes a failure return null instead of
        // throwing.
        String[] formats = {"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd"};
        Date appDate = null;
        // When no time is stored, date is null for both patterns, appDate stays null, and the null
        // date is passed on unchanged.
        for (String s : formats) {
            SimpleDateFormat sdf = new SimpleDateFormat(s, Locale.US);
            appDate = date == null ? null : sdf.parse(date, new ParsePosition(0));
            if (appDate != null)
                break;
        }



        // If the forced-update moment is later than the last retrieval, the last-retrieval time is
        // replaced. For example, a forced update set after a sync stored earlier today makes the
        // request ask from the all-zero date instead.
        if (appDate != null && updateDate.after(appDate))//the date is greater than the current data
            date = "0000-00-00 00:00:00"; //send the date in the past


        JSONObject jsonRequest;

        jsonRequest = ApiRequests.buildPushNotificationRequest(account, date);

        // The FileChooserTask callback gets KEY_NAME, so the success path can write the new
        // retrieval time under the same preference key read above.
        JsonRequest encryptRequest = new JsonRequest(

        StringUtils.joinPath(new StringBuilder(), currentSchool.baseUrl, "eclassappapi/index.php"),

                apiClient.encodeBody(jsonRequest.toString(
                ))

                ,
                new FileChooserTask(2, this, KEY_NAME), new BusNearbyController(this, 9), 0);


        // Volley retry policy: a 20 second timeout, one retry, and a backoff multiplier of 1, so
        // the timeout is not lengthened on the retry. The other requests in this class use the
        // same policy.
        encryptRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);

        StringUtils.enqueue(app, encryptRequest);

    }

    /**
     * Rebuilds showPushMessages from the database for the current tab and category filter and
     * passes it to the adapter. The categories are reloaded first so that the filter check in
     * selectCategory uses fresh data.
     */
    public final void reloadMessages() {


        //categories
        categories = messageDatabase.listPushCategories(studentInfo.appStudentId);

        // May reset filterApprovalID to -1 before it is used in the queries below, if the selected
        // category has disappeared.
        selectCategory(filterApprovalID);

        if (tabIndex == 0) {
            showPushMessages = messageDatabase.listPushMessagesByCategory(studentInfo.appStudentId, filterApprovalID);
        } else {
            // starred messages of the student, pinned ones first
            MessageDao messageDao = messageDatabase;
            // Starred messages are read inline. The query combines the student id with IsStarred =
            // 1 and, only when categoryId is 0 or more, a CategoryID match. Rows are ordered with
            // pinned ones first and then by newest timestamp, so a filter of 4 adds " AND
            // CategoryID = 4" before the ordering.
            int appStudentId = studentInfo.appStudentId;
            int categoryId = filterApprovalID;
            // The DAO is opened here and released by releaseDatabaseQuietly after the cursor is
            // closed, so every return path must pass through both steps.
            messageDao.openDatabase();
            ArrayList<ItemEntry> starred = new ArrayList<>();
            String query = StringUtils.wrap(appStudentId, "SELECT * FROM push_message WHERE AppStudentID = ", " AND IsStarred = 1");
            query = StringUtils.concat(categoryId >= 0 ? query + " AND CategoryID = " + categoryId : query,
                    " order by IsPinned DESC, TimeStamp DESC ");
            Cursor cursor = messageDao.database.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    int messageId = cursor.getInt(cursor.getColumnIndex("MessageID"));
                    String schoolCode = cursor.getString(cursor.getColumnIndex("SchoolCode"));
                    int appAccountId = cursor.getInt(cursor.getColumnIndex("AppAccountID"));
                    String title = com.bumptech.glide.c_2.N(cursor.getString(cursor.getColumnIndex("Title")));
                    String content = com.bumptech.glide.c_2.N(cursor.getString(cursor.getColumnIndex("Content")));
                    // Timestamp.valueOf needs the yyyy-mm-dd hh:mm:ss[.f...] form and throws
                    // IllegalArgumentException for any other text in the TimeStamp column.
                    Timestamp timestamp = Timestamp.valueOf(cursor.getString(cursor.getColumnIndex("TimeStamp")));
                    int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
                    int isReadStatusSent = cursor.getInt(cursor.getColumnIndex("isReadStatusSent"));
                    int isDeleted = cursor.getInt(cursor.getColumnIndex("isDeleted"));
                    int intranetReferenceId = cursor.getInt(cursor.getColumnIndex("IntranetReferenceID"));
                    String fromModule = cursor.getString(cursor.getColumnIndex("FromModule"));
                    int rowCategoryId = cursor.getInt(cursor.getColumnIndex("CategoryID"));
                    String moduleRecordId = cursor.getString(cursor.getColumnIndex("ModuleRecordID"));
                    String attachmentUrl = StringUtils.getColumnString(cursor, "AttachmentUrl");
                    int responseNoted = cursor.getInt(cursor.getColumnIndex("ResponseNoted"));
                    Date responseNotedTime = MessageDao.parseDate(cursor.getString(cursor.getColumnIndex("ResponseNotedTime")));
                    int isImportant = cursor.getInt(cursor.getColumnIndex("IsImportant"));
                    int isStarred = cursor.getInt(cursor.getColumnIndex("IsStarred"));
                    int isPinned = cursor.getInt(cursor.getColumnIndex("IsPinned"));
                    String meetingUrl = cursor.getString(cursor.getColumnIndex("MeetingUrl"));
                    String fileAttachmentUrl = StringUtils.getColumnString(cursor, "FileAttachmentUrl");
                    String fileName = StringUtils.getColumnString(cursor, "FileName");
                    starred.add(new ItemEntry(messageId, appAccountId, appStudentId, schoolCode, intranetReferenceId,
                            title, content, timestamp, isRead, isReadStatusSent, isDeleted, fromModule, moduleRecordId,
                            attachmentUrl, responseNoted, responseNotedTime, isImportant, isStarred, isPinned,
                            meetingUrl, fileAttachmentUrl, fileName, rowCategoryId));
                } while (cursor.moveToNext());
            }
            cursor.close();
            MessageDao.releaseDatabaseQuietly();
            showPushMessages = starred;

        }

        // The unread bar is shown only when the list is non-empty and its first entry has isRead
        // other than 1; an empty list hides it.
        emptyView.setVisibility(showPushMessages.isEmpty() || showPushMessages.get(0).isRead == 1 ? View.GONE : View.VISIBLE);

        // hand the new list to the adapter, filtered by the current search text if there is one
        NotifyListAdapter listAdapter = adapter;
        ArrayList<ItemEntry> list = showPushMessages;
        // originalItems is replaced in place with the full new list, so the adapter keeps the same
        // list object while its contents change.
        ArrayList<ItemEntry> original = listAdapter.originalItems;
        original.clear();
        original.addAll(list);
        PushMessageFragment owner = (PushMessageFragment) listAdapter.fragment;
        SearchView searchView = owner.edDept;
        // edDept is null until the options menu exists. In that case the rows are copied straight
        // into items and redrawn, and an ActionRunnable is posted 200 ms later. Otherwise the list
        // is narrowed by rerunning the search filter with the current query text.
        if (searchView == null) {
            ArrayList<ItemEntry> items = listAdapter.items;
            items.clear();
            items.addAll(list);
            owner.adapter.notifyDataSetChanged();
            owner.listView.postDelayed(new ActionRunnable(5, listAdapter), 200L);
        } else {
            ((SearchFilter) owner.adapter.filter).filter(searchView.getQuery().toString());
        }


    }

    /**
     * Sends the category, noted, starred and pinned push message requests; the list is
     * reloaded once all of them have finished.
     */
    public final void fetchRemoteMessages() {
        // Runs after the queued requests are done; it is created only after they are all enqueued.
        ActionRunnable completion;


        // Each request below increments the counter before it is enqueued. Two requests are sent
        // on every call and three more depend on feature flags, so the count is between 2 and 5.
        netQueue = new PendingRequests(0);
        //GetPushCategory
        if (isPushMessageCategoryEnabled) {

            netQueue.increment();

            final String requestMethod = "PushMessageCategory";

            final String sessionID = MyApplication.getSessionId(app_account_id, app);

            final String userLogin = account.routeNumber;
            // ParLang is "en" only when c_2.V() returns "en"; any other value sends "b5".
            final boolean b5 = !com.bumptech.glide.c_2.V().equals("en");

            // Builds the shared request envelope: the base object from baseRequest gets an
            // eClassRequest holding RequestMethod, the Request fields and the SessionID. A
            // JSONException is printed and the request is still sent with whatever was added. The
            // noted, starred and pinned requests below repeat this shape.
            JSONObject root = StringUtils.baseRequest(jsonCache);
            try {
                JSONObject fields = new JSONObject();
                fields.put("UserLogin", userLogin);
                fields.put("ParLang", b5 ? "b5" : "en");

                JSONObject eClassRequest = new JSONObject();
                eClassRequest.put("RequestMethod", requestMethod);
                eClassRequest.put("Request", fields);
                eClassRequest.put("SessionID", sessionID);

                root.put("eClassRequest", eClassRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The JSON text is encoded by apiClient, which was built from the application's AES
            // key in onCreate, before it becomes the request body.
            JSONObject body = apiClient.encodeBody(root.toString());


            String url = StringUtils.joinPath(new StringBuilder(), currentSchool.baseUrl, "eclassappapi/index.php");
            JsonRequest volleyRequest = new JsonRequest(

                    url
                    ,
                    body
                    ,
                    new BusNearbyController(
                            this, 3),
                    new BusNearbyController(
                            this, 4), 0);
            // Each request gets its own pair of BusNearbyController callbacks; the number passed
            // with this tells them apart, here 3 and 4 for the category request.
            volleyRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
            StringUtils.enqueue(app, volleyRequest);


        }

        // Counted on every call, unlike the flag-gated requests.
        netQueue.increment();


        // The request is built by ApiRequests.buildDeletePushMessageRequest from the session id
        // and the account route number; its callbacks use numbers 5 and 6.
        JSONObject jsonRequest = ApiRequests.buildDeletePushMessageRequest(MyApplication.getSessionId(app_account_id, app), account.routeNumber);

        String url = StringUtils.joinPath(new StringBuilder(), currentSchool.baseUrl, "eclassappapi/index.php");

        JsonRequest encryptRequest = new JsonRequest( url,apiClient.encodeBody(jsonRequest.toString()),

                new BusNearbyController(
                        this, 5),
                new BusNearbyController(
                        this,  6), 0);

        encryptRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);

        StringUtils.enqueue(app, encryptRequest);

        // Noted-messages request, also sent on every call, with callbacks 1 and 2.
        netQueue.increment();


        // to load the noted messages
        final String requestMethod = "getUserRelatedNotedPushMessage";

        final String sessionID = MyApplication.getSessionId(app_account_id, app);

        final String userLogin = account.routeNumber;

        JSONObject root = StringUtils.baseRequest(jsonCache);
        try {
            JSONObject fields = new JSONObject();
            fields.put("UserLogin", userLogin);


            JSONObject eClassRequest = new JSONObject();
            eClassRequest.put("RequestMethod", requestMethod);
            eClassRequest.put("Request", fields);
            eClassRequest.put("SessionID", sessionID);

            root.put("eClassRequest", eClassRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject body = apiClient.encodeBody(root.toString());

        url = StringUtils.joinPath(new StringBuilder(), currentSchool.baseUrl, "eclassappapi/index.php");
        JsonRequest volleyRequest = new JsonRequest(
                url,

                body
                ,

                new BusNearbyController(
                        this, 1),
                new BusNearbyController(
                        this,  2), 0);

        volleyRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
        StringUtils.enqueue(app, volleyRequest);


        // Sent only when the school flag isPushMessageStarredEnabled was "1" in onCreate;
        // callbacks 7 and 8.
        if (isPushMessageStarredEnabled) {
            // to load the starred message
            netQueue.increment();

            final String requestMethod1 = "getUserRelatedStarredPushMessage";

            final String sessionID1 = MyApplication.getSessionId(app_account_id, app);

            final String userLogin1 = account.routeNumber;


            JSONObject root1 = StringUtils.baseRequest(jsonCache);
            try {
                JSONObject fields = new JSONObject();
                fields.put("UserLogin", userLogin1);

                JSONObject eClassRequest = new JSONObject();
                eClassRequest.put("RequestMethod", requestMethod1);
                eClassRequest.put("Request", fields);
                eClassRequest.put("SessionID", sessionID1);

                root1.put("eClassRequest", eClassRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject body1 = apiClient.encodeBody(root1.toString());


            String url1 = StringUtils.joinPath(new StringBuilder(), currentSchool.baseUrl, "eclassappapi/index.php");
            JsonRequest volleyRequest1 = new JsonRequest(

                    url1
                    ,
                    body1
                    ,
                    new BusNearbyController(
                            this, 7),
                    new BusNearbyController(
                            this, 8), 0);
            volleyRequest1.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
            StringUtils.enqueue(app, volleyRequest1);

        }

        // Sent only when the pinned flag was "1"; callbacks 13 and 0.
        if(isPushMessagePinnedEnabled){
            netQueue.increment();

            final String requestMethodPinned = "getUserRelatedPinnedPushMessage";

            final String sessionIDPinned = MyApplication.getSessionId(app_account_id, app);

            final String userLoginPinned = account.routeNumber;

            JSONObject root2 = StringUtils.baseRequest(jsonCache);
            try {
                JSONObject fields = new JSONObject();
                fields.put("UserLogin", userLoginPinned);

                JSONObject eClassRequest = new JSONObject();
                eClassRequest.put("RequestMethod", requestMethodPinned);
                eClassRequest.put("Request", fields);
                eClassRequest.put("SessionID", sessionIDPinned);

                root2.put("eClassRequest", eClassRequest);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject body2 = apiClient.encodeBody(root2.toString());

            String urlPinned = StringUtils.joinPath(new StringBuilder(), currentSchool.baseUrl, "eclassappapi/index.php");
            JsonRequest volleyRequest2 = new JsonRequest(
                    urlPinned,
                    body2,
                    new BusNearbyController(
                            this, 13),
                    new BusNearbyController(
                            this,  0), 0);
            volleyRequest2.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
            StringUtils.enqueue(app, volleyRequest2);

        }


        completion = new ActionRunnable(4, this);


        // The completion runnable is attached only after every request has been queued. If the
        // counter is already at zero or below by then, it is run here directly so the reload is
        // not lost.
        netQueue.onComplete = completion;
        if (netQueue.count <= 0)
            completion.run();

    }

    /**
     * Broadcasts a ReloadBadge intent with a PushMessage count of "0" and cancels every
     * notification this app has posted, not just push message ones.
     */
    public final void clearBadge() {
        Intent intent = new Intent("ReloadBadge");
        intent.putExtra("PushMessage", "0");
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }








    /**
     * Reads the account and student ids from the arguments and loads all data the view needs. The
     * order matters: account must be loaded before studentKey, currentSchool and the flags, which
     * all read from it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        this.app = (MyApplication) getActivity().getApplicationContext();

        Bundle args = getArguments();
        if (args != null) {
            app_account_id = args.getInt("AppAccountID");
            student_id = args.getInt("AppStudentID");
            args.getBoolean("IsFromGCM");
            // Resets IsFromGCM in the arguments bundle so that a recreated fragment reads false.
            args.putBoolean("IsFromGCM", false); // clear

        }
        // The API client is keyed with the application's AES key; fetchRemoteMessages and
        // syncForceUpdate both encode their bodies with it.
        apiClient = new ApiClient(app.getAesKey());


        accountDatabase = new AccountDao(app);
        database = new StudentInfoDao(app);
        // MessageDao and StudentDatabase are created with the value 3, while AccountDao and
        // StudentInfoDao take only the application.
        messageDatabase = new MessageDao(app, 3);

        frontColor = ObjectHolder.getInstance(app);

        lruCache = new JsonParser(15);


        jsonCache = new ApiRequests(15);

        SharedPreferences pref = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        this.pref = pref;

        settingsDatabase = new StudentDatabase(app, 3);

        //account holds the basic student info
        account = accountDatabase.getAccount(app_account_id);

        // The account's destination is used as the school code for the school lookup and as the
        // key suffix for the per-account retrieval time.
        studentKey = account.destination;
        currentSchool = accountDatabase.getSchoolByCode(studentKey);

        studentInfo = database.getStudentByStudentId(student_id);

        // The category flag is looked up by currentSchool.schoolCode, but the starred and pinned
        // flags are looked up by account.destination. Each flag is enabled only when its stored
        // value equals "1"; a missing value leaves it false.
        isPushMessageCategoryEnabled = "1".equals(settingsDatabase.getSchoolFlagValue(currentSchool.schoolCode, "PushMessageCategory"));

        String userFlag = settingsDatabase.getSchoolFlagValue(account.destination,"isPushMessageStarredEnabled");
        if (userFlag != null && userFlag.equals("1"))
            isPushMessageStarredEnabled = true;

        userFlag = settingsDatabase.getSchoolFlagValue(account.destination,"isPushMessagePinnedEnabled");
        if (userFlag != null && userFlag.equals("1"))
            isPushMessagePinnedEnabled = true;


    }





    /**
     * Adds a single copy item with id 1 to the long-press menu and colours its title red with a
     * span over the whole text.
     */
    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.add(0, 1, 0, R.string.list_menu_copy);

        MenuItem myMenu = menu.getItem(0);
        SpannableString s = new SpannableString(getResources().getString(R.string.list_menu_copy));
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_900)), 0, s.length(), 0);
        myMenu.setTitle(s);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            View view = info.targetView;
            TextView timeStamp = (TextView) view.findViewById(R.id.timeStampTv);
            TextView subject = (TextView) view.findViewById(R.id.subjectTv);
            TextView content = (TextView) view.findViewById(R.id.contentTv);
            // Copies the subject, content and time of the long-pressed row, in that order,
            // separated by blank lines, taken from the row's text views rather than from the data
            // list.
            String textToCopy = subject.getText() + "\n\n" + content.getText() + "\n\n" + timeStamp.getText();

            ClipboardManager clipboard;

            clipboard = (ClipboardManager) getContext().getSystemService(
                    Context.CLIPBOARD_SERVICE);

            // Uses the older text-only ClipboardManager setText, which the deprecation suppression
            // above covers.
            clipboard.setText(textToCopy);
        }

        // Returns the superclass result even after handling the copy item.
        return super.onContextItemSelected(item);
    }

    /**
     * A pull-to-refresh only posts the sync request; the spinner is stopped in reload.
     */
    @Override
    public final void onRefresh() {
        syncForceUpdate();
    }

    /**
     * Inflates the push message menu, shows the category item only when categories are enabled,
     * and sets up the search view in the search item's action view. After this, edDept is set, so
     * reloadMessages filters by its query instead of copying rows directly.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_push_message, menu);
        menu_search = menu.findItem(R.id.menu_push_message_search);
        menu_search.setActionView(R.layout.search_layout);
        MenuItem categoryMenu = menu.findItem(R.id.menuItemPushMessageCategory);

        if(isPushMessageCategoryEnabled)
            categoryMenu.setVisible(true);
        else
            categoryMenu.setVisible(false);

        // The action view is a RelativeLayout from search_layout that contains the SearchView with
        // id searchView.
        RelativeLayout searchWrapper = (RelativeLayout) menu_search.getActionView();
        edDept = searchWrapper.findViewById(R.id.searchView);

        SearchView.SearchAutoComplete autoComplete = edDept.findViewById(R.id.search_src_text);

        autoComplete.setHintTextColor(app.getResources().getColor(R.color.white_100, null));
        autoComplete.setTextColor(app.getResources().getColor(R.color.white_100));

        edDept.setBackgroundResource(R.drawable.search_bg);
        autoComplete.setHint(getString(R.string.search_hint));
        autoComplete.setCursorVisible(true);

        edDept.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Query text, focus change and collapse of the search item each get their own listener
        // object bound to this fragment.
        edDept.setOnQueryTextListener(new AppCallbackDispatcher(16, this));

        edDept.setOnQueryTextFocusChangeListener(new FocusChangeHandler(1, this));

        menu_search.setOnActionExpandListener(new SearchCollapseListener(0, this));
    }

    /**
     * Builds the screen, loads the list from the database and starts a server sync. It depends on
     * studentInfo, account and currentSchool being set in onCreate.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // latestPushMessageEntries may still be null here on the first creation; it is set again
        // after the database load below.
        showPushMessages = latestPushMessageEntries;

        rootView = inflater.inflate(R.layout.activity_notice, container, false);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.home_push));
        StringUtils.setupToolbar((ToolbarActivity) getActivity(), toolbar, R.drawable.homeicon_pushmsg, true);

        TabLayout tabs = (TabLayout) rootView.findViewById(R.id.tabs);
        // The tab bar exists only when starred messages are enabled; without it tabIndex stays at
        // its initial value of 0.
        if(isPushMessageStarredEnabled) {
            tabs.setVisibility(View.VISIBLE);
            tabs.addOnTabSelectedListener(new PageSelectListener(0, this));
        }
        else
            tabs.setVisibility(View.GONE);


        View emptyViewLayout = (RelativeLayout) rootView.findViewById(R.id.emptyview);

        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        listView = (ListView) rootView.findViewById(R.id.listview);

        // The footer is inflated without a parent and is attached to the list later by
        // updateFooter.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.list_no_result, null);
        emptyImage = (ImageView) rootView.findViewById(R.id.emptyImg);
        View emptyHeader = (RelativeLayout) rootView.findViewById(R.id.emptyHeader);
        category_text_view = (TextView) rootView.findViewById(R.id.category_text_view);
        emptyView = rootView.findViewById(R.id.unread_bar);
        filterBar = rootView.findViewById(R.id.filterBar);
        filterBar.setVisibility(View.GONE);

        emptyHeader.setVisibility(View.GONE);
        TextView studentNameTv = (TextView) emptyHeader.findViewById(R.id.student_info);

        headerImage = (NetworkImageView) emptyHeader.findViewById(R.id.studentPhoto);
        studentNameTv.setText(studentInfo.getDisplayName());

        // Requests the school banner; the result goes to the TaggedHandler set as task.data before
        // the request is made.
        AppSyncTask task = new AppSyncTask(account, currentSchool, app);

        task.data = new TaggedHandler(15, this);
        task.requestSchoolBanner();

        listView.setOnScrollListener(new ScrollTopListener(0, this));

        registerForContextMenu(listView);

        swipeLayout.setOnRefreshListener(this);


        if (MyApplication.whitelistedNames.contains("S")) {
            swipeLayout.setColorSchemeResources(R.color.swipe_to_refresh);
            tabs.setSelectedTabIndicatorColor(getResources().getColor(R.color.appIconColor, null));
            emptyViewLayout.setBackgroundColor(app.getColor(R.color.android_gray));

        } else {
            swipeLayout.setColorSchemeResources(R.color.swipe_refresh_color1, R.color.swipe_refresh_color2, R.color.swipe_refresh_color3, R.color.swipe_refresh_color4);
        }

        // The initial list comes from the database for the current category filter. The adapter is
        // created with this list object, and showPushMessages points to the same list.
        categories = messageDatabase.listPushCategories(studentInfo.appStudentId);
        latestPushMessageEntries = messageDatabase.listPushMessagesByCategory(studentInfo.appStudentId,filterApprovalID);

        adapter = new NotifyListAdapter(this, latestPushMessageEntries);
        showPushMessages = latestPushMessageEntries;





        listView.setAdapter(adapter);

        // Called after setAdapter so the footer reflects the freshly loaded rows.
        updateFooter();

        // Each view creation also triggers a server sync, the same as a pull-to-refresh.
        syncForceUpdate();
        return rootView;
    }


    /**
     * Leaving the fragment clears the badge and notifications once more, the same as in reload.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        clearBadge(); //Clear badge count
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // When the fragment's view is torn down, the same BackgroundTask as in reload runs, but
        // only when the initially loaded list is non-empty.
        if (latestPushMessageEntries.size() > 0) {
            new BackgroundTask(1, this).execute();
        }
    }


    /**
     * Home closes the drawer and consumes the event. The category item opens a dropdown activity;
     * that case, and any other item, falls through to the superclass.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        ArrayList<Option> options;
        ArrayList<String> labels;
        Option option;
        int selected, id = item.getItemId();

        if (id == android.R.id.home) {
            ((MainActivity) getActivity()).closeDrawer();
            return true;
        } else if (id == R.id.menuItemPushMessageCategory) {
            // Label 0 is the all-categories entry, so each category's label sits one position
            // after its option. For example, a filter matching the option at position 2 selects
            // row 3, while a filter of -1 matches nothing and leaves row 0 selected.
            options = new ArrayList<>(categories);
            labels = new ArrayList<>();
            labels.add(getString(R.string.all_category));
            selected = 0;

            for (int i = 0; i < options.size(); i++) {
                option = options.get(i);
                // Shows the option's description when c_2.V() returns "en" and its label
                // otherwise, the same rule selectCategory uses for the filter bar.
                labels.add(com.bumptech.glide.c_2.V().equals("en") ? option.description : option.label);
                if (options.get(i).value == filterApprovalID)
                    selected = i + 1;
            }

            Activity activity = requireActivity();
            ObjectHolder callback = new ObjectHolder(6, this, options);
            // The dropdown reads its rows, selected index and callback from static fields, so
            // these must be set before the activity starts. The ObjectHolder callback holds the
            // copied options list to map the chosen row back to a category.
            DropdownListActivity.items = labels;
            DropdownListActivity.mode = selected;
            DropdownListActivity.dropdownData = callback;
            activity.startActivity(new Intent(activity, DropdownListActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Marks drawer menu item 1 as checked each time the fragment resumes.
     */
    @Override
    public final void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).checkMenuItem(1);
    }

    /**
     * Applies a category filter only if approvalId is not -1 and matches a loaded category. For
     * example, 5 with no category valued 5 resets the filter to -1 and hides the bar; -1 also
     * hides it.
     */
    public final void selectCategory(int approvalId) {
        Option current = null;
        for (Option option : categories) {
            if (approvalId == option.value) {
                current = option;
                break;
            }
        }
        // The inner approvalId == -1 test can never be true here, so the branch needs both a
        // non-negative-one id and a matched option; the match guarantees current is set before it
        // is read below.
        if (approvalId != -1 && (approvalId == -1 || current != null)) {
            filterApprovalID = approvalId;
            category_text_view.setText(getString(R.string.category_filter_prefix) +
                    (com.bumptech.glide.c_2.V().equals("en") ? current.description : current.label));
            filterBar.setVisibility(View.VISIBLE);

        } else {
            filterApprovalID = -1;
            filterBar.setVisibility(View.GONE);
        }
    }

    /**
     * Reports whether the module_access_right table has a row for this student and module with
     * RecordStatus 1. A missing row, or any other status, gives false.
     */
    public final boolean hasModuleAccess(String moduleName) {
        // The shared worker is initialized with a new helper on every call before its database is
        // opened, and it is released after the cursor is closed.
        GenericWorker.initialize(new AppDatabaseHelper(app));

        String selectQuery;
        int studentID = student_id;
        SQLiteDatabase database = GenericWorker.getInstance().openDatabase();
        // The module name is bound as a query argument, while the student id is a number placed
        // directly into the SQL text.
        selectQuery = "Select * from module_access_right WHERE AppStudentID = " + studentID + " AND ModuleName = ?";

        Cursor cursorEntry = database.rawQuery(selectQuery, new String[]{moduleName});

        ServiceStatus status = null;

        // Only the first matching row is read; any further rows for the same student and module
        // are ignored.
        if (cursorEntry.moveToFirst()) {
            int recordStatus = cursorEntry.getInt(cursorEntry
                    .getColumnIndex("RecordStatus"));
            int appStudentID = cursorEntry.getInt(cursorEntry
                    .getColumnIndex("AppStudentID"));

            status = new ServiceStatus(moduleName, recordStatus, appStudentID);
        }
        cursorEntry.close();
        GenericWorker.getInstance().release();

        return status != null && status.recordStatus == 1;
    }


}
