/*
 * Full-screen, searchable list of the schools stored in AccountDao, shown in a RecyclerView under
 * a toolbar. Creating the options menu installs a custom search view and expands it at once. It
 * styles the search field by whether MyApplication.whitelistedNames contains "S", swaps the cursor
 * drawable by reflection, and finally attaches the query listener. finishWithSchool returns the
 * chosen school's English or local name to the caller with result code 1 and closes the screen.
 */
package com.ralravik.eclassstudent.login;

import app.notice.SearchCollapseListener;

import app.model.SchoolInfo;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.c_2;
import com.google.android.material.appbar.AppBarLayout;

import app.core3.ApiRequests;

import app.accountdb.AccountDao;
import app.accountdb.StudentDatabase;

import app.ToolbarActivity;

import androidx.appcompat.app.ActionBar;

import app.callback.MultiTypeHandler;

import app.helper.ActivityHelper;

import app.login.SchoolListAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;

import glue.TouchHandler;

public class SchoolListActivity extends ToolbarActivity
{
    public MyApplication app;
    public AccountDao schoolStore;
    public StudentDatabase schoolLoader;
    public ApiRequests helper;
    public ProgressBar progressBar;
    public SchoolListAdapter schoolAdapter;
    /**
     * Loaded once in onCreate, and this same list reference is handed to SchoolListAdapter.
     */
    public ArrayList<SchoolInfo> schools;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.prepareWindow(this);
        setContentView(R.layout.activity_school_list);

        // The cast only works when the application class is MyApplication; otherwise it throws
        // ClassCastException.
        app = (MyApplication) getApplicationContext();

        setTaskDescription(c_2.a0());

        schoolStore = new AccountDao(getApplicationContext());
        schoolLoader = new StudentDatabase(getApplicationContext(), 3);
        helper = new ApiRequests(15);

        schools = schoolStore.getSchools();

        RecyclerView schoolListView = findViewById(R.id.schoolList);
        progressBar = findViewById(R.id.progressBar);

        // Tells RecyclerView that adapter changes do not change its own size, so it can skip
        // relayouting itself.
        schoolListView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(schoolListView.getContext());
        schoolListView.setLayoutManager(layoutManager);

        schoolListView.setOnTouchListener(new TouchHandler(3, this));

        Toolbar toolbar = findViewById(R.id.toolbar);
        AppBarLayout appBar = findViewById(R.id.appBar);

        // Must run before getSupportActionBar below, which returns null until a toolbar is set as
        // the action bar.
        setSupportActionBar(toolbar);
        ActivityHelper.setupAppBar(this, appBar);
        ActivityHelper.setupRecyclerView(this, schoolListView);

        ActionBar actionBar = getSupportActionBar();

        // The up arrow is the custom white left arrow; onOptionsItemSelected maps its
        // android.R.id.home click to back.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_left_white);
        actionBar.setDisplayHomeAsUpEnabled( true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.login_school_page_hint);

        schoolAdapter = new SchoolListAdapter(schools, this);

        schoolListView.setAdapter(schoolAdapter);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.search_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.search);
        // The default action view is replaced by search_layout, whose root is assumed to be a
        // RelativeLayout holding the SearchView.
        searchItem.setActionView(R.layout.search_layout);
        SearchView searchView = (SearchView) ((RelativeLayout) searchItem.getActionView()).findViewById(R.id.searchView);
        // Expanded right away so the search field is open when the screen appears;
        // SearchCollapseListener(7, this) handles later expand and collapse events.
        searchItem.expandActionView();

        searchItem.setOnActionExpandListener(new SearchCollapseListener(7, this));

        // search_src_text is the AppCompat SearchView's internal text field, reached by id so its
        // colours and hint can be changed.
        SearchView.SearchAutoComplete searchPlate = searchView.findViewById(R.id.search_src_text);

        searchPlate.setHintTextColor(app.getResources().getColor(R.color.white));
        searchPlate.setTextColor(app.getResources().getColor(R.color.white));

        // When the name is present, the search field gets a grey icon and dark grey text on a
        // round white background. Otherwise it gets white text on a round blue background, with a
        // different hint.
        if (MyApplication.whitelistedNames.contains("S"))
        {
            ImageView searchIcon = searchView.findViewById(R.id.search_mag_icon);
            searchIcon.setColorFilter(app.getColor(R.color.search_icon_grey), PorterDuff.Mode.SRC_IN);

            searchPlate.setHint(app.getResources().getString(R.string.student_page_search_hint));
            searchPlate.setHintTextColor(app.getResources().getColor(R.color.dark_grey));
            searchPlate.setTextColor(app.getResources().getColor(R.color.dark_grey));
            searchView.setBackgroundResource(R.drawable.student_user_round_white);
        }
        else
        {
            searchPlate.setHint(app.getResources().getString(R.string.personal_notice_search_hint));
            searchPlate.setHintTextColor(app.getResources().getColor(R.color.white));
            searchPlate.setTextColor(app.getResources().getColor(R.color.white));
            searchView.setBackgroundResource(R.drawable.parent_teacher_user_round_blue);
        }

        searchPlate.setCursorVisible(true);

        // Use reflection to modify the cursor drawable
        try {
            // mCursorDrawableRes is a private TextView field, so any reflection failure is only
            // printed and the default cursor stays.
            Field cursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorDrawableRes.setAccessible(true);
            cursorDrawableRes.set(searchPlate, R.drawable.text_cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // set the search listener when all views are loaded
        searchView.setOnQueryTextListener(new MultiTypeHandler(19, this));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow acts as back, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reuses the activity's own launching intent as the result, so its existing extras go back
     * along with school_name.
     */
    public static void finishWithSchool(SchoolListActivity activity, SchoolInfo school) {
        Intent data = activity.getIntent();

        // Only when c_2.V() equals "en" is the English name returned; any other value returns
        // localName.
        if (c_2.V().equals("en")) {
            data.putExtra("school_name", school.englishName);
        } else {
            data.putExtra("school_name", school.localName);
        }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard through the root view's window token before finishing, so it does not
        // linger over the caller.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getRootView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // Uses result code 1 rather than RESULT_OK (-1), so the caller must check for 1 to read
        // school_name.
        activity.setResult(1, data);
        activity.finish();
    }
}
