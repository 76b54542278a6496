/*
 * Group info screen that shows a message group's title, subtitle, member count, two setting
 * switches and the member list. onCreate loads the viewing user, their membership, the group and
 * the member data from MessageDao before onCreateView runs, so the view code can read groupDetail,
 * userInfo, adminFlag and memberAdapter directly. Toggling a switch disables both and sends the
 * full settings through GroupMessageManager, which holds this fragment as its item listener;
 * onItemInserted and onItemSelected restore the switches. A local broadcast receiver lives from
 * onCreate to onDestroy, and the add button opens GroupInfoEditFragment on the back stack.
 */
package app.groupmessage;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.material.appbar.AppBarLayout;

import androidx.appcompat.app.ActionBar;
import app.ToolbarActivity;
import app.accountdb.AccountDao;
import app.accountdb.MessageDao;
import app.accountdb.StudentDatabase;
import app.background.ActionReceiver;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.model.AppGroupMember;
import app.model.Category;
import app.model.MessageGroup;
import app.model.SchoolInfo;
import app.model.UserInfo;
import app.helper.ActivityHelper;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class GroupInfoFragment extends Fragment
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ItemChangeListener {
    public RelativeLayout optionsLayout;
    public RecyclerView memberList;

    public TextView titleText;
    public TextView subtitleText;
    public TextView countText;
    public SwitchCompat permissionSwitch;
    public SwitchCompat notificationSwitch;

    public ImageView addMemberButton;

    public MessageDao database;
    public GroupInfoAdapter memberAdapter;

    /**
     * memberUsers is index-aligned with userList (one UserInfo per AppGroupMember) and
     * usersByGroup maps intranet user id to Category lists; the adapter holds these same
     * instances, so refreshData refills them rather than replacing them.
     */
    public ArrayList memberUsers;
    public LinkedHashMap usersByGroup;
    public ArrayList userList;

    public ActionReceiver updateReceiver;

    public UserInfo group;
    public AppGroupMember userInfo;
    public MessageGroup groupDetail;

    public GroupMessageManager updater;
    public MyApplication application;
    public int accountId;
    public int userInfoId;
    public int messageGroupId;
    /**
     * Becomes 1 only when the school flag GroupMessage_CreateGroup is "1"; otherwise it stays 0.
     */
    public int adminFlag;
    public ProgressBar progressBar;
    public SchoolInfo groupIcon;

    public GroupInfoFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_group_info, container, false);
        RelativeLayout rootLayout = rootView.findViewById(R.id.root_layout);

        addMemberButton = rootView.findViewById(R.id.add_member_action);
        RelativeLayout changeTitleLayout = rootView.findViewById(R.id.parent_change_title);

        titleText = rootView.findViewById(R.id.group_title);
        subtitleText = rootView.findViewById(R.id.group_subtitle);
        optionsLayout = rootView.findViewById(R.id.parent_options);
        permissionSwitch = rootView.findViewById(R.id.permission_group_message);
        notificationSwitch = rootView.findViewById(R.id.notification_group_message);
        countText = rootView.findViewById(R.id.member_count);
        memberList = rootView.findViewById(R.id.index_member_list_recyclerview);
        progressBar = rootView.findViewById(R.id.progress_bar);
        setHasOptionsMenu(true);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        AppBarLayout appBarLayout = rootView.findViewById(R.id.index_toolbar);

        ActivityHelper.applyTopInset(getActivity(), rootLayout);
        toolbar.setTitle(getString(R.string.group_info_header));
        AppUtils.applyToolbarStyle(toolbar);

        ToolbarActivity activity = (ToolbarActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        ActivityHelper.applyAppBarInset(getActivity(), appBarLayout);

        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.back_target);
        actionBar.setHomeButtonEnabled(true);
        // Grey backgrounds apply only when whitelistedNames contains "S".
        if (MyApplication.whitelistedNames.contains("S")) {
            rootLayout.setBackgroundColor(application.getResources().getColor(R.color.bg_grey_1, null));
            changeTitleLayout.setBackgroundColor(application.getResources().getColor(R.color.bg_grey_1, null));
        }
        addMemberButton.setOnClickListener(this);
        // Status 1 hides the title, subtitle and member count; any other status shows them.
        if (groupDetail.status == 1) {
            titleText.setVisibility(View.GONE);
            subtitleText.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
        } else {
            String title = groupDetail.title;
            String subtitle = groupDetail.subtitle;
            titleText.setText(title);
            subtitleText.setText(subtitle);
            updateCountText();
        }
        // Switches are checked before any listener is attached, so this initial state never
        // triggers a submit.
        permissionSwitch.setChecked(groupDetail.permissionEnabled == 1);
        notificationSwitch.setChecked(groupDetail.notificationEnabled == 1);
        // Three cases: a member with role "A" and adminFlag 1 can add members and change settings;
        // adminFlag 0 hides the settings block for everyone; any other role with adminFlag 1 sees
        // both switches disabled.
        if (userInfo.role.equals("A") && adminFlag == 1) {
            addMemberButton.setVisibility(View.VISIBLE);
            permissionSwitch.setOnCheckedChangeListener(this);
            notificationSwitch.setOnCheckedChangeListener(this);
        } else if (adminFlag == 0) {
            optionsLayout.setVisibility(View.GONE);
        } else if (adminFlag == 1) {
            permissionSwitch.setEnabled(false);
            notificationSwitch.setEnabled(false);
        }

        androidx.recyclerview.widget.DividerItemDecoration divider = new androidx.recyclerview.widget.DividerItemDecoration(application, androidx.recyclerview.widget.DividerItemDecoration.VERTICAL);
        Resources resources = getResources();
        Resources.Theme theme = getActivity().getTheme();
        Drawable dividerDrawable = resources.getDrawable(R.drawable.divider_full, theme);
        // setDrawable needs a non-null drawable, so a missing divider resource fails here with a
        // clear message.
        if (dividerDrawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        divider.setDrawable(dividerDrawable);
        memberList.setLayoutManager(new LinearLayoutManager(getActivity()));
        memberList.addItemDecoration(divider);
        // memberAdapter was built in onCreate by loadUserInfo, which runs before this view is
        // created.
        memberList.setAdapter(memberAdapter);
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is kept for the DAOs, the broadcast manager and resource lookups
        // in onCreateView.
        application = (MyApplication) getActivity().getApplicationContext();
        database = new MessageDao(application, 2);

        Bundle args = getArguments();
        // All three ids are expected in the arguments; getInt returns 0 for any missing key.
        accountId = args.getInt("AppAccountID");
        userInfoId = args.getInt("AppUserInfoID");
        messageGroupId = args.getInt("AppMessageGroupID");

        // group is the viewing user's UserInfo, userInfo their membership row in this group, and
        // groupDetail the group record itself.
        group = database.getGroupUserInfoByUser(userInfoId);
        userInfo = database.findGroupMember(messageGroupId, userInfoId);
        groupDetail = database.getMessageGroup(messageGroupId);

        updater = new GroupMessageManager(group, application);
        AccountDao accountDB = new AccountDao(application);
        // groupIcon must be loaded before loadUserInfo, because loadGroupUserMap reads its
        // schoolCode.
        groupIcon = accountDB.getSchoolByCode(group.schoolCode);
        StudentDatabase whitelistDb = new StudentDatabase(application, 3);
        // Only the value "1" sets adminFlag to 1; null or any other value leaves it at 0 on a new
        // fragment.
        String flag = whitelistDb.getSchoolFlagValue(group.schoolCode, "GroupMessage_CreateGroup");
        updater.itemListener = this;
        if (flag != null) {
            if (flag.equals("1")) {
                adminFlag = 1;
            } else {
                adminFlag = 0;
            }
        }

        loadUserInfo();
        // Listens for the local "UpdateSuccessGroupInfo" broadcast; unregistering in onDestroy
        // rather than with the view keeps the receiver for the fragment's whole life.
        updateReceiver = new ActionReceiver(7, this);
        IntentFilter filter = new IntentFilter("UpdateSuccessGroupInfo");
        LocalBroadcastManager.getInstance(application).registerReceiver(updateReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(application).unregisterReceiver(updateReceiver);
    }

    /**
     * The viewing user's own membership goes first, followed by the rest from listGroupMembers.
     * selectedPosition gets group.intranetUserId, so whichever row carries that id is shown as the
     * viewing user.
     */
    private void loadUserInfo() {
        userList = new ArrayList();
        memberUsers = new ArrayList();
        AppGroupMember admin = database.findGroupMember(messageGroupId, userInfoId);
        userList.add(admin);
        ArrayList members = database.listGroupMembers(messageGroupId, userInfoId);
        userList.addAll(members);
        memberUsers.addAll(loadUserInfos(userList));
        usersByGroup = loadGroupUserMap(memberUsers);
        // The adapter shares the list and map instances, which refreshData relies on.
        GroupInfoAdapter adapter = new GroupInfoAdapter();
        adapter.userItems = userList;
        adapter.groupItems = memberUsers;
        adapter.owner = usersByGroup;
        adapter.selectedPosition = group.intranetUserId;
        memberAdapter = adapter;
    }

    /**
     * Refills the shared list and map in the same order as loadUserInfo, then updates the count;
     * loadUserInfo must have run first, since the clears need the fields set.
     */
    public final void refreshData() {
        userList.clear();
        memberUsers.clear();
        usersByGroup.clear();
        AppGroupMember ownerGroup = database.findGroupMember(messageGroupId, userInfoId);
        userList.add(ownerGroup);
        ArrayList userList2 = database.listGroupMembers(messageGroupId, userInfoId);
        userList.addAll(userList2);
        memberUsers.addAll(loadUserInfos(userList));
        usersByGroup.putAll(loadGroupUserMap(memberUsers));
        updateCountText();
    }

    /**
     * Looks up the UserInfo for each member's userId inside one transaction, returning a list
     * index-aligned with the input; the database is opened before the loop and released after it.
     */
    public final ArrayList loadUserInfos(ArrayList users) {
        ArrayList targetUsers = new ArrayList();
        database.openDatabase();
        database.beginTransaction();
        for (int i = 0; i < users.size(); i++) {
            AppGroupMember member = (AppGroupMember) users.get(i);
            int intranetUserId2 = member.userId;
            UserInfo userInfo2 = database.getGroupUserInfoByUser(intranetUserId2);
            targetUsers.add(userInfo2);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        MessageDao.releaseDatabase();
        return targetUsers;
    }

    public final LinkedHashMap loadGroupUserMap(ArrayList users) {
        ArrayList intranetUserIdList = new ArrayList();
        int userCount = users.size();
        for (int i = 0; i < userCount; i++) {
            UserInfo user = (UserInfo) users.get(i);
            intranetUserIdList.add(user.intranetUserId);
        }
        String schoolCode = groupIcon.schoolCode;
        database.openDatabase();
        LinkedHashMap userMap = new LinkedHashMap();
        // An empty user list skips the query and returns an empty map.
        if (userCount > 0) {
            String query = "";
            // Builds one OR clause over all ids with the school code as the only bound argument;
            // for ids 10 and 12 the loop yields "SELECT * FROM group_target_user WHERE SchoolCode
            // = ? AND ( IntranetUserID = 10 OR IntranetUserID = 12) And TargetType = 5 ORDER BY
            // IntranetUserID ASC".
            for (int j = 0; j < userCount; j++) {
                if (j == 0) {
                    query = "SELECT * FROM group_target_user WHERE SchoolCode = ? AND ( IntranetUserID = "
                            + intranetUserIdList.get(j);
                } else {
                    StringBuffer sb = new StringBuffer();
                    sb.append(query)
                            .append(" OR IntranetUserID = ")
                            .append(intranetUserIdList.get(j));
                    query = sb.toString();
                }
                // With a single id, index 0 is also the last index, so the opening and closing
                // parts join in the same pass: "( IntranetUserID = 10) And TargetType = 5 ...".
                if (j == userCount - 1) {
                    query = query + ") And TargetType = 5 ORDER BY IntranetUserID ASC";
                }
            }
            Cursor cursor = database.database.rawQuery(query, new String[] {String.valueOf(schoolCode)});
            if (cursor.moveToFirst()) {
                do {
                    int appUserInfoId = cursor.getInt(cursor.getColumnIndex("AppUserInfoID"));
                    int intranetUserId = cursor.getInt(cursor.getColumnIndex("IntranetUserID"));
                    String schoolCodeValue = cursor.getString(cursor.getColumnIndex("SchoolCode"));
                    String userNameEn = cursor.getString(cursor.getColumnIndex("UserNameEn"));
                    String userNameCh = cursor.getString(cursor.getColumnIndex("UserNameCh"));
                    String classNameAndNumberEn = cursor.getString(cursor.getColumnIndex("ClassNameAndNumberEn"));
                    String classNameAndNumberCh = cursor.getString(cursor.getColumnIndex("ClassNameAndNumberCh"));
                    String relationEn = cursor.getString(cursor.getColumnIndex("RelationEn"));
                    String relationCh = cursor.getString(cursor.getColumnIndex("RelationCh"));
                    int userType = cursor.getInt(cursor.getColumnIndex("UserType"));
                    int targetType = cursor.getInt(cursor.getColumnIndex("TargetType"));
                    int orderIndex = cursor.getInt(cursor.getColumnIndex("OrderIndex"));
                    Category category = new Category(appUserInfoId, intranetUserId, schoolCodeValue, userNameEn,
                            userNameCh, classNameAndNumberEn, classNameAndNumberCh, relationEn,
                            relationCh, userType, targetType, orderIndex);
                    // Rows sharing an id are appended to one list in row order; because results
                    // are sorted by id, the LinkedHashMap's keys come out in ascending order.
                    if (userMap.containsKey(intranetUserId)) {
                        ((ArrayList) userMap.get(intranetUserId)).add(category);
                    } else {
                        ArrayList categoryList = new ArrayList();
                        categoryList.add(category);
                        userMap.put(intranetUserId, categoryList);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();

        }
        MessageDao.releaseDatabase();
        return userMap;
    }

    /**
     * Detaching both listeners and disabling both switches blocks a second change until a result
     * arrives; onItemInserted or onItemSelected reattaches and re-enables them. Change code 1
     * means the permission switch, 2 the notification switch.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        permissionSwitch.setOnCheckedChangeListener(null);
        notificationSwitch.setOnCheckedChangeListener(null);
        permissionSwitch.setEnabled(false);
        notificationSwitch.setEnabled(false);
        if (compoundButton.getId() == R.id.permission_group_message) {
            submitGroupChange(1);
        } else if (compoundButton.getId() == R.id.notification_group_message) {
            submitGroupChange(2);
        }
    }

    /**
     * Sends the title and subtitle unchanged plus both switch states as 1 or 0, so the toggled
     * switch already carries its new value; changed tells which switch started the request.
     */
    public final void submitGroupChange(int changed) {
        int groupId = groupDetail.groupId;
        progressBar.setVisibility(View.VISIBLE);
        int appId = group.intranetUserId;
        updater.updateGroupInfo(appId, groupId, groupDetail.title, groupDetail.subtitle,
                permissionSwitch.isChecked() ? 1 : 0, notificationSwitch.isChecked() ? 1 : 0,
                groupIcon, MyApplication.getSessionId(accountId, application), changed);

    }

    @Override
    public void onClick(View v) {
        // Opens the edit screen with the same three ids in place of this fragment inside
        // index_group_message_frame; the back stack entry lets back return here.
        if (v.getId() == R.id.add_member_action) {
            GroupInfoEditFragment editFragment = new GroupInfoEditFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("AppUserInfoID", userInfoId);
            bundle.putInt("AppMessageGroupID", messageGroupId);
            bundle.putInt("AppAccountID", accountId);
            editFragment.setArguments(bundle);

            Fragment f = editFragment;
            FragmentManager manager = getActivity().getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.index_group_message_frame, f, null);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Flips the switch named by switchFlag back (2 for notification, any other value for
     * permission), undoing the user's toggle. Listeners are still detached at this point, so this
     * setChecked does not submit again; they are reattached only afterwards.
     */
    @Override
    public void onItemInserted(int switchFlag) {
        progressBar.setVisibility(View.GONE);
        if (switchFlag == 2) {
            notificationSwitch.setChecked(!notificationSwitch.isChecked());
        } else {
            permissionSwitch.setChecked(!permissionSwitch.isChecked());
        }
        permissionSwitch.setOnCheckedChangeListener(this);
        notificationSwitch.setOnCheckedChangeListener(this);
        permissionSwitch.setEnabled(true);
        notificationSwitch.setEnabled(true);
    }

    /**
     * Broadcasts the id locally under "UpdateGroupInfo", then hides the progress bar and re-arms
     * both switches, keeping the toggled value.
     */
    @Override
    public void onItemSelected(int id) {
        Intent resultIntent = new Intent("UpdateGroupInfo");
        resultIntent.putExtra("UpdateGroupInfo", id);
        LocalBroadcastManager.getInstance(application).sendBroadcast(resultIntent);
        progressBar.setVisibility(View.GONE);
        permissionSwitch.setOnCheckedChangeListener(this);
        notificationSwitch.setOnCheckedChangeListener(this);
        permissionSwitch.setEnabled(true);
        notificationSwitch.setEnabled(true);
    }

    /**
     * Counts memberUsers, which includes the viewing user; with 4 entries the text is "4 "
     * followed by the total_people string.
     */
    public final void updateCountText() {
        String message = memberUsers.size() + " " + application.getString(R.string.total_people);
        countText.setText(message);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
