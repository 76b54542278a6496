/*
 * Dialog asking for a login ID for one school. onCreate resolves the schoolCode argument to a
 * SchoolInfo the same way ForgotPasswordDialog does and keeps the fragment manager. onCreateDialog
 * builds an AlertDialog around a plain EditText and hands submit to DialogClickListener with code
 * 10 and this fragment. onStart recolours the buttons, message and window once the dialog exists.
 */
package app.login;

import app.accountdb.AccountDao;
import app.core3.ApiRequests;
import app.model.SchoolInfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

public class SchoolCodeDialog extends DialogFragment {
    public app.api.ApiClient apiClient;
    public ApiRequests loader;
    public FragmentManager fragmentManager;
    public SchoolInfo schoolInfo;
    public AccountDao schoolDatabase;
    public MyApplication application;
    public EditText codeInput;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String schoolCode = (String) getArguments().get("schoolCode");
        this.application = (MyApplication) getActivity().getApplicationContext();
        this.apiClient = new app.api.ApiClient(this.application.getAesKey());
        AccountDao accountDao = new AccountDao(this.application);
        this.schoolDatabase = accountDao;
        String tag = MyApplication.appTag;
        // Tries the Chinese name, then the English name, then the school code; the first non-null
        // result is kept.
        SchoolInfo schoolByChineseName = accountDao.getSchoolByChineseName(schoolCode);
        this.schoolInfo = schoolByChineseName;
        if (schoolByChineseName == null) {
            this.schoolInfo = this.schoolDatabase.getSchoolByEnglishName(schoolCode);
        }
        if (this.schoolInfo == null) {
            this.schoolInfo = this.schoolDatabase.getSchoolByCode(schoolCode);
        }
        if (this.schoolInfo == null) {
            // With no match the dialog dismisses with a toast, but onCreate carries on and still
            // sets up the loader and fragment manager.
            dismiss();
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.school_not_found), 1).show();
        }
        this.loader = new ApiRequests(15);
        this.fragmentManager = getActivity().getSupportFragmentManager();
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        String string = getString(R.string.forgot_password_enter_login_id);
        LinearLayout linearLayout = new LinearLayout(getActivity());
        // -1 is MATCH_PARENT for both width and height, and gravity 17 is Gravity.CENTER.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        layoutParams.gravity = 17;
        EditText editText = new EditText(getActivity());
        this.codeInput = editText;
        editText.setBackgroundResource(R.color.tab_text_selected);
        this.codeInput.setLayoutParams(layoutParams);
        // These params replace the first set on the EditText and give it a 60 px top margin; the
        // container adds 60 px of padding on the left and right.
        ViewGroup.MarginLayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -1);
        layoutParams2.setMargins(0, 60, 0, 0);
        this.codeInput.setLayoutParams(layoutParams2);
        linearLayout.addView(this.codeInput);
        linearLayout.setPadding(60, 0, 60, 0);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(linearLayout);
        builder.setMessage(string);
        // This fragment is passed in, so the submit handler can reach its public fields, codeInput
        // among them.
        builder.setPositiveButton(R.string.submit, new app.adapter.DialogClickListener(10, this));
        // A null listener still dismisses the dialog, as AlertDialog buttons do by default.
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }

    @Override
    public final void onStart() {
        // Styling follows super.onStart() because DialogFragment shows the dialog there, and
        // AlertDialog's buttons and message view exist only after that. -1 and -2 are
        // BUTTON_POSITIVE and BUTTON_NEGATIVE.
        super.onStart();
        ((AlertDialog) getDialog()).getButton(-1).setTextColor(getResources().getColor(R.color.dialog_positive));
        ((AlertDialog) getDialog()).getButton(-2).setTextColor(getResources().getColor(R.color.dialog_text));
        ((TextView) ((AlertDialog) getDialog()).findViewById(android.R.id.message)).setTextColor(getResources().getColor(R.color.dialog_text));
        ((AlertDialog) getDialog()).getWindow().setBackgroundDrawableResource(R.color.dialog_background);
    }
}
