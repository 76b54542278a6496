/*
 * Runs the student login screen. onCreate reads the launch extras, builds the legal-links text,
 * posts a school-list version request, sets up the entry animations, restores a saved account when
 * one is passed in, and registers a close-application broadcast receiver. The submit button and
 * the Google sign-in button each build a LoginRequest (or start Google sign-in); results come back
 * through the LoginCallback and LoginFlowListener methods, which either open MainActivity or turn
 * the inputs back on. The school name in schoolNameView is the shared key: each flow looks it up
 * by Chinese name and then by English name to get the SchoolInfo whose schoolCode drives requests
 * and per-school flags.
 */
package com.ralravik.eclassstudent.login;



import anim.AnimationCallback;

import loginflow.LoginFlowListener;

import androidx.core.content.ContextCompat;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ToolbarActivity;
import app.MultiTypeCallback;
import app.background.ActionReceiver;
import app.accountdb.AccountDao;
import app.accountdb.StudentDatabase;
import app.core4.TaggedWorker;
import app.ekey.EKeyFragment;
import app.holder.ObjectHolder;
import app.model.BusRoute;
import app.model.SchoolInfo;
import app.request.JsonRequest;
import app.tasks.MultiTaskRunnable;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.ralravik.eclassstudent.settings.FaqActivity;
import com.bumptech.glide.c_2;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.internal.measurement.s0_2;



import app.helper.ActivityHelper;

import auth.LoginCallback;
import auth.LoginRequest;


import glue.CallbackDispatcher;

import actions.ViewClickListener;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import app.login.DateUpdateCallback;
import app.login.EKeyPromptDialog;
import app.login.LegalLinkSpan;
import app.login.LoginAnimationListener;
import app.login.LoginFocusListener;
import app.login.LoginTextWatcher;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import com.android.volley.DefaultRetryPolicy;

import location.LocationCallbackWrapper;

import app.util.StringUtils;

/**
 * Implements the click handler for every button it registers, plus both login callback interfaces,
 * so all login replies land back in this one activity.
 */
public class LoginActivity extends ToolbarActivity implements View.OnClickListener, LoginCallback, LoginFlowListener {

