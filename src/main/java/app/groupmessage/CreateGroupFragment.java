/*
 * Shows a recipient picker for a new group message, with local contacts in three sections built
 * from the message database. In create mode 3 it also asks GroupMessageManager to fetch target
 * users. onCreate reads the arguments, opens both databases, builds the sections through
 * loadMembers and hands them to a GroupedListAdapter. The listener callbacks onLoadComplete,
 * onLoadFailed and onRefresh then update the list and spinner. onGroupMessageReturn takes a chosen
 * Category and either finishes toward an existing one-member group or requests a new chatroom.
 * onPageChanged ends the activity with the resolved member id as its result.
 */
package app.groupmessage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import androidx.appcompat.app.ActionBar;
import app.ToolbarActivity;
import app.accountdb.AccountDao;
import app.accountdb.MessageDao;
import app.bridge.TaggedDispatcher;
import app.model.AppGroupMember;
import app.model.Category;
import app.model.Contact;
import app.model.MessageGroup;
import app.model.SchoolInfo;
import app.model.UserInfo;
import app.helper.ActivityHelper;
import androidx.core.content.res.ResourcesCompat;

public class CreateGroupFragment extends Fragment implements GroupPageListener, GroupLifecycleListener {
    public MessageDao repository;
    public UserInfo userInfo;
    public SchoolInfo school;
    public AccountDao dbHelper;
    public MyApplication app;

    public GroupMessageManager presenter;

    public int userInfoId;
    public int accountId;

    /**
     * True while the mode-3 request is pending; onCreateView reads it to show the spinner, and
     * onLoadComplete and onLoadFailed clear it.
     */
    public boolean isLoading;
    /**
     * Read from the createMode argument: 0 gives a pageSize of 5 and any other value 4, and only 3
     * starts the fetch and lets onGroupMessageReturn act.
     */
    public int createMode;

    /**
     * Always holds exactly three maps, in the order teacher, parent, student. onLoadComplete
     * reads indices 0 to 2 by that order.
     */
    public ArrayList<LinkedHashMap<String, ArrayList<Contact>>> sections;
    /**
     * Shallow copy of the sections list taken after the first loadMembers; it holds the same three
     * map objects, so each later loadMembers, which clears and refills those maps, changes what it
     * sees as well.
     */
    public ArrayList<LinkedHashMap<String, ArrayList<Contact>>> originalSections;
    public GroupedListAdapter adapter;

    public ProgressBar progressBar;

    /**
     * Reused across loadMembers calls: cleared and refilled in place, never replaced, so every
     * holder of these map objects sees the latest rows.
     */
    public LinkedHashMap<String, ArrayList<Contact>> teacherGroup;
    public LinkedHashMap<String, ArrayList<Contact>> parentGroup;
    public LinkedHashMap<String, ArrayList<Contact>> studentGroup;

