/*
 * Password-change screen: onCreate loads the account, student and school records for the ids in
 * the intent extras, then reads school flags that set the minimum length, case and symbol hints
 * and whether a change is allowed. The menu action checks the three fields, locks the form and
 * posts an encrypted "UserChangePassword" request through the shared request queue, passing
 * response and error handlers to the request. The static resetForm and enableControls methods
 * unlock the form again, and showErrorForCode, showMessage and showResultDialog report outcomes.
 * While submitting or mandatoryChange is true, Back and Up do not leave the screen.
 */
package com.ralravik.eclassstudent.account;

import app.classroom.DialogDismissListener;

import app.api.ApiClient;

import app.model.BusRoute;
import app.model.SchoolInfo;
import app.model.StudentInfo;

import account.PasswordChangeClickListener;

import actions.ViewClickListener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.bumptech.glide.c_2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputLayout;

import app.core3.ApiRequests;

import app.accountdb.AccountDao;
import app.accountdb.StudentDatabase;
import app.accountdb.StudentInfoDao;
import app.accountdb.UserCustFlagDao;

import androidx.appcompat.app.ActionBar;
import app.ToolbarActivity;

import app.callback.MultiTypeHandler;
import app.request.JsonRequest;

import location.LocationCallbackWrapper;

import app.util.AppUtils;

import app.helper.ActivityHelper;

import com.android.volley.DefaultRetryPolicy;

