/*
 * Lists the user's other active groups so that a selected message can be forwarded to them.
 * onCreate reads the message record and queries the school's non-archived groups into groupItems
 * behind a "groupTitleUse" header. It then drops the source group and copies the list into
 * filteredItems. onCreateView hands groupItems to a DownloadListAdapter and wires the fab, and
 * onCreateOptionsMenu builds a styled search view whose listeners receive this fragment.
 * forwardMessage builds one JSON request per target group and sends it through the socket client;
 * after the last group in forwardGroups succeeds, it returns the count and group id to the calling
 * activity and finishes it.
 */
package app.groupmessage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import actions.ViewClickListener;
import androidx.appcompat.app.ActionBar;
import app.ToolbarActivity;
import app.accountdb.AccountDao;
import app.accountdb.AppDatabaseHelper;
import app.accountdb.GenericWorker;
import app.accountdb.MessageDao;
import app.accountdb.StudentDatabase;
import app.accountdb.UserCustFlagDao;
import app.album.DownloadListAdapter;
import app.album.FocusChangeHandler;
import app.util.BitmapHelper;
import app.helper.ActivityHelper;
import app.model.MessageGroup;
import app.model.Record;
import app.model.SchoolInfo;
import app.model.UserInfo;
import app.notice.SearchCollapseListener;
import app.core2.TaskDispatcher;
import app.util.StringUtils;

public class GroupMessageForwardFragment extends Fragment {

    // DB Controllers
    public MessageDao dbHelper;
    public AccountDao apiHelper;

    // Variables
    public int appUserInfoId, selectedMessageId, groupMessageId;
    public UserInfo currentUser;
    public SchoolInfo schoolSettings;
    /**
     * These are raw lists: groupItems mixes the "groupTitleUse" string with MessageGroup rows, so
     * readers test instanceof, and the last element of forwardGroups decides when forwardMessage
     * finishes the activity.
     */
    public ArrayList groupItems, filteredItems, forwardGroups;
    public Record forwardMessage;

    public FloatingActionButton fab;
    public MyApplication app;
    public DownloadListAdapter adapter;
    public GroupMessageSocketClient sender;
    public SearchView searchView;
    public BitmapHelper listCache;