    /**
     * Passed as the second argument to each getGroupTargetUsers query; fixed in onCreate from
     * createMode.
     */
    public int pageSize;
    /**
     * App user id of the last Category handled by onGroupMessageReturn, 0 if it could not be
     * resolved; onPageChanged returns it to the calling activity.
     */
    public int newCreatedMember;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            this.userInfoId = getArguments().getInt("appUserInfoID");
            this.accountId = getArguments().getInt("appAccountID");
            this.createMode = getArguments().getInt("createMode");
            int groupMessageId = getArguments().getInt("appMessageGroupID");
        }

        this.app = (MyApplication) getContext().getApplicationContext();
        this.repository = new MessageDao(app, 2);
        this.dbHelper = new AccountDao(app);
        // userInfo must load first, because the school is found by its schoolCode and loadMembers
        // needs school.schoolId.
        this.userInfo = repository.getGroupUserInfoByUser(userInfoId);
        this.school = dbHelper.getSchoolByCode(userInfo.schoolCode);
        this.presenter = new GroupMessageManager(userInfo, app);
        presenter.setGroupMessageListenerGroup(this);
        this.sections = new ArrayList<>();
        this.teacherGroup = new LinkedHashMap<>();
        this.parentGroup = new LinkedHashMap<>();
        this.studentGroup = new LinkedHashMap<>();
        this.selectedIds = new ArrayList<>();
        new ArrayList<>();
        this.newCreatedMember = 0;

        // Set before loadMembers below, which passes it to every query; for example mode 0 queries
        // with 5, mode 3 with 4.
        this.pageSize = (createMode == 0) ? 5 : 4;

        loadMembers();

        this.originalSections = new ArrayList<>(sections);

        this.adapter = new GroupedListAdapter(sections);
        adapter.setLoadingListener(this);
        presenter.setGroupMessageManagerGroup(this);

        // Only mode 3 fetches target users. isLoading stays true until onLoadComplete or
        // onLoadFailed, and the empty view stays hidden so an empty list isn't shown while the request
        // is pending.
        if (createMode == 3) {
            presenter.getTargetUsersForCreateGroup(app, userInfo, MyApplication.getSessionId(accountId, app), school);
            isLoading = true;
            adapter.setEmptyViewVisible(false);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_group_message, container, false);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        // In this layout the contact list RecyclerView carries the id confirmBottomBar.
        RecyclerView listView = rootView.findViewById(R.id.confirmBottomBar);
        AppBarLayout appBarLayout = rootView.findViewById(R.id.appBarLayout);

        this.progressBar = rootView.findViewById(R.id.progressBar);

        toolbar.setTitle(getString(R.string.string_users));
        ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();
        toolbarActivity.setSupportActionBar(toolbar);

        ActivityHelper.setupAppBar(getActivity(), appBarLayout);

        ActionBar actionBar = toolbarActivity.getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);

        ActivityHelper.applyContentInsets(getActivity(), listView);
        listView.setHasFixedSize(true);

        listView.getContext();
        LinearLayoutManager reuseLayoutCheck = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(reuseLayoutCheck);

        listView.setLayoutManager(new LinearLayoutManager(getActivity()));

        DividerItemDecoration customDivider = new DividerItemDecoration(app, DividerItemDecoration.VERTICAL);

        Drawable dividerDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.default_list_divider, getActivity().getTheme());

        // apply drawable to the divider
        customDivider.setDrawable(dividerDrawable);
        listView.addItemDecoration(customDivider);

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // In mode 3 onCreate has already set isLoading, so the spinner shows from the first layout
        // until onLoadComplete or onLoadFailed hides it.
        if (isLoading) {
            progressBar.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // Home acts as back; the search item is consumed here because its custom action view
        // handles queries itself.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.search) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.search_menu, menu);

        MenuItem item = menu.findItem(R.id.search);
        // The item's standard view is replaced by a custom layout that holds the SearchView.
        item.setActionView(R.layout.actionbar_search_view);

        RelativeLayout searchView = (RelativeLayout) item.getActionView();

        //search bar--
        SearchView androidSearchView = searchView.findViewById(R.id.androidSearchView);
        androidSearchView.setBackgroundResource(R.drawable.search_view_background);

        SearchView.SearchAutoComplete searchAutoComplete = androidSearchView.findViewById(R.id.search_src_text);

        searchAutoComplete.setHint(app.getResources().getString(R.string.search));
        searchAutoComplete.setHintTextColor(app.getResources().getColor(R.color.googleGray));
        searchAutoComplete.setTextColor(app.getResources().getColor(R.color.googleGray));
        searchAutoComplete.setCursorVisible(true);

        // The cursor drawable is set through TextView's private mCursorDrawableRes field; if
        // reflection throws, the exception is dropped and the default cursor stays.
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(searchAutoComplete, R.drawable.search_cursor);
        } catch (Exception e) {
        }

        // Query text events go to a TaggedDispatcher that holds this fragment.
        androidSearchView.setOnQueryTextListener(new TaggedDispatcher(6, this));
    }

    @Override
    public void onPageChanged(int currentPage) {
        // Clears the guard set in onGroupMessageReturn so a later selection can start another
        // create.
        isCreating = false;

        Intent newIntent = new Intent();
        // The caller receives the resolved app user id under NewCreatedMemberAppInfoID and the
        // callback argument under targetUserID.
        newIntent.putExtra("NewCreatedMemberAppInfoID", newCreatedMember);
        newIntent.putExtra("targetUserID", currentPage);
        Activity activity = getActivity();
        // getActivity is null once the fragment is detached; the result is then not delivered.
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, newIntent);
            activity.finish();
        }
    }

    // reload the sections and show them
    @Override
    public void onLoadComplete() {
        loadMembers();

        ArrayList<LinkedHashMap<String, ArrayList<Contact>>> originalData = sections;

        // copy each section
        ArrayList<LinkedHashMap<String, ArrayList<Contact>>> copyOfData = new ArrayList<>();

        // New maps per section keep the adapter's data from being emptied by the next loadMembers,
        // which clears teacherGroup, parentGroup and studentGroup in place; the contact lists
        // inside the maps are still shared.
        LinkedHashMap<String, ArrayList<Contact>> copyTeacherGroup = new LinkedHashMap<>(originalData.get(0));
        LinkedHashMap<String, ArrayList<Contact>> copyParentGroup = new LinkedHashMap<>(originalData.get(1));
        LinkedHashMap<String, ArrayList<Contact>> copyStudentGroup = new LinkedHashMap<>(originalData.get(2));

        copyOfData.add(copyTeacherGroup);
        copyOfData.add(copyParentGroup);
        copyOfData.add(copyStudentGroup);

        adapter.updateEverything(copyOfData);

        progressBar.setVisibility(View.GONE);
        isLoading = false;

        // The empty view is allowed only now that the fetch has ended, so an empty result shows it
        // instead of a blank list.
        adapter.setEmptyViewVisible(true);
        // expand the only non-empty section, if there is just one
        adapter.expandSingleSection();
        adapter.refreshList();
    }

    /**
     * Passed to every getGroupTargetUsers query; created empty in onCreate before the first
     * loadMembers.
     */
    public ArrayList<Integer> selectedIds;

    /**
     * Rebuilds the sections from the local database: categories 1, 2 and 3 fill the teacher,
     * parent and student maps. Everything is cleared first, so repeated calls leave exactly three
     * entries instead of appending more.
     */
    public void loadMembers() {
        teacherGroup.clear();
        parentGroup.clear();
        studentGroup.clear();
        sections.clear();

        // get updated data from local SQLite
        teacherGroup.putAll(repository.getGroupTargetUsers(1, pageSize, school.schoolId, selectedIds));
        parentGroup.putAll(repository.getGroupTargetUsers(2, pageSize, school.schoolId, selectedIds));
        studentGroup.putAll(repository.getGroupTargetUsers(3, pageSize, school.schoolId, selectedIds));

        sections.add(teacherGroup);
        sections.add(parentGroup);
        sections.add(studentGroup);
    }

    /**
     * Stops a second createChatroom while one is pending; set in onGroupMessageReturn and cleared
     * by onPageChanged, onRefresh or the existing-group branch.
     */
    public boolean isCreating = false;

    // group message event with result
    public void onGroupMessageReturn(Category category) {

        // Outside mode 3 nothing happens, so other modes never open or create a chat from here.
        if (createMode != 3) return;

        // find new member id if create new group
        int appUserInfoId = category.appUserInfoId;
        String tag = MyApplication.appTag;

        // When the Category has no app user id, it is looked up locally by intranetUserId and
        // school; it stays 0 if both ids are 0 or no local user matches.
        if (appUserInfoId == 0) {
            if (category.intranetUserId != 0) {
                UserInfo userInfo = repository.findGroupUserInfo(category.intranetUserId, school.schoolId);
                if (userInfo != null) {
                    appUserInfoId = userInfo.appUserInfoId;
                }
            }
        }

        // Recorded before the isCreating check, so onPageChanged returns the latest contact
        // handled even if its create request was blocked.
        newCreatedMember = appUserInfoId;

        if (!isCreating) {
            isCreating = true;

            String sessionId = MyApplication.getSessionId(accountId, app);

            // create new chatroom
            ArrayList<Integer> targetUserIds = new ArrayList<>();

            // The current user's existing groups are scanned so that a one-to-one chat with the
            // same person is not created twice.
            ArrayList<MessageGroup> groups = repository.listMessageGroups(userInfoId, 1);

            int existGroupId = -1;

            boolean canCreateNewGroup = true;
            // loop through groups to check if there is only one member (excluding current user)
            for (MessageGroup tempGroup : groups) {
                ArrayList<AppGroupMember> groupMembers = repository.listGroupMembers(tempGroup.id, userInfoId);
                // a group with a single member may already be a chat with the target user
                if (groupMembers.size() == 1) {
                    AppGroupMember appGroupMember = groupMembers.get(0);
                    UserInfo userInfo = repository.getGroupUserInfoByUser(appGroupMember.appUserInfoId);
                    // if member id is same as new created member id, cannot create new group
                    if (userInfo.intranetUserId == category.intranetUserId) {
                        canCreateNewGroup = false;
                        // Example: if a group's only other member has intranet id 42 and
                        // category.intranetUserId is 42, that group's groupId is returned and no
                        // create request is sent.
                        existGroupId = tempGroup.groupId;
                        break;
                    }
                }
            }

            // A new chatroom is requested with the single intranet id; isCreating stays true until
            // a callback clears it.
            if (canCreateNewGroup) {
                targetUserIds.add(category.intranetUserId);
                presenter.createChatroom(targetUserIds, sessionId, school);
            } else {
                // Cleared because no request is pending; the result carries the existing group id
                // and ShouldNavigateToExistingGroup for the caller.
                isCreating = false;

                Intent newIntent = new Intent();
                newIntent.putExtra("NewCreatedMember", category.intranetUserId);
                newIntent.putExtra("ExistingGroupID", existGroupId);
                newIntent.putExtra("ShouldNavigateToExistingGroup", true);
                Activity activity = getActivity();
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK, newIntent);
                    activity.finish();
                }
            }
        }
    }

    @Override
    public void onLoadFailed() {
        // Ends the loading state without reloading, so the adapter keeps the sections built in
        // onCreate and an empty list can now show its empty view.
        progressBar.setVisibility(View.GONE);
        isLoading = false;
        adapter.setEmptyViewVisible(true);
    }

    @Override
    public void onRefresh() {
        String tag = MyApplication.appTag;
        // Resets the create guard so a new selection can retry after the connection failure that
        // the toast reports.
        isCreating = false;
        progressBar.setVisibility(View.GONE);

        Context context = getContext();
        // getContext is null once the fragment is detached; the toast is then skipped.
        if (context != null) {
            Toast.makeText(context, context.getString(R.string.no_active_connection), Toast.LENGTH_SHORT).show();
        }
    }
}
