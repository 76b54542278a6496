/*
 * Runs the launch screen: it sizes the splash images to the display, registers a receiver for the
 * close-application broadcast, and may ask for a first-run permission before starting a
 * BackgroundTask. That task starts from onCreate when no request blocks it, or from
 * onRequestPermissionsResult once every request is answered. checkLoginState reads the first
 * stored account and then resumes a saved login through LoginRequest, tries a Google silent
 * sign-in, or hands over to the onboarding or login screen. Results come back through the
 * LoginCallback and LoginFlowListener methods. currentAccount is set by checkLoginState and read
 * by onSchoolVerified, so that order matters.
 */
package com.ralravik.eclassstudent.login;


import app.adapter.DialogClickListener;
import app.adapter.ViewInflater;


import app.model.BusRoute;
import app.model.SchoolInfo;


import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;


import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;
import com.bumptech.glide.c_2;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.internal.measurement.s0_2;

import app.core3.ApiRequests;


import auth.LoginCallback;
import auth.LoginRequest;



import app.ToolbarActivity;


import app.background.ActionReceiver;
import app.background.BackgroundTask;

import loginflow.LoginFlowListener;

import androidx.core.content.ContextCompat;

import app.accountdb.AccountDao;

import app.callback.MultiTypeHandler;

import app.helper.ActivityHelper;

import app.util.JsonParser;


import app.tasks.MultiTaskRunnable;

import app.login.PermissionRequestListener;

import app.core4.TaggedWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.StringUtils;


public class LoadingActivity extends ToolbarActivity implements LoginCallback, LoginFlowListener
{
	public static final int DEFAULT_VALUE = 0;
	
	/**
	 * First account returned by database.getAccounts(FALSE), set in checkLoginState;
	 * onSchoolVerified reads its destination as the school code, so it must be set before a school
	 * verification result arrives.
	 */
	public BusRoute currentAccount;
	public s0_2 signInClient;
	
	/**
	 * MyPrefsFile preferences holding the firstCheckPermission marker, the
	 * StudentAppFirstEnterCount flag and SCHOOLVERSION.
	 */
	public SharedPreferences prefs;
	
	// UI Objects
	public ImageView topImage, bottomImage;
	public RelativeLayout rootLayout;
	
	public ActionReceiver closeReceiver;  // Receives the close-application broadcast.
	
	// Permission
	public int pendingPermissionRequests = 0;  // Permission requests that still block loading.
	public int permissionRequestCount = 0; // Permission requests that have not been responded to yet.
	
	// Connector
	public ApiRequests dataCache;
	public JsonParser jsonCache;
	public AccountDao database;
	public TaggedWorker loginPresenter;
	
