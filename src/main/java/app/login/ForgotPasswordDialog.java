/*
 * Password-recovery dialog for one school. onCreate turns the schoolCode argument into a
 * SchoolInfo from the local account database and prepares the application, API client and base
 * request loader. onViewCreated binds the layout's views, titles the dialog with the school's
 * name, and gives the back, close and submit buttons to ForgotPasswordClickListener. That listener
 * reads the input fields and schoolInfo set here. If no school matches, the dialog dismisses
 * itself with a toast during onCreate.
 */
package app.login;

import app.accountdb.AccountDao;
import app.core3.ApiRequests;
import app.model.SchoolInfo;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

public class ForgotPasswordDialog extends DialogFragment {
    /**
     * Built from the application's AES key; the submit handler passes it the request payload.
     */
    public app.api.ApiClient apiClient;
    /**
     * Supplies the base JSON that the submit handler extends.
     */
    public ApiRequests loader;
    public RelativeLayout codePanel;
    public TextView titleText;
    public EditText emailInput;
    public Button closeButton;
    public RelativeLayout emailPanel;
    /**
     * Null when none of the three lookups match; onViewCreated checks for this before using it.
     */
    public SchoolInfo schoolInfo;
    public ImageView logoImage;
    public TextView messageText;
    public Button backButton;
    public EditText loginIdInput;
    public Button submitButton;
    public MyApplication application;
    public AccountDao schoolDatabase;
    public TextView hintText;

    /**
     * Does nothing once the view is gone. "input_method" is Context.INPUT_METHOD_SERVICE, and flag
     * 0 hides the keyboard however it was shown.
     */
    public final void hideKeyboard() {
        View view = getView();
        if (view != null) {
            ((InputMethodManager) getActivity().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The argument may hold a Chinese name, an English name or a school code, so it is tried
        // against each lookup in that order and the first match wins.
        String schoolCode = (String) getArguments().get("schoolCode");
        this.application = (MyApplication) getActivity().getApplicationContext();
        this.apiClient = new app.api.ApiClient(this.application.getAesKey());
        AccountDao accountDao = new AccountDao(this.application);
        this.schoolDatabase = accountDao;
        SchoolInfo schoolByChineseName = accountDao.getSchoolByChineseName(schoolCode);
        this.schoolInfo = schoolByChineseName;
        if (schoolByChineseName == null) {
            this.schoolInfo = this.schoolDatabase.getSchoolByEnglishName(schoolCode);
        }
        if (this.schoolInfo == null) {
            this.schoolInfo = this.schoolDatabase.getSchoolByCode(schoolCode);
        }
        if (this.schoolInfo == null) {
            // dismiss() does not end onCreate; the loader below is still created.
            dismiss();
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.school_not_found), 1).show();
        }
        this.loader = new ApiRequests(15);
        getActivity().getSupportFragmentManager();
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        // Feature 1 is Window.FEATURE_NO_TITLE; the transparent window background lets the
        // layout's own background and shape show through.
        dialog.requestWindowFeature(1);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_forgot_password, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.emailPanel = view.findViewById(R.id.forgot_email_panel);
        this.codePanel = view.findViewById(R.id.forgot_code_panel);
        this.titleText = view.findViewById(R.id.forgot_title);
        this.loginIdInput = view.findViewById(R.id.forgot_login_id);
        this.emailInput = view.findViewById(R.id.forgot_email);
        this.closeButton = view.findViewById(R.id.forgot_close);
        this.submitButton = view.findViewById(R.id.forgot_submit);
        this.backButton = view.findViewById(R.id.forgot_back);
        this.logoImage = view.findViewById(R.id.forgot_logo);
        this.messageText = view.findViewById(R.id.forgot_message);
        this.hintText = view.findViewById(R.id.forgot_hint);
        // Indices 0, 1 and 2 select the back, close and submit branches of
        // ForgotPasswordClickListener.
        this.backButton.setOnClickListener(new ForgotPasswordClickListener(this, 0));
        this.closeButton.setOnClickListener(new ForgotPasswordClickListener(this, 1));
        this.submitButton.setOnClickListener(new ForgotPasswordClickListener(this, 2));
        SchoolInfo schoolInfo = this.schoolInfo;
        if (schoolInfo != null) {
            // The English name is shown only when com.bumptech.glide.c_2.V() returns "en"; any
            // other value shows the Chinese name.
            if (com.bumptech.glide.c_2.V().equals("en")) {
                this.titleText.setText(schoolInfo.englishName);
            } else {
                this.titleText.setText(schoolInfo.chineseName);
            }
        }
        String tag = MyApplication.appTag;
    }
}
