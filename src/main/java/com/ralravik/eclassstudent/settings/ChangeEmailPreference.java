/*
 * A dialog preference for changing the student's email. The two-argument constructor, which XML
 * preference inflation calls, reads the account and student IDs from MyPrefsFile. It then creates
 * the request and client helpers and loads the student, account and school records.
 * onCreateDialogView binds the input with the stored email as its hint and wires the layout's own
 * cancel and confirm buttons and a text watcher. showDialog hides the built-in dialog buttons, so
 * only the layout buttons remain.
 */
package com.ralravik.eclassstudent.settings;

import app.api.ApiClient;

import preferences.EmailDialogClickListener;
import preferences.InputWatcher;

import app.model.BusRoute;
import app.model.SchoolInfo;
import app.model.StudentInfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import app.core3.ApiRequests;

import app.accountdb.AccountDao;
import app.accountdb.StudentInfoDao;

public class ChangeEmailPreference extends DialogPreference{
	
	public MyApplication app;
	public String emailAddress;
	
	public ApiRequests helper;
	public ApiClient userStore;
	public StudentInfoDao studentStore;
	
	public StudentInfo studentRecord;
	public SchoolInfo accountInfo;
	
	public EditText emailInput;
	public Button actionButton;
	
	public static final int DEFAULT_VALUE = 0;
    
    public ChangeEmailPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    	SharedPreferences mainPreferences = getContext().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        int accountID = mainPreferences.getInt("AppAccountID", 0);
        // Missing keys read as 0. The account lookup below must still return a record in that
        // case, because its destination field is read directly.
        int studentID = mainPreferences.getInt("AppStudentID", 0);
        
        app = (MyApplication)getContext().getApplicationContext();
        helper = new ApiRequests(15);
        
        userStore = new ApiClient(app.getAesKey());
        
        AccountDao accountDao = new AccountDao(app);
        studentStore = new StudentInfoDao(app);

        BusRoute account = accountDao.getAccount(accountID);
        studentRecord = studentStore.getStudentByStudentId(studentID);
        // The account's destination value serves as the school code for this lookup.
        accountInfo = accountDao.getSchoolByCode(account.destination);
        emailAddress = MyApplication.getSessionId(accountID,app);
		
		if(MyApplication.whitelistedNames.contains("S")){
			setDialogLayoutResource(R.layout.d_email_dialog_s);
		}else{
			setDialogLayoutResource(R.layout.d_email_dialog);
		}
    		
		// These texts belong to the built-in dialog buttons, which showDialog hides again.
		setPositiveButtonText(getContext().getResources().getString(R.string.lang_confirm));
		setNegativeButtonText(getContext().getResources().getString(R.string.lang_cancel));
    }
	
    
	/**
	 * This constructor and the two after it skip all the setup above. With them, studentRecord
	 * stays null and onCreateDialogView would throw when it reads the email.
	 */
	public ChangeEmailPreference(Context context, AttributeSet attrs,int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public ChangeEmailPreference(Context context) {
        super(context);
    }
    
    public ChangeEmailPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    
    @Override
    public final void onBindView(View view) {
        super.onBindView(view);
        
        // The preference's row layout must contain email_title and email_summary. The summary is
        // hidden, so only the title shows.
        TextView title = (TextView)view.findViewById(R.id.email_title);
        TextView summary = (TextView)view.findViewById(R.id.email_summary);
        
        title.setText(R.string.lang_email);
        summary.setVisibility(View.GONE);
    }
    
    @Override
	public final View onCreateDialogView() {
		
		final View view = super.onCreateDialogView();
		String dialogTitle = getContext().getResources().getString(R.string.lang_change_email);
        // Set before the superclass binds the dialog view, so the text reaches a view with the id
        // android:id/message if the layout has one.
        setDialogMessage(dialogTitle);
		
		emailInput = (EditText) view.findViewById(R.id.email_input);
		emailInput.setHint(studentRecord.email);
		emailInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
		
		// View
		final Button cancelButton = (Button) view.findViewById(R.id.email_cancel_button);
		actionButton = (Button) view.findViewById(R.id.email_confirm_button);
		
		// Index 0 goes to the cancel button and index 1 to the confirm button. actionButton is
		// kept as a field, while cancelButton stays local.
		cancelButton.setOnClickListener(new EmailDialogClickListener(this,0));
		actionButton.setOnClickListener(new EmailDialogClickListener(this,1));
		
		emailInput.addTextChangedListener(new InputWatcher(DEFAULT_VALUE,this));
		
		return view;
	}
    
    @Override
	public final void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
        // With the title cleared, the dialog shows no header of its own.
        builder.setTitle(null);
	}
	
	@Override
	public final void showDialog(Bundle state) {
		super.showDialog(state);
		// getDialog() is only non-null once super.showDialog has created and shown the dialog.
		// AlertDialog.getButton returns the buttons only after show, so these steps must follow
		// that call.
		final Dialog dialog = getDialog();
    	
		dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_rounded_bg);
		AlertDialog alertDialog = (AlertDialog)dialog;
		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.GONE);
		alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
		
	}
}