	/**
	 * Replaces the school_info table only when currentVersion < latestVersion and NewSchoolData
	 * parses into at least one school; a JSONException leaves the list empty, so the table and
	 * SCHOOLVERSION stay unchanged. In every case it ends by calling checkLoginState, so the login
	 * flow goes on whether or not the data was refreshed.
	 */
	public static void updateSchoolInfo(LoadingActivity activity, int currentVersion, int latestVersion, JSONObject response)
	{
		ArrayList schools = new ArrayList<>();
		if (currentVersion < latestVersion)
		{
			try
			{
				JSONArray schoolArray = response.getJSONArray("NewSchoolData");
				schools = JsonParser.parseSchoolList(schoolArray);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			if (schools.size() != 0)
			{
				AccountDao clearDatabase = activity.database;
				clearDatabase.openDatabase();
				// All old rows are deleted before inserting, so the table holds only the new list.
				clearDatabase.database.execSQL("DELETE FROM school_info");
				AccountDao.closeDatabase();
				AccountDao insertDatabase = activity.database;
				insertDatabase.openDatabase();
				// values builds one multi-row VALUES clause with one placeholder group per school,
				// and bindArgs holds six arguments per row in the same column order.
				String values = "";
				ArrayList<Object> bindArgs = new ArrayList<>();
				int batchCount = 0;
				for (int index = 0; index < schools.size(); index++)
				{
					SchoolInfo school = (SchoolInfo) schools.get(index);
					if (batchCount != 0)
					{
						values = StringUtils.concat(values, ", ");
					}
					values = StringUtils.concat(values, "(?, ?, ?, ?, ?, ?)");
					bindArgs.add(String.valueOf(school.schoolCode));
					bindArgs.add(String.valueOf(school.chineseName));
					bindArgs.add(String.valueOf(school.englishName));
					bindArgs.add(String.valueOf(school.schoolType));
					bindArgs.add(String.valueOf(school.region));
					bindArgs.add(String.valueOf(c_2.Y(school.intranetUrl)));
					batchCount++;
					// Insert in batches of 100 rows, and after the last row
					if (index == schools.size() - 1 || batchCount > 0 && batchCount % 100 == 0)
					{
						// For 250 schools this runs three statements, for rows 1–100, 101–200 and
						// 201–250; the reset below starts each next batch with empty values,
						// bindArgs and count.
						String statement = ViewInflater.concat("INSERT INTO school_info (SchoolCode, SchoolChineseName, SchoolEnglishName, SchoolType, Region, IntranetURL) VALUES  ",
								values);
						insertDatabase.database.execSQL(statement, bindArgs.toArray());
						values = "";
						bindArgs.clear();
						batchCount = 0;
					}
				}
				AccountDao.closeDatabase();
				// commit() writes synchronously, so the new version is stored before
				// checkLoginState runs.
				activity.prefs.edit().putInt("SCHOOLVERSION", latestVersion).commit();
			}
		}
		activity.checkLoginState();
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		ActivityHelper.prepare(this);
		
		String appTag = MyApplication.appTag;
		
		// Setup activity
		setContentView(R.layout.loadingscreen);
		setTaskDescription(c_2.a0());
		c_2.applyLanguage(this);
		c_2.applyLanguage(this.getApplicationContext());
		c_2.V();
		
		// Setup Connector
		dataCache = new ApiRequests(15);
		jsonCache = new JsonParser(15);
		database = new AccountDao(this.getApplicationContext());
		ArrayList<BusRoute> accounts = database.getAccounts(Boolean.TRUE);
		for(BusRoute account: accounts){
			String userLogin = account.routeNumber;
			String accountTag = MyApplication.appTag;
		}
		
		String loadTag = MyApplication.appTag;
		
		// Get preferences
		prefs = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		
		// Link objects to resources
		rootLayout = (RelativeLayout)findViewById(R.id.rootLayout);
		bottomImage = (ImageView)findViewById(R.id.bottom_image);
		topImage = (ImageView)findViewById(R.id.top_image);
		ImageView logo = (ImageView)findViewById(R.id.logo);
		
		rootLayout.setBackgroundResource(R.drawable.loading);
		
		//  Resize image to match device screen
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Density as well as pixel size picks the branch: the large-screen case needs height over
		// 2000, width over 1500 and density at most 3.0.
		float logDens = getResources().getDisplayMetrics().density;
		int heightPixels = displayMetrics.heightPixels;
		float paddingRatio = 0.115f;
		float imageScale;
		//  For large screens
		if(heightPixels > 2000 && displayMetrics.widthPixels > 1500 && logDens <= 3.0f)
		{
			// Example: a 1600x2560 display at density 2.0 gets a top padding of (int)(2560*0.115 +
			// 200) = 494 and scale 1.25.
			bottomImage.setPadding(0, (int)(heightPixels * 0.115f + 200.0f), 0, 0);
			topImage.setPadding(0, (int)(displayMetrics.heightPixels * 0.115f + 200.0f), 0, 0);
			imageScale = 1.25f;
		}
		//  For other phone
		else{
			// Branches are tested in order and the first match wins; the density-3.0 case above
			// 2560 pixels keeps the default ratio 0.115. Example: 1080x2340 at density 2.75
			// reaches the 3.0/2560 case, giving padding (int)(2340*0.15) = 351 and scale 1.8.
			if(logDens <= 1.5)
			{
				paddingRatio = 0.05f;
				imageScale = 1.6f;
			}
			else if(logDens <= 2.0 && heightPixels <= 1280)
			{
				paddingRatio = 0.005f;
				imageScale = 1.2f;
			}
			else if(logDens <= 2.0 && heightPixels <= 1440)
			{
				imageScale = 1.55f;
				paddingRatio = 0.1f;
			}
			else if(logDens <= 3.0 && heightPixels <= 2560)
			{
				paddingRatio = 0.15f;
				imageScale = 1.8f;
			}
			else if(logDens <= 3.0)
			{
				imageScale = 1.9f;
			}
			else{
				paddingRatio = 0.1f;
				imageScale = 1.8f;
			}
			bottomImage.setPadding(0, (int)(heightPixels * paddingRatio), 0, 0);
			topImage.setPadding(0, (int)(displayMetrics.heightPixels * paddingRatio), 0, 0);
		}
		// imageScale is assigned on every path above, so both images are scaled in every case.
		topImage.setScaleX(imageScale);
		topImage.setScaleY(imageScale);
		bottomImage.setScaleX(imageScale);
		bottomImage.setScaleY(imageScale);
		
		// Write the text to the text box.
		TextView versionNumber = (TextView)findViewById(R.id.versionNumber);
		versionNumber.setText("v1.41.1.a.hw.26.07.20");
		
		// Registered here and unregistered in onDestroy; on API 34 and above it goes through
		// ContextCompat as not exported, so broadcasts from other apps do not reach it.
		closeReceiver = new ActionReceiver(14, this);
		IntentFilter filter = new IntentFilter("com.ralravik.eclassstudent.CloseApplication");
		int currentVersion = Build.VERSION.SDK_INT;
		if (currentVersion >= 34){// Build.VERSION_CODES.UPSIDE_DOWN_CAKE
			ContextCompat.registerReceiver(this, closeReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		}
		else {
			this.registerReceiver(closeReceiver, filter);
		}
		
		// The dialog appears only while no firstCheckPermission answer is stored and
		// read-external-storage is not granted; the index depends on the API level: 6 on 33 and
		// above, 1 on 26 to 32, 2 below 26.
		if (prefs.getString("firstCheckPermission", null) == null
				&& ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED))) {
			// Both counters rise together; onRequestPermissionsResult lowers them when the
			// matching answer arrives.
			pendingPermissionRequests++;
			permissionRequestCount++;
			if (currentVersion >= Build.VERSION_CODES.TIRAMISU) {
				showPermissionDialog(6);
			} else if (currentVersion >= Build.VERSION_CODES.O) {
				showPermissionDialog(1);
			} else {
				showPermissionDialog(2);
			}
		}
		
		// Start loading when no permission request is blocking
		if (pendingPermissionRequests == 0)
		{
			// When a permission dialog is pending this is skipped, and onRequestPermissionsResult
			// starts the same task instead.
			new BackgroundTask(16, this).execute();
		}
		
		final TextView versionNum = (TextView) findViewById(R.id.versionNumber);
		// Only on API 31 and above is the extra task posted to the version text view, so it runs
		// on the UI thread after onCreate returns.
		if ((versionNum != null) && (currentVersion >= Build.VERSION_CODES.S))
		{
			versionNum.post(new MultiTaskRunnable(8, this, versionNum));
		}
		
		signInClient = new s0_2(this);
		signInClient.extra = this;
	}
	