import app.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountChangePasswordActivity extends ToolbarActivity {

    // Variables
    public MyApplication app;
    public ApiRequests requestBuilder;
    public ApiClient httpClient;
    public AccountDao accountDb;
    public StudentInfoDao studentDb;
    public Menu menu;
    public BusRoute account;
    public SchoolInfo settings;
    public StudentInfo student;
    public TextInputLayout oldLayout, confirmLayout, confirmLayoutOld;
    public TextView requirementView, symbolHint, uppercaseHint, forgotLink, reminderView;
    public ProgressBar progressBar;
    /**
     * requiredComplexity stays -1 when the school has no RequireComplexPassword flag; -1 hides the
     * length requirement text.
     */
    public int accountId, studentId, requiredComplexity;
    /**
     * submitting becomes true once the request is sent, and from then on the back key and Up arrow
     * are ignored.
     */
    public boolean requireUpperLower, requireSymbols, allowChangePassword, submitting = false;
    public boolean mandatoryChange = false, remindChange = false;
    public static final int DEFAULT_MODE = 0;

    // UI
    public EditText oldEditText, newEditText, confirmEditText;

    // Prevent returning to previous screen to block the change password process
    @Override
    public void onBackPressed() {
        if(!submitting && !mandatoryChange) super.onBackPressed();
    }

    // onCreate()
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Basic settings
        ActivityHelper.applyTheme(this);
        setContentView(R.layout.layout_account_change_password);
        app = (MyApplication) getApplicationContext();
        requestBuilder = new ApiRequests(15);
        httpClient = new ApiClient(app.getAesKey());

        // Task switching UI
        setTaskDescription(c_2.a0());

        Bundle args = getIntent().getExtras();
        // The ids come from the launching intent; these keys must be present for the database
        // lookups below.
        this.accountId = args.getInt("appAccountID");
        this.studentId = args.getInt("appStudentID");
        this.mandatoryChange = args.getBoolean("MANDATORY_PASSWORD_CHANGE", false);
        this.remindChange = args.getBoolean("REMIND_PASSWORD_CHANGE", false);

        accountDb = new AccountDao(app);
        studentDb = new StudentInfoDao(app);
        account = accountDb.getAccount(accountId);
        student = studentDb.getStudentByStudentId(studentId);
        // account.destination is the key for both the school lookup and every school flag read
        // below.
        settings = accountDb.getSchoolByCode(account.destination);
        StudentDatabase sInfoDB = new StudentDatabase(app, 3);
        requiredComplexity = -1;
        String tempRequiredComplexity = sInfoDB.getSchoolFlagValue(account.destination, "RequireComplexPassword");
        // The flag text is parsed as an integer, so a non-numeric value throws
        // NumberFormatException here.
        if (tempRequiredComplexity != null) requiredComplexity = Integer.parseInt(tempRequiredComplexity);

        String tempRequireUpperLower = sInfoDB.getSchoolFlagValue(account.destination, "EnablePasswordUppercaseLowercase");
        // Only the exact value 1 turns the hint on; any other number or a missing flag leaves it
        // off.
        if (tempRequireUpperLower != null && Integer.parseInt(tempRequireUpperLower) == 1) requireUpperLower = true;
        else requireUpperLower = false;

        String tempRequireSymbols = sInfoDB.getSchoolFlagValue(account.destination, "EnablePasswordSymbols");
        if (tempRequireSymbols != null && Integer.parseInt(tempRequireSymbols) == 1) requireSymbols = true;
        else requireSymbols = false;

        // Get user's AllowChangePassword setting
        String tempAllowChangePassword = sInfoDB.getSchoolFlagValue(account.destination, "AllowToChangePassword");
        // When this is false, the submit action skips validation and only shows the not-allowed
        // dialog.
        allowChangePassword = tempAllowChangePassword != null && Integer.parseInt(tempAllowChangePassword) == 1;

        // Top View
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.change_password_title));
        MyApplication app = (MyApplication) getApplicationContext();
        AppUtils.applyToolbarStyle(toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        ActivityHelper.applyAppBarInsets(this, appBarLayout);
        // Hiding the Up arrow for a mandatory change matches onBackPressed, which also refuses to
        // leave in that case.
        if (!mandatoryChange) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_actionbar_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        else actionBar.setDisplayHomeAsUpEnabled(false);

        // Reminder
        reminderView = (TextView) this.findViewById(R.id.tv_change_password_reminder);

        // Password form
        oldLayout = (TextInputLayout) this.findViewById(R.id.account_old_password_layout);
        oldEditText = (EditText) this.findViewById(R.id.account_old_password_edit_text);
        confirmLayoutOld = (TextInputLayout) this.findViewById(R.id.account_confirm_layout_old);
        newEditText = (EditText) this.findViewById(R.id.account_password_edit_text);
        confirmLayout = (TextInputLayout) this.findViewById(R.id.account_confirm_layout);
        confirmEditText = (EditText) this.findViewById(R.id.account_confirm_edit_text);
        requirementView = (TextView) this.findViewById(R.id.tv_change_password_requirement);
        symbolHint = (TextView) this.findViewById(R.id.tv_account_password_symbol_hint);
        uppercaseHint = (TextView) this.findViewById(R.id.tv_account_password_uppercase_hint);
        forgotLink = (TextView) this.findViewById(R.id.tv_account_forgot_password);
        progressBar = (ProgressBar) this.findViewById(R.id.pb_account_password);
        progressBar.setVisibility(View.GONE);
        progressBar.bringToFront();

        if (MyApplication.whitelistedNames.contains("S")) {
            oldLayout.setErrorTextAppearance(R.style.TextErrorAppearance);
            confirmLayoutOld.setErrorTextAppearance(R.style.TextErrorAppearance);
            confirmLayout.setErrorTextAppearance(R.style.TextErrorAppearance);
        }

        // Get change password reminder text
        if (mandatoryChange || remindChange) {
            String custFlagName;
            // The English flag is used when c_2.V() returns "en", and the Ch flag for any other
            // value.
            if (c_2.V().equals("en")) {
                custFlagName = "ChangePasswordReminderEn";
            }
            else {
                custFlagName = "ChangePasswordReminderCh";
            }

            UserCustFlagDao userCustFlagDao = new UserCustFlagDao(app);
            String reminderText = userCustFlagDao.getCustFlagUrl(studentId, custFlagName);

            // An empty or missing reminder leaves the view with the visibility set in the layout.
            if (reminderText != null && !reminderText.isEmpty()) {
                reminderView.setVisibility(View.VISIBLE);
                reminderView.setText(reminderText);
            }
        }

        // Prepare text hint
        uppercaseHint.setText("# " + getString(R.string.password_must_contain_both));
        symbolHint.setText("# " + getString(R.string.password_must_contain_symbols));
        if (requiredComplexity == -1) {
            requirementView.setVisibility(View.GONE);
        }
        else {
            requirementView.setVisibility(View.VISIBLE);
            // With a complexity of 8 the text is the requirement string, then 8, then the
            // characters string, joined with no added spaces.
            requirementView.setText(getString(R.string.password_must_be_at_least) + requiredComplexity + getString(R.string.characters));
        }

        if (requireSymbols) symbolHint.setVisibility(View.VISIBLE);
        else symbolHint.setVisibility(View.GONE);

        if (requireUpperLower) uppercaseHint.setVisibility(View.VISIBLE);
        else uppercaseHint.setVisibility(View.GONE);

        // Check Forgot Password function
        String schoolAccountCode = settings.schoolCode;
        SharedPreferences mPrefs = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        // For a school code "ABC" the key is "ABC_hideForgetPassword"; an absent entry reads as
        // "0".
        String keyHideForgetPassword = schoolAccountCode + "_hideForgetPassword";
        String hideForgetPassword = mPrefs.getString(keyHideForgetPassword, "0");

        // The forgot link is shown only for a mandatory or reminded change and only when the
        // stored hide flag is exactly "0".
        if ((!mandatoryChange && !remindChange) || !hideForgetPassword.equals("0")) {
            forgotLink.setVisibility(View.GONE);
        }
        else {
            forgotLink.setVisibility(View.VISIBLE);
            forgotLink.setOnClickListener(new ViewClickListener(23, this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_account_change_pwd, menu);
        this.menu = menu;
        menu.setGroupVisible(R.id.change_password, true);

        return super.onCreateOptionsMenu(menu);
    }

    // Reset password form
    public static void resetForm(AccountChangePasswordActivity activity) {
        MenuItem button = activity.menu.findItem(R.id.action_change_password);
        button.setEnabled(true);
        button.getIcon().setAlpha(255);
        activity.oldEditText.setEnabled(true);
        activity.newEditText.setEnabled(true);
        activity.confirmEditText.setEnabled(true);
        activity.oldEditText.setText("");
        activity.newEditText.setText("");
        activity.confirmEditText.setText("");
        activity.oldEditText.requestFocus();
    }

    // Re-enable the password form
    public static void enableControls(AccountChangePasswordActivity activity) {
        MenuItem button = activity.menu.findItem(R.id.action_change_password);
        button.setEnabled(true);
        button.getIcon().setAlpha(255);
        activity.oldEditText.setEnabled(true);
        activity.newEditText.setEnabled(true);
        activity.confirmEditText.setEnabled(true);
    }

    // onOptionsItemSelected()
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        switch (id) {
            // Back button
            case android.R.id.home:
                // The keyboard is hidden even when leaving is blocked.
                if (!submitting && !mandatoryChange) {
                    finish();
                }
                View focusedView = this.getCurrentFocus();
                if(focusedView != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }
                break;

            // Check
            case R.id.action_change_password:
                // The progress bar appears before validation and is hidden again on each path that
                // does not send a request.
                progressBar.setVisibility(View.VISIBLE);

                if (allowChangePassword) {
                    // Validation
                    boolean oldError = false, newError = false, confirmError = false;
                    // Despite their names, oldError, newError and confirmError are true when the
                    // check passes, and all three must be true to submit.
                    if (oldEditText.getText().toString().isEmpty()) {
                        oldLayout.setError(getString(R.string.error_old_password_empty));
                        oldError = false;
                    }
                    else {
                        oldLayout.setError(null);
                        oldError = true;
                    }

                    if (newEditText.getText().toString().isEmpty()) {
                        confirmLayoutOld.setError(getString(R.string.ErrorEmptyPassword));
                        newError = false;
                    }
                    else {
                        confirmLayoutOld.setError(null);
                        newError = true;
                    }

                    // Mismatch is checked first. Empty new and confirm fields are equal and pass
                    // this check, but newError is still false, so nothing is sent.
                    if (!newEditText.getText().toString().equals(confirmEditText.getText().toString())) {
                        confirmLayout.setError(getString(R.string.error_password_different));
                        confirmError = false;
                    }
                    else if (account.routeNumber.equals(newEditText.getText().toString())) {
                        confirmLayout.setError(getString(R.string.error_password_same_to_old));
                        confirmError = false;
                    }
                    else {
                        confirmLayout.setError(null);
                        confirmError = true;
                    }

                    if (oldError && newError && confirmError) {
                        // Submit
                        submitting = true;
                        MenuItem button = this.menu.findItem(R.id.action_change_password);
                        button.setEnabled(false);
                        // Alpha 130 of 255 dims the icon while the request is pending.
                        button.getIcon().setAlpha(130);
                        oldEditText.setEnabled(false);
                        newEditText.setEnabled(false);
                        confirmEditText.setEnabled(false);

                        JSONObject eClassAppApiJSON = new JSONObject();

                        ApiRequests rp = requestBuilder;
                        int loginId = student.userId;
                        String oldPassword = oldEditText.getText().toString();
                        String newPassword = newEditText.getText().toString();
                        String sessionId = MyApplication.getSessionId(accountId, getApplicationContext());
                        String userLogin = account.routeNumber;
                        // createRequestJson replaces the empty object from above; the
                        // eClassRequest entry is added to whatever it returns.
                        eClassAppApiJSON = StringUtils.createRequestJson(rp);

                        try {
                            // The payload nests as eClassRequest, which holds Request (user id,
                            // both passwords, login and language), SessionID and RequestMethod.
                            JSONObject request = new JSONObject();
                            request.put("CurrentUserID", loginId);
                            request.put("NewPassword", newPassword);
                            request.put("OldPassword", oldPassword);
                            request.put("ParUserLogin", userLogin);
                            request.put("LangSetting", c_2.V());
                            JSONObject eClassRequestInnerObject =  new JSONObject();
                            eClassRequestInnerObject.put("Request", request);
                            eClassRequestInnerObject.put("SessionID", sessionId);
                            eClassRequestInnerObject.put("RequestMethod",  "UserChangePassword");
                            eClassAppApiJSON.put("eClassRequest", eClassRequestInnerObject);
                        } catch (JSONException e) {
                            // After a JSONException the request is still encrypted and sent with
                            // whatever fields were already added.
                            e.printStackTrace();
                        }

                        // httpClient was built with the application's AES key in onCreate, and the
                        // whole JSON text is encrypted as one string.
                        JSONObject eClassAppApiPostDataJSON = this.httpClient.encryptRequest(eClassAppApiJSON.toString());
                        // The path is appended with no separator, so serverUrl has to end with '/'
                        // to produce .../eclassappapi/index.php.
                        String eclassAppApiPasswordURL = StringUtils.concat(new StringBuilder(), this.settings.serverUrl, "eclassappapi/index.php");

                        JsonRequest jsObjRequest = new JsonRequest(eclassAppApiPasswordURL, eClassAppApiPostDataJSON, new MultiTypeHandler(24, this), new LocationCallbackWrapper(9, this), 0);
                        // 50000 ms timeout with one retry; Volley adds timeout × multiplier before
                        // retrying, so with 1.0 the retry waits up to 100000 ms.
                        jsObjRequest.retryPolicy = new DefaultRetryPolicy(50000, 1, 1.0f);
                        StringUtils.addToRequestQueue(app, jsObjRequest);
                    }
                    else {
                        progressBar.setVisibility(View.GONE);
                    }
                }
                else {
                    // When the school does not allow changes, no field is checked and no request
                    // is made.
                    progressBar.setVisibility(View.GONE);
                    showResultDialog(getString(R.string.error_not_allow_change_password), false);
                }

                // Runs after both outcomes so the keyboard does not cover the error labels or
                // dialog.
                View child = this.getCurrentFocus();

                if(child != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(child.getWindowToken(), 0);
                }
                break;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    // Display warning message according to error code
    public void showErrorForCode(int code) {
        String errorMessage;

        switch(code) {
            case -6: errorMessage = getString(R.string.password_must_contain_symbols); break;
            case -5: errorMessage = getString(R.string.password_must_contain_both);  break;
            case -4: errorMessage = getString(R.string.ErrorWrongOldPassword);  break;
            // The forbidden characters are appended literally after the message: " ' or $ & < > +
            // \.
            case -2: errorMessage = getString(R.string.ErrorPasswordHasSpecialCharaters) + "\" ' " + getString(R.string.or) + " $ & < > + \\" ;  break;
            case -1: errorMessage = getString(R.string.ErrorPasswordNotMatch);  break;
            default: return;
        }

        confirmLayoutOld.setError(errorMessage);
    }

    // Display error message box for invalid change
    public void showMessage(String message) {
        // Skips the dialog when the activity is finishing, since showing one on a closing window
        // can fail with a BadTokenException.
        if (!isFinishing()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // A null or empty server message falls back to the generic error text.
            if (message == null || message.isEmpty()) message = getString(R.string.error_message);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.button_ok, new DialogDismissListener(11));
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    // Display result message box
    public void showResultDialog(String message, boolean dismiss) {
        if (!isFinishing()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            // The dismiss flag is handed to the OK button's listener; the not-allowed case above
            // passes false.
            builder.setPositiveButton(R.string.button_ok, new PasswordChangeClickListener(this, dismiss));
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