    public GroupMessageForwardFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            appUserInfoId = getArguments().getInt("appUserInfoID");
            selectedMessageId = getArguments().getInt("selectedAppGroupMessageID");
            groupMessageId = getArguments().getInt("groupMessageID");
        }

        app = (MyApplication)getContext().getApplicationContext();
        dbHelper = new MessageDao(app,2);
        apiHelper = new AccountDao(app);
        // currentUser must be found, since its schoolCode and appUserInfoId drive the school
        // lookup and the group query below.
        currentUser = dbHelper.getGroupUserInfoByUser(appUserInfoId);
        schoolSettings = apiHelper.getSchoolByCode(currentUser.schoolCode);

        String baseUrl = MyApplication.appTag;
        GenericWorker.initialize(new AppDatabaseHelper(app));
        String strGroupMessageApiPath = new UserCustFlagDao(app).getCustFlagUrl(currentUser.userIdentifier, "groupMessageApiPath");
        if (strGroupMessageApiPath == null || strGroupMessageApiPath.isEmpty()) {
            strGroupMessageApiPath = MyApplication.appTag;
        }

        String groupMessageApiPath = MyApplication.appTag;
        String schoolFlagValue =
                new StudentDatabase(app,3).getSchoolFlagValue(currentUser.schoolCode, "GroupMessage_ShowOneToOne");

        forwardMessage = dbHelper.getGroupMessageByRecord(selectedMessageId);

        // whether one-to-one groups are enabled; the result is not used further
        boolean strGroupMessageApiPathAt = (schoolFlagValue != null) && schoolFlagValue.equals("1");

        groupItems = new ArrayList();
        filteredItems = new ArrayList();
        forwardGroups = new ArrayList();

        listCache = new BitmapHelper(14);

        groupItems.clear();

        // Load the user's active, non-archived groups of this school
        String schoolCode = schoolSettings.schoolCode;
        int userInfoId = currentUser.appUserInfoId;
        String databaseName = dbHelper.keyAlias;
        // The database is opened before the raw query and released only after the cursor has been
        // closed.
        dbHelper.openDatabase();
        ArrayList<MessageGroup> messageGroups = new ArrayList<>();
        // Rows with the same latest message time are ordered by English name when the string
        // returned by V() contains "en", and by Chinese name otherwise.
        String orderColumn = com.bumptech.glide.c_2.V().contains("en") ? "GroupEnglishName" : "GroupChineseName";
        // Single quotes in the school code are doubled so that it stays inside the SQL literal;
        // for example, a'b becomes a''b.
        String escapedSchoolCode = String.valueOf(schoolCode).replace("'", "''");
        // Only this school's and this user's groups whose GroupApiVersion is not 1 and IsArchive
        // is 0 are read; strftime('%s') turns LatestMessageDate into seconds so the newest
        // conversation comes first.
        String query = StringUtils.concat(StringUtils.concat(escapedSchoolCode, userInfoId, "SELECT * FROM message_group WHERE SchoolCode = '",
                "' AND AppUserInfoID = '",
                "' AND GroupApiVersion != '1' AND IsArchive = '0' ORDER BY strftime('%s', LatestMessageDate) DESC, "),
                orderColumn, " ASC");
        Cursor cursor = dbHelper.database.rawQuery(query, null);
        // moveToFirst returns false on an empty result, so no rows are read and messageGroups
        // stays empty.
        if (cursor.moveToFirst()) {
            do {
                int appMessageGroupId = cursor.getInt(cursor.getColumnIndex("AppMessageGroupID"));
                String chineseName = cursor.getString(cursor.getColumnIndex("GroupChineseName"));
                String englishName = cursor.getString(cursor.getColumnIndex("GroupEnglishName"));
                int groupId = cursor.getInt(cursor.getColumnIndex("GroupID"));
                Date latestMessageDate = MessageDao.parseDate(cursor.getString(cursor.getColumnIndex("LatestMessageDate")));
                int communicationMode = cursor.getInt(cursor.getColumnIndex("CommunicationMode"));
                int groupType = cursor.getInt(cursor.getColumnIndex("GroupType"));
                int groupApiVersion = cursor.getInt(cursor.getColumnIndex("GroupApiVersion"));
                int groupUserType = cursor.getInt(cursor.getColumnIndex("GroupUserType"));
                int isAllowMemberReply = cursor.getInt(cursor.getColumnIndex("IsAllowMemberReply"));
                int isArchive = cursor.getInt(cursor.getColumnIndex("IsArchive"));
                int allowReplyTime = cursor.getInt(cursor.getColumnIndex("AllowReplyTime"));
                String rowBaseUrl = MyApplication.appTag;
                // The user id and school code come from the current user and the settings rather
                // than from the row, because the query already restricts both.
                messageGroups.add(new MessageGroup(appMessageGroupId, chineseName, englishName, groupId, latestMessageDate,
                        userInfoId, schoolCode, communicationMode, groupType, groupApiVersion, groupUserType,
                        isAllowMemberReply, isArchive, allowReplyTime));
            } while (cursor.moveToNext());
        }
        cursor.close();
        MessageDao.releaseDatabase();

        // The header string is added only when at least one group was read, so an empty result
        // leaves groupItems empty.
        if (messageGroups.size() > 0) {
            groupItems.add("groupTitleUse");
            groupItems.addAll(messageGroups);
        }

        // Remove current group from list
        for (int i = 0; i < groupItems.size(); i++) {
            // The instanceof test skips the header string; the loop stops at the first group whose
            // groupId equals groupMessageId, so at most one entry is removed and the index shift
            // from remove() is never stepped over.
            if (groupItems.get(i) instanceof MessageGroup) {
                if (((MessageGroup)groupItems.get(i)).groupId == groupMessageId) {
                    groupItems.remove(i);
                    break;
                }
            }
        }

        filteredItems.clear();
        // filteredItems starts as a full copy of groupItems, header included.
        filteredItems.addAll(groupItems);

        // The socket client comes from GroupMessageSocketClient.getInstance with the current user;
        // forwardMessage reads its account and sends through it.
        sender = GroupMessageSocketClient.getInstance(currentUser,app);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.group_message_archive, menu);
        // The archive menu resource is reused here, with its new item hidden now and its edit
        // group item hidden at the end of this method.
        menu.findItem(R.id.action_new).setVisible(false);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(true);
        // The search item gets a custom layout, and the SearchView inside that layout is found by
        // id and set to show a done key.
        searchItem.setActionView(R.layout.toolbar_searchview);
        RelativeLayout searchLayout = (RelativeLayout) searchItem.getActionView();
        searchView = searchLayout.findViewById(R.id.searchView);
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        SearchView.SearchAutoComplete searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setHint(app.getResources().getString(R.string.whitelisted_search));

        // Set searchview background, icon color and font color according WhiteList.
        if (MyApplication.whitelistedNames.contains("S")) {
            ImageView icon = searchView.findViewById(R.id.search_mag_icon);
            icon.setColorFilter(app.getColor(R.color.textColorS), PorterDuff.Mode.SRC_IN);
            searchEditText.setHintTextColor(app.getResources().getColor(R.color.textColorHint));
            searchEditText.setTextColor(app.getResources().getColor(R.color.textColorHint));
            searchView.setBackgroundResource(R.drawable.background_search_whitelist);
        } else {
            searchEditText.setHintTextColor(app.getResources().getColor(R.color.colorAccent));
            searchEditText.setTextColor(app.getResources().getColor(R.color.colorAccent));
            searchView.setBackgroundResource(R.drawable.background_search);
        }

        // Change mCursorDrawableRes
        searchEditText.setCursorVisible(true);
        // The cursor drawable is set through reflection on TextView's private mCursorDrawableRes
        // field; any failure is printed and ignored, so the menu still finishes building.
        try{
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchEditText,R.drawable.shape_text_cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // init listener
        searchView.setOnQueryTextListener(new TaskDispatcher(5, this));
        // Query text, query focus and collapse events go to listener objects that are each
        // constructed with this fragment.
        searchView.setOnQueryTextFocusChangeListener(new FocusChangeHandler(6, this));
        searchItem.setOnActionExpandListener(new SearchCollapseListener(5, this));

        menu.findItem(R.id.action_edit_group).setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_groupmessage_forward, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        fab = view.findViewById(R.id.fab);
        AppBarLayout appbar = view.findViewById(R.id.appbar);

        toolbar.setTitle(getString(R.string.message_group_forwards));
        ((ToolbarActivity)getActivity()).setSupportActionBar(toolbar);
        ActivityHelper.configure(getActivity(), appbar);

        ActionBar actionBar = ((ToolbarActivity)getActivity()).getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayHomeAsUpEnabled(true);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        ActivityHelper.applyContentInsets(getActivity(), recyclerView);
        ActivityHelper.applyContentInsets(getActivity(), fab);

        DownloadListAdapter listAdapter = new DownloadListAdapter(2);
        // The adapter is given the groupItems list itself rather than a copy, so changes to that
        // list are what it shows.
        listAdapter.entries = groupItems;
        listAdapter.items = app;
        listAdapter.queuedIds = dbHelper;
        listAdapter.activity = currentUser;
        adapter = listAdapter;
        listAdapter.names = this;
        recyclerView.setAdapter(listAdapter);

        // Click on fab to send the forward message
        fab.setOnClickListener(new ViewClickListener(10, this));

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Up behaves like the back button.
            getActivity().onBackPressed();
            return true;
        }

        // The search item is consumed here so that its expanding action view handles the search.
        if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Forwards the record to the given group over the socket
    public void forwardMessage(Record messageRecord, String fileBase64, String fileExtension, MessageGroup group){
        // Each call builds one request for one target group: the target's id goes in GroupID and
        // the source group id goes in ForwardAttachmentGroupID.
        JSONObject message = new JSONObject();

        int itemType = messageRecord.type;
        int groupID = groupMessageId;
        // The sender's account is cast to UserInfo, and its school code and intranet user id go
        // into the request.
        UserInfo user = (UserInfo) sender.account;
        String content = "";
        int contentBase64Encoded = 0;

        try {
            // The record's name is sent as UTF-8 text encoded in Base64 with Base64Encoded set to
            // 1; if the charset were rejected, the raw name would be sent with the flag left at 0.
            content = Base64.encodeToString(messageRecord.name.getBytes("UTF-8"), Base64.DEFAULT);
            contentBase64Encoded = 1;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            content = messageRecord.name;
        }

        // The record's date is formatted in US locale with a 24-hour clock, so 2 pm prints as
        // 14:00:00.
        String forwardTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(messageRecord.date).toString();
        // A record kind of 1 sends IsFirstForward 0, and any other kind sends 1;
        // ForwardAttachmentMessageID below carries the record's type field.
        int isFirstForward = messageRecord.kind == 1 ? 0 : 1;

        try {
            message.put("RequestMethod", "saveGroupMessageWithAttachmentByWebSocket");
            message.put("SchoolCode", user.schoolCode);
            message.put("GroupID", group.groupId);
            message.put("IntranetUserID", user.intranetUserId);
            message.put("RecordType", messageRecord.description);
            message.put("Content", content);
            message.put("Base64Encoded", contentBase64Encoded);
            message.put("AttachmentData", fileBase64);
            message.put("AttachmentDataExt", fileExtension);

            message.put("ForwardStatus", 1);
            message.put("ForwardAttachmentMessageID", itemType);
            message.put("ForwardAttachmentGroupID", groupID);
            message.put("ForwardDateInput", forwardTime);
            message.put("LastMsgID", 0);
            message.put("IsFirstForward", isFirstForward);
        } catch (JSONException e) {
            // A JSONException is only printed, and whatever keys were put before it are still
            // sent.
            e.printStackTrace();
        }


        // The activity finishes only when the send succeeds and group is the same instance (==) as
        // the last of forwardGroups. A failed send leaves the screen open.
        if (sender.sendMessage(message.toString()) && group == forwardGroups.get(forwardGroups.size() - 1)) {
            Intent result = new Intent();
            result.putExtra("numberOfForwardGroup", forwardGroups.size());

            if (forwardGroups.size() > 1) {
                result.putExtra("selectGroupID", -1);
            } else {
                result.putExtra("selectGroupID", group.groupId);
            }

            getActivity().setResult(Activity.RESULT_OK,result);
            getActivity().finish();
        }
    }
}
