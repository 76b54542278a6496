/*
 * Lists the users the current account can message, grouped under headers by each contact's remark.
 * onCreate loads the user and school from the local databases and registers this fragment with a
 * GroupMessageManager. onCreateView attaches a MultiTypeAdapter that shares the items list.
 * onViewCreated requests target users with the account's session id, and groupByTitle rebuilds
 * items in place from a contact list. onPageChanged finishes the activity with a result.
 */
package app.groupmessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import androidx.appcompat.app.ActionBar;
import app.ToolbarActivity;
import app.accountdb.AccountDao;
import app.accountdb.MessageDao;
import app.adapter.MultiTypeAdapter;
import app.main.AppActionHandler;
import app.model.Contact;
import app.model.SchoolInfo;
import app.model.UserInfo;
import app.helper.ActivityHelper;

public class TargetUserFragment extends Fragment implements GroupPageListener {
    public MessageDao repository;
    public UserInfo userInfo;
    public SchoolInfo school;
    public AccountDao dbHelper;
    public MyApplication app;

    public MultiTypeAdapter adapter;
    /**
     * Snapshot of items taken at the end of each groupByTitle call; null until the first call.
     */
    public ArrayList<Object> filteredItems;
    /**
     * Shared by reference with the adapter built in onCreateView, so it is only cleared and
     * refilled, never reassigned; it holds header Strings, each followed by its Contact objects.
     */
    public ArrayList<Object> items;

    public GroupMessageManager presenter;

    public int userInfoId;
    public int accountId;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            this.userInfoId = getArguments().getInt("appUserInfoID");
            this.accountId = getArguments().getInt("appAccountID");
        }

        this.app = (MyApplication) getContext().getApplicationContext();
        this.repository = new MessageDao(app, 2);
        this.dbHelper = new AccountDao(app);
        this.userInfo = repository.getGroupUserInfoByUser(userInfoId);
        // The school is found by the loaded user's schoolCode, so userInfo must be loaded first.
        this.school = dbHelper.getSchoolByCode(userInfo.schoolCode);
        this.presenter = new GroupMessageManager(userInfo, app);
        presenter.setTargetUserFragment(this);
        presenter.setGroupMessageManagerGroup(this);
        // Created here, before onCreateView, because the adapter keeps this exact list object.
        this.items = new ArrayList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_quick_contact, container, false);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        RecyclerView recyclerView = rootView.findViewById(R.id.confirmBottomBar);
        AppBarLayout appBarLayout = rootView.findViewById(R.id.appBarLayout);

        RelativeLayout progressBar = rootView.findViewById(R.id.progressIntermediateView);

        toolbar.setTitle(getString(R.string.picker_title_target));
        ToolbarActivity toolbarActivity = (ToolbarActivity) getActivity();
        toolbarActivity.setSupportActionBar(toolbar);

        ActivityHelper.setupAppBar(getActivity(), appBarLayout);

        ActionBar actionBar = toolbarActivity.getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);

        ActivityHelper.applyContentInsets(getActivity(), recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        ArrayList<Object> items = this.items;

        MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(3);
        // The adapter reads the same list that groupByTitle changes, so notifyDataSetChanged there
        // is enough to redraw the rows.
        multiTypeAdapter.items = items;
        this.adapter = multiTypeAdapter;
        // host gives the adapter a reference back to this fragment.
        adapter.host = this;
        recyclerView.setAdapter(multiTypeAdapter);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();

            return true;
        } else if (item.getItemId() == R.id.search) {
            // The search item is consumed here because its custom action view handles queries
            // itself.
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.target_search_menu, menu);
        MenuItem item = menu.findItem(R.id.search);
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

        // Query text events go to an AppActionHandler that holds this fragment.
        androidSearchView.setOnQueryTextListener(new AppActionHandler(29, this));
    }

    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // request the users this account can message
        String sessionId = MyApplication.getSessionId(accountId, app);

        presenter.getTargetUsersForUserList(app, userInfo, sessionId, school);
    }

    /**
     * Example: contacts with remarks A, B, A become ["A", c1, c3, "B", c2]. The LinkedHashMap
     * keeps headers in first-seen order, and a null remark is a valid key that gives a null
     * header.
     */
    public void groupByTitle(ArrayList<Contact> contacts) {
        // Cleared first so repeated calls replace the list instead of appending to it.
        this.items.clear();

        ArrayList<Object> groupedList = new ArrayList<>();
        HashMap<String, ArrayList<Contact>> sections = new LinkedHashMap<>();

        // group contacts by remark
        for (Contact contact : contacts) {
            String remark = contact.remark;

            if (sections.containsKey(remark)) {
                sections.get(remark).add(contact);
            } else {
                ArrayList<Contact> contacts2 = new ArrayList<>();
                contacts2.add(contact);
                sections.put(remark, contacts2);
            }
        }

        // flatten into groupedList
        for (String type : sections.keySet()) {
            groupedList.add(type); // add the header

            for (Contact contact : sections.get(type)) {
                groupedList.add(contact); // add contacts under this header
            }
        }

        items.addAll(groupedList);

        adapter.notifyDataSetChanged();

        this.filteredItems = new ArrayList<>(items);
    }

    @Override
    public void onPageChanged(int id) {
        int memberId = 0;

        Intent newIntent = new Intent();
        // The result always carries 0 under NewCreatedMember, whatever id was passed.
        newIntent.putExtra("NewCreatedMember", memberId);

        getActivity().setResult(Activity.RESULT_OK, newIntent);
        getActivity().finish();
    }

    @Override
    public void onRefresh() {

    }
}