    /**
     * Account record restored from the "AppAccountID" extra, or null. In this file its routeNumber
     * is shown as the account id, company as the password, destination as the school code, and
     * routeId 1 sends submit into the Google sign-out path.
     */
    public BusRoute savedAccount;
    public ImageButton submitButton;
    public SignInButton googleSignInButton;
    /**
     * Google sign-in helper. Its extra is set to this activity in onCreate, and its host is cast
     * to Activity whenever the sign-in client or last signed-in account is needed.
     */
    public s0_2 signInClient;
    public AccountDao schoolManager;
    public TextView schoolNameView;
    public EditText accountIdInput, passwordInput;
    public TaggedWorker apiHelper;
    public ProgressBar progressBar;
    public TranslateAnimation logoShakeAnimation, logoSlideAnimation,
    iconShakeAnimation, iconSlideAnimation;
    public AnimationSet logoAnimationSet, shakeAnimationSet;
    /**
     * Both amplitudes are fractions of the parent's height in the vertical animations. For
     * example, -0.06 of a 2000 px parent moves a view 120 px up.
     */
    public final float shakeAmplitudeX = -0.06f;
    public final float shakeAmplitudeY = -0.06f;
    /**
     * Slide length in milliseconds. onCreate sets it to 0 when DoAnimation is absent or false, so
     * the slide still runs and its listeners still fire, but with no visible motion.
     */
    public int animationDuration = 1500;
    public Button clearSchoolButton, clearAccountButton, clearPasswordButton;
    /**
     * Boxed Boolean, set on both branches of the extras check in onCreate before it is unboxed.
     */
    public Boolean doAnimation;
    public TextView forgetPasswordView;
    public GifImageView loadingGif;
    public ImageView logoView, bottomImage, iconView, emailIconView, passwordIconView, schoolIconView;
    public RelativeLayout contentLayout, googleSignInLayout;
    public TextView titleView, termsTextView, footerTextView;
    public CoordinatorLayout snackbarLayout;
    public StudentDatabase settingsStore;
    public ActionReceiver closeAppReceiver;
    /**
     * Empty unless the "OnboardPageAuthorizationSchool" extra supplies a school name to pre-fill.
     */
    public String onboardSchoolName = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);

        ActivityHelper.setupActivity(this);

        setContentView(R.layout.activity_login);
        setTaskDescription(c_2.a0());

        //Get attachments sent from another intent
        int appAccountID = -1;
        int accountStatus = -1;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            doAnimation = extras.getBoolean("DoAnimation", false);
            appAccountID = extras.getInt("AppAccountID", -1);
            accountStatus = extras.getInt("AccountStatus", -1);
            onboardSchoolName = extras.getString("OnboardPageAuthorizationSchool", "");
        } else {
            doAnimation = false;
        }
        // A zero duration makes both slide animations end at once, so the screen appears already
        // in its final layout.
        if (!doAnimation)
            animationDuration = 0;

        //Get views
        contentLayout =  findViewById(R.id.contentLayout);
        RelativeLayout loginLayout = findViewById(R.id.loginLayout);
        titleView =  findViewById(R.id.titleView);
        iconView =  findViewById(R.id.iconView);
        termsTextView =  findViewById(R.id.termsTextView);
        footerTextView =  findViewById(R.id.footerTextView);
        logoView =  findViewById(R.id.logoView);
        emailIconView =  findViewById(R.id.emailIconView);
        passwordIconView =  findViewById(R.id.passwordIconView);
        schoolIconView =  findViewById(R.id.schoolIconView);
        bottomImage =  findViewById(R.id.bottomImage);
        progressBar =  findViewById(R.id.progressBar);
        clearSchoolButton =  findViewById(R.id.clearSchoolButton);
        clearAccountButton =  findViewById(R.id.clearAccountButton);
        clearPasswordButton =  findViewById(R.id.clearPasswordButton);
        forgetPasswordView =  findViewById(R.id.forgetPasswordView);
        loadingGif =  findViewById(R.id.loadingGif);
        RelativeLayout footerLayout =  findViewById(R.id.footerLayout);
        googleSignInLayout =  findViewById(R.id.googleSignInLayout);
        googleSignInButton =  findViewById(R.id.googleSignInButton);
        snackbarLayout =  findViewById(R.id.snackbarLayout);
        ImageView googleIconView =  findViewById(R.id.googleIconView);
        schoolNameView =  findViewById(R.id.schoolNameView);
        accountIdInput =  findViewById(R.id.accountIdInput);
        passwordInput =  findViewById(R.id.passwordInput);
        submitButton =  findViewById(R.id.submitButton);
        TextView versionView = findViewById(R.id.versionView);

        //Get version name
        versionView.setText("v1.41.1.a.hw.26.07.20");

        // Apply responsive text size to school name view to match with inputs text size
        final float textSize = accountIdInput.getTextSize() / getApplicationContext().getResources().getDisplayMetrics().scaledDensity;
        schoolNameView.setTextSize(textSize);

        // Pre-fills the school only when an onboarding school name came in the extras.
        if (!onboardSchoolName.equals("")) {
            schoolNameView.setText(onboardSchoolName);
        }

        // Apply terms and conditions
        final String termsConditions = getString(R.string.terms_and_conditions);
        // The format string is filled with both link labels. Each span is then placed over the
        // first place its label appears, so both labels must appear in the formatted text for
        // indexOf to give a valid start.
        String full_text_terms_conditions = String.format(getString(R.string.full_text_terms_conditions), termsConditions, getString(R.string.privacy_policy));
        SpannableString spannableString = new SpannableString(full_text_terms_conditions);
        String privacy = getString(R.string.privacy_policy);

        // The second argument (0 here, 1 below) tells the two spans apart, one for terms and
        // conditions and one for privacy policy.
        LegalLinkSpan legalLinkSpan1 = new LegalLinkSpan(this, 0);
        spannableString.setSpan(legalLinkSpan1, full_text_terms_conditions.indexOf(termsConditions), full_text_terms_conditions.indexOf(termsConditions) + termsConditions.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        LegalLinkSpan legalLinkSpan2 = new LegalLinkSpan(this, 1);
        spannableString.setSpan(legalLinkSpan2, full_text_terms_conditions.indexOf(privacy), full_text_terms_conditions.indexOf(privacy) + privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what lets taps on the clickable spans reach them. Without it the
        // spans render but do nothing.
        termsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        termsTextView.setText(spannableString, TextView.BufferType.SPANNABLE);
        termsTextView.setLinkTextColor(Color.BLACK); // preserve link color
        termsTextView.setHighlightColor(Color.TRANSPARENT); // prevent TextView change background when highlight

        footerTextView.setLinkTextColor(Color.WHITE); // preserve link color
        footerTextView.setHighlightColor(Color.TRANSPARENT); // prevent TextView change background when highlight

        //============================================== Webservice =================================================
        JSONObject jsonBody = null;
        SharedPreferences sharedPref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        // Version of the school list stored locally, 0 if none has been saved. It is sent so the
        // server can compare it with its own.
        int school_version = sharedPref.getInt("SCHOOLVERSION", 0);

        try {
            jsonBody = new JSONObject();

            jsonBody.put("RequestMethod", "getSchoolListVersionWithNewSchoolData");
            jsonBody.put("AppSchoolListVersion", school_version);

            jsonBody.put("AppName", "StudentApp");
            jsonBody.put("AppOS", "Android");

        } catch (JSONException e) {
            e.printStackTrace();
            // If building the body fails, the request is still sent with a null body.
            jsonBody = null;
        }

        JsonRequest jsonRequest =
                new JsonRequest(
                        "https://apps-lb.school-platform.example/webserviceapi/",
                        jsonBody,
                        new CallbackDispatcher(8, this),
                        new DateUpdateCallback(this), 0);

        // Volley retry policy: 20 s timeout, one retry, multiplier 1.0. The retry's timeout grows
        // by timeout × multiplier, so the second attempt waits 40 s.
        jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0f);
        // Hands the request to the shared holder, which sends it. Its replies go to the two
        // callback objects built above.
        ObjectHolder.getInstance(getApplicationContext()).registerCallback(jsonRequest);

        // Start to initialize necessary fields
        apiHelper = new TaggedWorker(29);
        schoolManager = new AccountDao(getApplicationContext());
        settingsStore = new StudentDatabase(getApplicationContext(), 3);
        signInClient = new s0_2(this);

        // Register button event listeners
        submitButton.setOnClickListener(this);
        clearSchoolButton.setOnClickListener(this);
        clearAccountButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        googleSignInButton.setOnClickListener(this);

        // Lets the sign-in helper call back into this activity.
        signInClient.extra = this;

        // Holds the view at a fixed upward offset and repeats forever. This file does not start
        // this animation.
        logoShakeAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, shakeAmplitudeX,
                TranslateAnimation.RELATIVE_TO_PARENT, shakeAmplitudeX
        );
        logoShakeAnimation.setDuration(1000);
        logoShakeAnimation.setRepeatCount(TranslateAnimation.INFINITE);
        // Slides from the resting spot up to the shake offset over animationDuration. Its
        // AnimationCallback listener is given mode 2.
        logoSlideAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, shakeAmplitudeX
        );
        logoSlideAnimation.setDuration(animationDuration);
        logoSlideAnimation.setAnimationListener(new AnimationCallback(this, 2));

        // Same fixed offset as the logo version, repeated forever. It is wrapped in
        // iconShakeAnimationSet so the slide's listener can start it once the slide ends.
        iconShakeAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, shakeAmplitudeY,
                TranslateAnimation.RELATIVE_TO_PARENT, shakeAmplitudeY
        );
        iconShakeAnimation.setDuration(1000);
        iconShakeAnimation.setRepeatCount(TranslateAnimation.INFINITE);
        AnimationSet iconShakeAnimationSet = new AnimationSet(false);
        iconShakeAnimationSet.addAnimation(iconShakeAnimation);

        iconSlideAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, shakeAmplitudeY
        );
        iconSlideAnimation.setDuration(animationDuration);
        // The listener gets the shake set so it can hold the view at the slid-up offset after the
        // slide finishes.
        iconSlideAnimation.setAnimationListener(new LoginAnimationListener(this, iconShakeAnimationSet));


        // The names cross over: shakeAnimationSet holds the logo slide and runs on bottomImage,
        // while logoAnimationSet holds the icon slide and runs on logoView.
        shakeAnimationSet = new AnimationSet(false);
        shakeAnimationSet.addAnimation(logoSlideAnimation);
        logoAnimationSet = new AnimationSet(false);
        logoAnimationSet.addAnimation(iconSlideAnimation);

        loadingGif.setOnClickListener(this);

        // The second argument (0 for account, 1 for password) tells the focus listeners and text
        // watchers which field they serve.
        accountIdInput.setOnFocusChangeListener(new LoginFocusListener(this, 0));
        passwordInput.setOnFocusChangeListener(new LoginFocusListener(this, 1));
        // Tapping the school name opens the school choice through ViewClickListener. A pick comes
        // back to onActivityResult with result code 1.
        schoolNameView.setOnClickListener(new ViewClickListener(20, this));
        accountIdInput.addTextChangedListener(new LoginTextWatcher(this, 0));
        passwordInput.addTextChangedListener(new LoginTextWatcher(this, 1));

        if (appAccountID != -1) {
            savedAccount = schoolManager.getAccount(appAccountID);
        } else {
            savedAccount = null;
        }

        // Restore path. The stored school code must match a school in schoolManager, since its
        // names are read without a null check.
        if (savedAccount != null) { // If account is found, restore saved records
            SchoolInfo school = schoolManager.getSchoolByCode(savedAccount.destination);
            String displayName;

            // Use localized name of the school instead
            if (c_2.V().equals("en"))
                displayName = school.englishName;
            else
                displayName = school.chineseName;
            schoolNameView.setText(displayName);
            accountIdInput.setText(savedAccount.routeNumber);
            passwordInput.setText(savedAccount.company);

            // The known school is passed in, so the name lookup inside that method is skipped.
            updateGoogleButtonVisibility(school, displayName);
        }

        // A status passed in by the launching screen is shown as a toast at once.
        if (accountStatus != -1) {
            showLoginError(accountStatus);
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        float deviceRatio = getResources().getDisplayMetrics().density;
        float margin;
        float scale;

        // Branches are tested in order and the first match wins. For example, 1080×2400 at density
        // 2.75 fails the first test (width not above 1500) and both density-2 tests, then matches
        // density ≤3 with height ≤2560: margin 360 px, scale 1.8. A 1600×2560 screen at density 2
        // matches the first branch: 294.4 + 200, so 494 px and scale 1.3.
        if (displaymetrics.heightPixels > 2000 && displaymetrics.widthPixels > 1500 && deviceRatio <= 3) {
            margin = (float) ((displaymetrics.heightPixels * 0.115f) + 200);
            scale = 1.3f;
        } else if (deviceRatio <= 1.5) {
            margin = (float) ((displaymetrics.heightPixels * 0.05f) + 0);
            scale = 1.6f;
        } else if (deviceRatio <= 2 && displaymetrics.heightPixels <= 1280) {
            margin = (float) ((displaymetrics.heightPixels * 0.005f) + 0);
            scale = 1.2f;
        } else if (deviceRatio <= 2 && displaymetrics.heightPixels <= 1440) {
            margin = (float) ((displaymetrics.heightPixels * 0.1f) + 0);
            scale = 1.55f;
        } else if (deviceRatio <= 3 && displaymetrics.heightPixels <= 2560) {
            margin = (float) ((displaymetrics.heightPixels * 0.15f) + 0);
            scale = 1.8f;
        } else if (deviceRatio <= 3) {
            margin = (float) ((displaymetrics.heightPixels * 0.115f) + 0);
            scale = 1.9f;
        } else {
            margin = (float) ((displaymetrics.heightPixels * 0.1f) + 0);
            scale = 1.8f;
        }

        // The cast truncates the fraction. The same top padding goes on logo and bottom image, so
        // they stay aligned at every scale.
        bottomImage.setPadding(0, (int)margin, 0, 0);
        logoView.setPadding(0, (int)((margin) + (margin * 0.0f)), 0, 0);

        logoView.setScaleX(scale);
        logoView.setScaleY(scale);
        bottomImage.setScaleX(scale);
        bottomImage.setScaleY(scale);

        // Listens for the app-wide close broadcast. It must be unregistered in onDestroy, which
        // pairs with this call.
        closeAppReceiver = new ActionReceiver(15, this);

        IntentFilter filter = new IntentFilter("com.ralravik.eclassstudent.CloseApplication");

        // From API 34, a receiver registered at runtime must state whether it is exported.
        // RECEIVER_NOT_EXPORTED limits this one to broadcasts from the app itself.
        if (Build.VERSION.SDK_INT >= 34) {
            ContextCompat.registerReceiver(this, closeAppReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeAppReceiver, filter);
        }

        progressBar.setVisibility(View.GONE);
        // Both sets start together, so with a zero duration they snap to their end offsets in the
        // same frame.
        logoView.startAnimation(logoAnimationSet);
        bottomImage.startAnimation(shakeAnimationSet);

        // Posting delays the runnable until the view is attached and laid out. It runs only on
        // Android 12 (API 31) and up.
        if (versionView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {            
            versionView.post(new MultiTaskRunnable(8, this, versionView));
        }

        googleSignInButton.setSize(SignInButton.SIZE_STANDARD);
        View googleSignInButtonView = googleSignInButton.getChildAt(0);
        // Uses the smaller side padding on both sides. For example, left 24 and right 8 become 8
        // and 8, which keeps the label centered and narrower.
        int horizontalPadding = Math.min(googleSignInButtonView.getPaddingLeft(), googleSignInButtonView.getPaddingRight());

        googleSignInButtonView.setPadding(
                horizontalPadding,
                googleSignInButtonView.getPaddingTop(),
                horizontalPadding,
                googleSignInButtonView.getPaddingBottom()
        );
        // The first child is relabeled only when it is a TextView. Otherwise the button keeps its
        // default text.
        if (googleSignInButtonView instanceof TextView) {
            TextView googleSignInText = (TextView) googleSignInButtonView;
            googleSignInText.setText(getString(R.string.google_sign_in));
        }
    }

    /**
     * Shows the Google sign-in area only when the school's "Google" flag is exactly "1". A missing
     * flag or any other value hides it. A null school is looked up by Chinese and then English
     * name, and the name must match one or schoolCode cannot be read.
     */
    public final void updateGoogleButtonVisibility(SchoolInfo school, String displayName) {
        if (school == null) {
            school = schoolManager.getSchoolByChineseName(displayName);
            if (school == null) {
                school = schoolManager.getSchoolByEnglishName(displayName);
            }
        }

        String googleFlagValue = settingsStore.getSchoolFlagValue(
                school.schoolCode,
                "Google"
        );

        if (googleFlagValue != null) {
            if (googleFlagValue.equals("1")) {
                googleSignInLayout.setVisibility(View.VISIBLE);
            } else {
                googleSignInLayout.setVisibility(View.GONE);
            }
        } else {
            googleSignInLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The forget-password link is hidden when LDAP is on or when the school asks to hide it. Each
     * flag comes from settingsStore, or from the SharedPreferences key schoolCode + "_ldapClient"
     * / "_hideForgetPassword" (default "0") when settingsStore has none. For example, no LDAP flag
     * stored, pref "1", gives GONE. The name must resolve to a school.
     */
    public final void updateForgetPasswordVisibility(String schoolName) {
        SchoolInfo school = schoolManager.getSchoolByChineseName(schoolName);
        if (school == null) {
            school = schoolManager.getSchoolByEnglishName(schoolName);
        }

        String ldapFlagValue = settingsStore.getSchoolFlagValue(
            school.schoolCode,
            "LDAP"
        );
        String forgetPasswordFlagValue;
        boolean isLdapEnabled = ldapFlagValue != null
            ? ldapFlagValue.equals("1")
            : getApplicationContext().getSharedPreferences("MyPrefsFile", MODE_PRIVATE)
                                     .getString(school.schoolCode + "_ldapClient", "0")
                                     .equals("1");
        forgetPasswordFlagValue = settingsStore.getSchoolFlagValue(
            school.schoolCode,
            "HideForgetPassword"
        );
        boolean shouldHideForgetPassword = forgetPasswordFlagValue != null
            ? forgetPasswordFlagValue.equals("1")
            : getApplicationContext().getSharedPreferences("MyPrefsFile", MODE_PRIVATE)
                                     .getString(school.schoolCode + "_hideForgetPassword", "0")
                                     .equals("1");
        forgetPasswordView.setVisibility(isLdapEnabled || shouldHideForgetPassword ? View.GONE : View.VISIBLE);
    }

    // Enables or disables the school / account / password inputs and the submit button
    public final void setInputsEnabled(boolean enable) {
        final String appTag = MyApplication.appTag;
        schoolNameView.setEnabled(enable);
        accountIdInput.setEnabled(enable);
        passwordInput.setEnabled(enable);
        submitButton.setEnabled(enable);

        // Text colour follows the enabled state: black when usable, bl_color while a login is in
        // flight.
        if (enable) {
            schoolNameView.setTextColor(Color.BLACK);
            accountIdInput.setTextColor(Color.BLACK);
            passwordInput.setTextColor(Color.BLACK);
        } else {
            schoolNameView.setTextColor(getResources().getColor(R.color.bl_color));
            accountIdInput.setTextColor(getResources().getColor(R.color.bl_color));
            passwordInput.setTextColor(getResources().getColor(R.color.bl_color));
        }
    }

    @Override
    public final void onLoginStepSelected(int step) {
        if (step == 0) {
            progressBar.setVisibility(View.GONE);
            setInputsEnabled(true);
        } else if (step == 2) {
            SchoolInfo school;
            String schoolName = schoolNameView.getText().toString();
            // Same name-to-school resolution as elsewhere: Chinese name first, English name as
            // fallback. The result is used without a null check, so a valid school name must
            // already be shown.
            school = schoolManager.getSchoolByChineseName(schoolName);
            if (school == null) {
                school = schoolManager.getSchoolByEnglishName(schoolName);
            }

            BusRoute account = new BusRoute(
                0,
                accountIdInput.getText().toString(),
                passwordInput.getText().toString(),
                "S",
                school.schoolCode
            );

            LoginRequest request = new LoginRequest(
                account,
                school,
                apiHelper,
                (MyApplication) getApplicationContext(),
                1
            );

            // Setting the callback before start routes the outcome back to onLoginSuccess or
            // onAccountCheckDone.
            request.callback = this;
            request.start(false, false);
        }
    }

    @Override
    public final void onAccountCheckDone(int accountStatus, int messageId) {
        // A missing signed-in account counts as an empty e-mail, so signOutThenReport(0) is skipped.
        GoogleSignInAccount googleAccount = GoogleSignIn.getLastSignedInAccount((Activity) signInClient.host);
        if (!(googleAccount != null ? googleAccount.getEmail() : "").equals("")) {
            // Signing out clears the Google session, so the next Google attempt starts fresh after
            // a failed check.
            signInClient.signOutThenReport(0);
        }
        // messageId, not accountStatus, picks the toast. The UI is then turned back on for another
        // try.
        showLoginError(messageId);
        progressBar.setVisibility(View.GONE);
        setInputsEnabled(true);
    }

    @Override
    public final void onLoginSuccess(int loginMode, int accountId, int accountStatus) {
        if (accountStatus == 1) { //Log in successfully
            Intent mainActivity = new Intent(LoginActivity.this, MainActivity.class);

            Bundle extras = new Bundle();
            extras.putInt("AppAccountID", loginMode);
            extras.putInt("AppStudentID", accountId);
            extras.putInt("AccountStatus", accountStatus);
            mainActivity.putExtras(extras);

            startActivity(mainActivity);
            // Slide transition for the hand-off. It must follow startActivity to apply to it.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            finish();
        } else {
            progressBar.setVisibility(View.GONE);
            setInputsEnabled(true);
        }
    }

    @Override
    public final void onSchoolVerified(int accountType, String account, boolean isVerified) {
        if (isVerified) {
            SchoolInfo school;
            String schoolName = schoolNameView.getText().toString();
            school = schoolManager.getSchoolByChineseName(schoolName);
            if (school == null) {
                school = schoolManager.getSchoolByEnglishName(schoolName);
            }

            BusRoute tempAccount = new BusRoute(
                1,
                "",
                "",
                "S",
                school.schoolCode
            );

            Context context = getApplicationContext();
            LoginRequest request = new LoginRequest(
                tempAccount,
                school,
                apiHelper,
                (MyApplication) context,
                1
            );
            // loginMode and loginToken are set after construction and before start, so the request
            // sends the token and not the placeholder's empty credentials.
            request.loginMode = 1;
            request.loginToken = account;

            request.callback = this;
            request.start(false, false);
        } else {
            progressBar.setVisibility(View.GONE);
            setInputsEnabled(true);
        }
    }

    /**
     * Only codes 2, 3, 4, 7 and 8 have text. For 7 and 8 the text depends on whether whitelistedNames
     * contains "S".
     */
    public final void showLoginError(int errorCode) {
        int errorMessageId;
        String message = "";

        switch (errorCode) {
            case 2:
                errorMessageId = R.string.login_failed;
                message = getString(errorMessageId);
                break;
            case 3:
                errorMessageId = R.string.no_internet_connection;
                message = getString(errorMessageId);
                break;
            case 4:
                errorMessageId = R.string.schools_service_is_not_supported;
                message = getString(errorMessageId);
                break;
            case 7:
                errorMessageId = MyApplication.whitelistedNames.contains("S")
                        ? R.string.login_not_student_message
                        : R.string.login_not_student_message_other;
                message = getString(errorMessageId);
                break;
            case 8:
                errorMessageId = MyApplication.whitelistedNames.contains("S")
                        ? R.string.school_not_enabled_student_app
                        : R.string.school_not_enabled_app;
                message = getString(errorMessageId);
                break;
        }

        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The school-name update runs before the request-code switch, for any request code whose
        // result code is 1. It needs data with a "school_name" extra, because data is read without
        // a null check.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 1) {
            String schoolName = data.getStringExtra("school_name");

            schoolNameView.setText(schoolName);

            // Both checks re-run for the new school, so flags from the previous school never
            // linger.
            updateForgetPasswordVisibility(schoolName);
            updateGoogleButtonVisibility(null, schoolName);
        }

        switch (requestCode) {
            case 4:
                // Request 4 is forwarded only to a visible EKeyFragment found by tag. If the
                // fragment is absent or hidden, the result is dropped.
                EKeyFragment ekeyFrag = (EKeyFragment) getSupportFragmentManager().findFragmentByTag("EKeyFragment");

                if (ekeyFrag != null && ekeyFrag.isVisible()) {
                    ekeyFrag.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 5: {
                // The reply of the sign-in screen becomes the task the helper reads.
                signInClient.reportSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Hide keyboard if present
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }

        switch (view.getId()) {
            case R.id.submitButton: {
                // Progress shows and inputs lock first. Each early-exit path below must undo both,
                // which the error branches do by hand.
                progressBar.setVisibility(View.VISIBLE);
                setInputsEnabled(false);

                final String account = accountIdInput.getText().toString();
                final String password = passwordInput.getText().toString();
                final String schoolName = schoolNameView.getText().toString();
                SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
                // Flag stored in shared preferences. It only matters here when there is no active
                // network.
                boolean isContainForeverValidEKey = sharedPref.getBoolean("isContainForeverValidEKey", false);

                // If there is no internet and a forever valid eKey is flagged, show the date update dialog
                if (((ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetwork() == null
                    && isContainForeverValidEKey)
                {
                    EKeyPromptDialog dateUpdateBottomDialog = new EKeyPromptDialog();
                    dateUpdateBottomDialog.listener = new DateUpdateCallback(this);
                    dateUpdateBottomDialog.show(getSupportFragmentManager(), null);
                }

                SchoolInfo school;
                school = schoolManager.getSchoolByChineseName(schoolName);
                if (school == null) {
                    school = schoolManager.getSchoolByEnglishName(schoolName);
                }
                // The typed or picked name matches no known school in either language.
                if (school == null) {
                    // School name not supported
                    String msg = getString(R.string.please_select_a_school);
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                    progressBar.setVisibility(View.GONE);
                    setInputsEnabled(true);
                } else {
                    if (!account.equals("") && !password.equals("")) { // User has filled in account and password
                        // Saved account matches the selected school and the entered account
                        if (savedAccount != null && school.schoolCode.equals(savedAccount.destination)
                                && account.equals(savedAccount.routeNumber)) {

                            // A saved account with routeId 1 goes through Google sign-out with
                            // code 2 instead of a password login.
                            if (savedAccount.routeId == 1) {
                                signInClient.signOutThenReport(2);
                            } else {
                                // The typed password overwrites the stored one on the reused
                                // record before the request is sent in mode 2.
                                savedAccount.company = password;

                                LoginRequest request = new LoginRequest(
                                        savedAccount,
                                        school,
                                        apiHelper,
                                        (MyApplication) getApplicationContext(),
                                        2
                                );

                                request.callback = this;
                                request.start(false, true);
                            }
                        } else { // No saved account, or the saved one differs from the inputs
                            // The routeId 1 check also applies when the inputs differ from the
                            // saved account, so it is tested before a new record is built.
                            if (savedAccount != null && savedAccount.routeId == 1) {
                                signInClient.signOutThenReport(2);
                            } else {
                                // Create temporary logging in account based on inputs
                                BusRoute tempAccount = new BusRoute(
                                        0,
                                        account,
                                        password,
                                        "T",
                                        school.schoolCode
                                );

                                Context context = getApplicationContext();
                                LoginRequest request = new LoginRequest(
                                        tempAccount,
                                        school,
                                        apiHelper,
                                        (MyApplication) context,
                                        1
                                );

                                request.callback = this;
                                request.start(false, true);
                            }
                        }
                    } else { // User has yet to fill anything in account or password
                        String msg = getString(R.string.please_select_a_school);
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                        progressBar.setVisibility(View.GONE);
                        setInputsEnabled(true);
                    }
                }
                break;
            }
            case R.id.clearSchoolButton:
                schoolNameView.setText("");
                break;
            case R.id.clearAccountButton:
                accountIdInput.setText("");
                break;
            case R.id.clearPasswordButton:
                passwordInput.setText("");
                break;
            case R.id.forgetPasswordView:
                if (schoolNameView.getText().toString().equals("")) {
                    String msg = getString(R.string.please_select_a_school);
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                } else {
                    // Disabled while the request is outstanding. The branch that finds no school
                    // re-enables it before returning.
                    forgetPasswordView.setEnabled(false);

                    //============================================== Webservice =================================================
                    JSONObject jsonBody = new JSONObject();

                    try {
                        // The body nests the method under "eClassRequest":
                        // {"eClassRequest":{"RequestMethod":"ForgetPasswordVersion"}}.
                        JSONObject jsonEClassRequest = new JSONObject();

                        jsonEClassRequest.put("RequestMethod", "ForgetPasswordVersion");

                        jsonBody.put("eClassRequest", jsonEClassRequest);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    jsonBody.toString();

                    SchoolInfo school = schoolManager.getSchoolByChineseName(schoolNameView.getText().toString());
                    if (school == null) {
                        school = schoolManager.getSchoolByEnglishName(schoolNameView.getText().toString());
                    }
                    if (school == null) {
                        String msg = getString(R.string.please_select_a_school);
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                        forgetPasswordView.setEnabled(true);
                        return;
                    }

                    // Unlike the startup request, the address comes from the school's own
                    // serverUrl joined with the API path, so each school has its own endpoint.
                    JsonRequest jsonRequest =
                            new JsonRequest(
                            StringUtils.joinPath(new StringBuilder(), school.serverUrl,"eclassappapi/index.php"),
                            jsonBody,
                            new LocationCallbackWrapper(2, this),
                            new MultiTypeCallback(11, this), 0
                        );

                    jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0f);

                    // This request is added directly to the holder's getDatabase() queue, while
                    // the startup request used registerCallback.
                    ObjectHolder.getInstance(getApplicationContext()).getDatabase().add(jsonRequest);
                }
                break;
            case R.id.loadingGif: {
                // The loading GIF doubles as a link to the FAQ screen.
                Intent myIntent = new Intent(LoginActivity.this, FaqActivity.class);
                LoginActivity.this.startActivity(myIntent);
                break;
            }
            case R.id.googleSignInButton: {
                // Sign-in is attempted only when an active network exists. Otherwise a
                // no-connection toast shows and the inputs stay unlocked.
                if (((ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetwork() != null) {
                    progressBar.setVisibility(View.VISIBLE);

                    // Default sign-in options extended with the server client id
                    GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com").build();
                    Activity activity = (Activity) signInClient.host;
                    Intent intent = GoogleSignIn.getClient(activity, options).getSignInIntent();
                    // Request code 5 must match the case 5 branch in onActivityResult, which hands
                    // the reply to the helper.
                    activity.startActivityForResult(intent, 5);
                    // Inputs lock after the sign-in screen is launched and stay locked until a
                    // callback re-enables them.
                    setInputsEnabled(false);
                    // Leaving the case here skips the offline toast below.
                    break;
                }
                String message = getString(R.string.no_internet_connection);
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. The receiver is always registered there, so
        // this call has a matching registration.
        unregisterReceiver(closeAppReceiver);
    }
}
