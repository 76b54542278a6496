/*
 * Onboarding step where the user picks a school, using an autocomplete fed by the schools stored
 * in AccountDao. The input's item-click, focus and text listeners and the cancel/next
 * SchoolCheckClickListener all get this activity as their target. When an account check reports
 * back through onAccountCheckDone, the result code sets isAuthorized. goToAuthorizationPage then
 * hands the step count, the flag and the typed school name to
 * OnboardPageAuthorizationMessageActivity and finishes this page.
 */
package com.ralravik.eclassstudent.login;

import app.background.ItemClickListener;

import app.album.FocusChangeHandler;

import preferences.InputWatcher;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.c_2;

import auth.LoginCallback;

import app.ToolbarActivity;

import app.core4.TaggedWorker;

import app.accountdb.AccountDao;

import app.login.SchoolCheckClickListener;
import app.login.SchoolSearchAdapter;

import java.util.ArrayList;

public class OnboardPageSchoolListActivity extends ToolbarActivity implements LoginCallback
{
    public int stepCount;
    /**
     * Reset to false on every create; only onAccountCheckDone can turn it true before it is
     * forwarded.
     */
    public Boolean isAuthorized;

    public AccountDao schoolDatabase;

    public TaggedWorker helper;

    public ScrollView scrollView;

    public AutoCompleteTextView schoolNameInput;

    public ProgressBar progressBar;

    public Button cancelButton, nextButton;

    public static final int DEFAULT_FLAGS = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboard_page_school_list);

        setTaskDescription(c_2.a0());
        c_2.applyLanguage(this);

        Bundle extras = getIntent().getExtras();

        // onboard variables
        if (extras != null)
        {
            // Defaults to -1 when the key is missing. goToAuthorizationPage increments it before
            // forwarding, so -1 becomes 0; with no extras at all the field stays 0 and becomes 1.
            stepCount = extras.getInt("StepCount", -1);
        }

        // Stays false unless an accepted result code arrives, so the next page shows the
        // restricted layout by default.
        isAuthorized = false;

        RelativeLayout onboardSchoolListLayout = findViewById(R.id.authorizationLayout);
        LinearLayout searchLayout = findViewById(R.id.searchLayout);

        scrollView = findViewById(R.id.scrollView);

        TextView titleView = findViewById(R.id.titleView);
        TextView descriptionView = findViewById(R.id.schoolListDescriptionView);

        RelativeLayout bottomLayout = findViewById(R.id.schoolListBottomLayout);

        schoolNameInput = findViewById(R.id.schoolNameInput);

        cancelButton = findViewById(R.id.cancelButton);
        nextButton = findViewById(R.id.nextButton);
        progressBar = findViewById(R.id.progressBar);

        helper = new TaggedWorker(29);
        schoolDatabase = new AccountDao(getApplicationContext());

        // school name auto complete input
        ArrayList schoolList = schoolDatabase.getSchools();

        // The adapter shows each suggestion in item_dropdownactv's R.id.name view, and its
        // allItems is pointed straight at the list loaded from the database.
        SchoolSearchAdapter schoolListAdapter = new SchoolSearchAdapter(getApplicationContext(), R.layout.item_dropdownactv, R.id.name);
        schoolListAdapter.allItems = schoolList;
        schoolNameInput.setAdapter(schoolListAdapter);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Each division truncates separately. For example, with heightPixels 1920 the height is
        // 960 - 192 = 768 px, which is 40% of the screen.
        schoolNameInput.setDropDownHeight((displayMetrics.heightPixels / 2) - (displayMetrics.heightPixels / 10));

        schoolNameInput.setOnItemClickListener(new ItemClickListener(10, this));
        schoolNameInput.setOnFocusChangeListener(new FocusChangeHandler(9, this));
        schoolNameInput.addTextChangedListener(new InputWatcher(3, this));

        cancelButton.setOnClickListener(new SchoolCheckClickListener(this, 0));
        nextButton.setOnClickListener(new SchoolCheckClickListener(this, 1));
    }

    @Override
    public final void onDestroy()
    {
        final String TAG = MyApplication.appTag;
        super.onDestroy();
    }

    public final void goToAuthorizationPage()
    {
        // Incremented before packing so the next page receives this step's number plus one.
        stepCount++;

        final String TAG = MyApplication.appTag;

        Intent nextPage = new Intent(OnboardPageSchoolListActivity.this, OnboardPageAuthorizationMessageActivity.class);

        Bundle onboardVars = new Bundle();
        onboardVars.putBoolean("IsAuthorized", isAuthorized);
        onboardVars.putInt("StepCount", stepCount);
        // Forwards whatever text is in the input when the method runs, which need not match a list
        // entry.
        onboardVars.putString("SchoolName", schoolNameInput.getText().toString());

        nextPage.putExtras(onboardVars);

        OnboardPageSchoolListActivity.this.startActivity(nextPage);
        // Passing 0 and 0 disables the transition animation. finish removes this page from the
        // back stack, so back from the next page does not return here.
        OnboardPageSchoolListActivity.this.overridePendingTransition(0, 0);
        OnboardPageSchoolListActivity.this.finish();
    }

    @Override
    public final void onAccountCheckDone(int requestType, int resultCode)
    {
        // any result other than 4 or 8 counts as authorized
        if (resultCode != 4 && resultCode != 8)
        {
            isAuthorized = true;
        }

        // Navigation happens for every result code, and requestType is ignored. For example,
        // resultCode 4 leaves isAuthorized false and still opens the restricted message page.
        goToAuthorizationPage();
    }

    @Override
    public final void onLoginSuccess(int requestType, int resultCode, int extra)
    {
    }
}