	@Override public final void onLoginStepSelected(int param2){}
	@Override
	public final void onAccountCheckDone(int appAccountID, int accountStatus) {
		String appTag = MyApplication.appTag;
		
		GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount((Activity) (signInClient.host));
		String email;
		if(signInAccount != null){
			email = signInAccount.getEmail();
		}
		else {
			email = "";
		}
		if (email.equals("")) {
			signInClient.signOutThenReport(0);
		}
		openLoginActivity(appAccountID, accountStatus);
	}
	
	@Override // from LoginCallback Interface
	public final void onLoginSuccess(int appAccountID, int appStudentID, int status){
		String appTag = MyApplication.appTag;
		Intent i = new Intent(LoadingActivity.this, MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("AppAccountID", appAccountID);
		bundle.putInt("AppStudentID", appStudentID);
		bundle.putInt("AccountStatus", status);
		i.putExtras(bundle);
		startActivity(i);
		finish();
	}
	
	@Override // from LoginCallback Interface
	public final void onSchoolVerified(int loginType, String loginResult, boolean isSuccess) {
		if (isSuccess) {
			String appTag = MyApplication.appTag;
			String schoolCode = currentAccount.destination;
			SchoolInfo school = database.getSchoolByCode(schoolCode);
			LoginRequest loginRequest = new LoginRequest(currentAccount, school, loginPresenter, (MyApplication) getApplicationContext(), 2);
			loginRequest.loginMode = 1;
			loginRequest.loginToken = loginResult;
			loginRequest.callback = this;
			loginRequest.start(false, false);
		}
		else {
			if (loginType == 7){
				int duration = Toast.LENGTH_LONG;
				Toast toast = Toast.makeText(LoadingActivity.this, "Please check your network connection and try again", duration);
				toast.show();
			} else {
				int duration = Toast.LENGTH_LONG;
				Toast toast = Toast.makeText(LoadingActivity.this, "Please try again later or try to use password to login", duration);
				toast.show();
			}
			openLoginActivity(-1, -1);
		}
	}
	
	/**
	 * Each path ends in one of onboarding, the login screen, a Google silent sign-in or a resumed
	 * login. A false or absent StudentAppFirstEnterCount means onboarding has not been passed, so
	 * with no accounts or no usable saved login the onboarding page opens; otherwise the login
	 * screen does.
	 */
	public final void checkLoginState(){
		String appTag = MyApplication.appTag;
		
		// Check if there is any logged in account
		ArrayList<BusRoute> accounts = database.getAccounts(Boolean.FALSE);
		int accountNum = accounts.size();
		
		if(accountNum==0){
			// check if first time opening app
			boolean firstTime = prefs.getBoolean("StudentAppFirstEnterCount", false);
			if(!firstTime){
				// open the on boarding page
				openOnboardPage();
			}
			else{
				// not logged in, proceed to login page
				this.openLoginActivity(-1,-1);
			}
		}
		else if(accountNum>0){
			// There is at least 1 account logged in currently
			
			// Get the first account's info
			currentAccount = accounts.get(0);
			// serviceType serves as the account id and routeId as the status; status 1 takes the
			// Google path.
			int accountId = currentAccount.serviceType;
			int accountStatus = currentAccount.routeId;
			
			if (accountStatus == 1) {
				SharedPreferences.Editor editor = prefs.edit();
				// Setting the flag here means a later launch without a usable login goes to the
				// login screen instead of onboarding.
				editor.putBoolean("StudentAppFirstEnterCount", true);
				editor.apply();
				GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(LoadingActivity.this);
				// With a cached Google account a silent sign-in is tried and MultiTypeHandler
				// handles its completion; without one the login screen opens with this account's
				// id.
				if (account != null) {
					s0_2 client = signInClient;
					// Sign-in options that request an ID token for the server client
					GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
							.requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com").build();
					GoogleSignIn.getClient((Activity) client.host, options).silentSignIn().addOnCompleteListener((Activity) client.host, new MultiTypeHandler(9, client));
				} else {
					openLoginActivity(currentAccount.serviceType, -1);
				}
				// Returns so the password-based resume below is never tried for status 1 accounts.
				return;
			}
			
			String password = currentAccount.company;
			int loginType = currentAccount.type;
			// A saved login resumes only when company is non-empty and type is 1 to 4; for example
			// type 5 or an empty value falls through to the onboarding-or-login choice.
			if(!password.equals("") && (loginType==1||loginType==3||loginType==4||loginType==2))
			{ // login state, continue login and load data
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("StudentAppFirstEnterCount", true);
				editor.apply();
				String schoolCode = currentAccount.destination;
				SchoolInfo school = database.getSchoolByCode(schoolCode);
				
				// Unlike onSchoolVerified, loginMode and loginToken are left unset here.
				LoginRequest loginRequest = new LoginRequest(this.currentAccount, school, loginPresenter, (MyApplication)this.getApplicationContext(), 2);
				loginRequest.callback = this;
				loginRequest.start(false, false);
			}
			else{
				// Check if it's login for the first time
				boolean firstTime = prefs.getBoolean("StudentAppFirstEnterCount", false);
				if(!firstTime){
					// if so, go to the on boarding page
					openOnboardPage();
				}
				else {
					// if already have at least one account logged in before then go to login activity
					openLoginActivity(currentAccount.serviceType, -1);
				}
			}
		}
	}
	
	/**
	 * -1 for either argument leaves that extra out of the bundle, so the login screen receives
	 * only known values; DoAnimation is true here and false for onboarding.
	 */
	public final void openLoginActivity(int accountId, int status){
		String appTag = MyApplication.appTag;
		
		Intent i = new Intent(LoadingActivity.this, LoginActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("DoAnimation", true);
		if(accountId != -1){
			bundle.putInt("AppAccountID", accountId);
		}
		if(status != -1){
			bundle.putInt("AccountStatus", status);
		}
		i.putExtras(bundle);
		startActivity(i);
		// Passing 0, 0 turns off the transition animation, and finish() removes this screen from
		// the back stack.
		overridePendingTransition(0, 0);
		finish();
	}
	
	public final void openOnboardPage(){
		String appTag = MyApplication.appTag;
		
		Intent j = new Intent(LoadingActivity.this, OnboardPageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("DoAnimation", false);
		j.putExtras(bundle);
		startActivity(j);
		overridePendingTransition(0, 0);
		finish();
	}
	
	//  Shows the explanation dialog for the given permission request type.
	public final void showPermissionDialog(final int index)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String message = "";
		
		builder.setPositiveButton(R.string.permission_dialog_btn, new PermissionRequestListener(this, index, this));
		switch(index) {
			case 1:
				message =  getString(R.string.storage_permission_descript);
				break;
			case 2:
				message =  getString(R.string.storage_permission_descript);
				break;
			case 3:
				message =  getString(R.string.audio_permission_descript);
				break;
			case 6:
				message =  getString(R.string.notification_permission_description);
				break;
		}
		StringUtils.showMessage(builder, message, false);
	}
	
	@Override
	public final void onDestroy()
	{
		String appTag = MyApplication.appTag;
		super.onDestroy();
		// Pairs with the receiver registration in onCreate.
		unregisterReceiver(closeReceiver);
	}
	
	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		//  To check the permission Request is have response or not.
		switch(requestCode)
		{
			case 1:
				if(grantResults.length > 0)
				{
					int noticeID = grantResults[0];
				}
				SharedPreferences.Editor editor = this.prefs.edit();
				editor.putString("firstCheckPermission", "no");
				editor.commit();
				permissionRequestCount--;
				pendingPermissionRequests--;
				break;
				
			case 2:
				if(grantResults.length > 0)
				{
					int storagePermissionId = grantResults[0];
				}
				SharedPreferences.Editor editor2 = this.prefs.edit();
				editor2.putString("firstCheckPermission", "no");
				editor2.commit();
				permissionRequestCount--;
				pendingPermissionRequests--;
				break;
				
			case 3:
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					pendingPermissionRequests--;
				}
				permissionRequestCount--;
				break;
				
			case 6:
				if(grantResults.length > 0)
				{
					int accessPermissionId = grantResults[0];
				}
				SharedPreferences.Editor editor6 = this.prefs.edit();
				editor6.putString("firstCheckPermission", "no");
				editor6.commit();
				permissionRequestCount--;
				pendingPermissionRequests--;
				break;
		}
		
		//  All permission requests have been answered
		if(permissionRequestCount == 0)
		{
			// Example: one storage request answered gives 0 and 0, so the task starts; a denied
			// request 3 leaves pending at 1, and a non-cancelable dialog appears instead, with
			// DialogClickListener handling its OK button.
			if(pendingPermissionRequests == 0)
			{
				new BackgroundTask(16, this).execute();
			}
			else
			{
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setPositiveButton(R.string.ok, new DialogClickListener(11, this));
				
				builder.setMessage(getString(R.string.permission_descript));
				builder.setCancelable(false);
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		}
	}
	
}
