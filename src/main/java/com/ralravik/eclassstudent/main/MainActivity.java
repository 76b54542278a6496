/*
 * Runs the student's main screen: a navigation drawer whose items swap module fragments into
 * R.id.frameContainer, plus a set of startup checks. onCreate resolves the account and student ids
 * from the launch extras or saved preferences, loads the account, student and school records, sets
 * each drawer item's visibility from the student's module access list and school flags, and
 * commits the home fragment, with extra fragments stacked above it for a push launch. It then
 * sends a push message request, a banner request, an optional prompt driven by two school date
 * flags and the password change checks. After that, drawer taps go through
 * onNavigationItemSelected, which keeps one lazily built fragment per module in fields and uses
 * checkedMenuItemId to ignore repeat taps. onResume and onPause pair the two local receivers, and
 * onDestroy drops the receiver registered in onCreate.
 */
package com.ralravik.eclassstudent.main;

import actions.ViewClickListener;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.media.MediaTask;

import announcement.NewsPagerFragment;

import app.core3.ApiRequests;

import auth.LoginCallback;
import auth.LoginRequest;

import app.store.AppSyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.background.CalendarFragment;

import app.core4.TaggedWorker;

import app.classroom.ClassroomFragment;
import app.classroom.DialogDismissListener;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.account.AccountChangePasswordActivity;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.login.LoginActivity;
import com.ralravik.eclassstudent.piaassessment.PiaAssessmentActivity;
import com.ralravik.eclassstudent.settings.AboutEClassBarActivity;
import com.ralravik.eclassstudent.settings.SettingActionBarActivity;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.SnackbarContentLayout;

import app.ToolbarActivity;
import androidx.appcompat.app.ActionBarDrawerToggle;

import app.accountdb.AccountDao;
import app.accountdb.AppDatabaseHelper;
import app.accountdb.GenericWorker;
import app.accountdb.StudentDataDao;
import app.accountdb.StudentDatabase;
import app.accountdb.StudentInfoDao;
import app.accountdb.UserCustFlagDao;

import app.album.DigitalChannelsFragment;

import app.attendance.AttendanceFragment;

import app.download2.EnrolmentFragment2;

import app.homework2.QueryFragment;

import app.ekey.EKeyFragment;

import elearningtimetable.ELearningTimetableFragment;

import app.ebook.ELibraryLandingFragment;

import app.search.NoticeFragment;
import app.search.HomeTabsFragment;

import app.payment4.EPaymentFragment;


import app.payment5.PaymentTabsFragment;

import app.webview.SsoWebFragment;

import app.seldato.SeldaToFragment;

import app.esports.ESportsFragment;

import app.survey.SurveyTabFragment;

import app.payment5.PaymentFragment;

import app.groupmessage.GroupMessageManager;
import groupmessage.IpxPromptDialog;
import app.groupmessage.GroupMessageFragment;
import app.groupmessage.GroupMessageFragment2;

import handlers.ActionHandler;

import app.home.HomeFragment;


import imail.ImailFragment;

import app.scheme.web.IncentiveSchemeFragment;

import iportfolio.IPortfolioFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.ebook2.EbookDownloadStore;

import attendance.AttendanceCalendarFragment;

import mainscreen.MainDialogListener;
import mainscreen.MainReceiver;
import mainscreen.MainTask;
import mainscreen.PromptButtonListener;

import app.caring.ui.MedicalCaringListFragment;

import app.zenrodex.ZenrodexFragment;

import app.model.BusRoute;
import app.accountdb.MessageDao;
import app.holder.ObjectHolder;
import app.model.UserInfo;
import app.model.MessageGroup;
import app.model.ServiceStatus;
import app.model.SchoolInfo;
import app.model.StudentInfo;

import navigation.DrawerStateListener;



import org.json.JSONException;
import org.json.JSONObject;

import app.webview2.PhysicalFitnessFragment;

import app.download.PiaChatFragment;

import piatutor.PiaTutorFragment;

import app.notice.PushMessageFragment;

import loader.SurveyDataLoader;


import app.request.JsonRequest;

import com.android.volley.DefaultRetryPolicy;

import app.schoolinfo.SchoolInfoFragment;

import app.api.ApiClient;

import app.helper.ActivityHelper;

import com.google.android.material.snackbar.Snackbar;

import app.lanratro.LanraTroFragment;

import app.temperature.TemperatureListFragment;

import app.timetable.TimetableFragment;


import app.util.StringUtils;

import app.homework.WeeklyDiaryFragment;

/**
 * Serves as the drawer's item listener through onNavigationItemSelected and as the login callback
 * for the account check started in syncAccountData; of the two callback methods, only
 * onAccountCheckDone has a body. Most state lives in public fields, and this activity is handed to
 * many helper objects built in onCreate, such as receivers, listeners, tasks and dialogs.
 */
public class MainActivity extends ToolbarActivity implements NavigationView.OnNavigationItemSelectedListener, LoginCallback {

    /**
     * Fallback for the three ids read from MyPrefsFile when the activity starts without extras; it
     * is also what a missing key in those preferences yields.
     */
    public static final int DEFAULT_ZERO = 0;

    /**
     * Instance Variables
     */
    public MyApplication application;
    /**
     * Fetched once in onCreate. The startup commits and every fragment swap and back stack pop in
     * onNavigationItemSelected go through it, while onBackPressed and onActivityResult call
     * getSupportFragmentManager directly.
     */
    public FragmentManager fragmentManager;
    public AccountDao accountDao;
    public StudentInfoDao studentStore;
    /**
     * Used in onCreate to load the student's group user record into student. The push launch path
     * builds a second MessageDao with the same arguments for its message group lookup.
     */
    public MessageDao dbHelper;

    /**
     * Holds the account-not-active dialog once it has been built, so onAccountCheckDone can show
     * it again instead of creating another; no other dialog is stored here.
     */
    public AlertDialog alertDialog;

    /**
     * Group messaging record for the current student, handed to GroupMessageManager when group
     * messaging is enabled.
     */
    public UserInfo student;
    /**
     * Account row for appAccountId. logout edits this same object in place, and syncAccountData
     * replaces it with a fresh read on every resume.
     */
    public BusRoute account;
    public StudentInfo studentInfo;
    /**
     * Looked up by account.destination. It supplies the header school name, the base address for
     * the profile photo, the school type and the school code used for the date flags and the
     * reminder key.
     */
    public SchoolInfo school;

    /**
     * One field per module fragment. Each is created the first time its drawer item leads to a
     * switch and is reused after that, so a module keeps one instance for the life of this
     * activity. The payment fields differ: they are rebuilt whenever the chosen item's moduleTag
     * differs from the stored one.
     */
    public HomeFragment homeFragment;
    public NewsPagerFragment announcementFragment;
    public HomeTabsFragment eNoticeFragment;
    public QueryFragment eHomeworkFragment;
    public WeeklyDiaryFragment weeklyDiaryFragment;
    public SchoolInfoFragment schoolInfoFragment;
    public TimetableFragment timetableFragment;
    public ELibraryLandingFragment eLibraryPlusFragment;
    public CalendarFragment calendarFragment;
    /**
     * A second CalendarFragment, kept apart from calendarFragment and swapped in under its own
     * tag; both are given the same two ids as arguments.
     */
    public CalendarFragment iCalendarFragment;
    public ClassroomFragment classroomFragment;
    public IPortfolioFragment iPortfolioFragment;
    public DigitalChannelsFragment dc2Fragment;
    public ImailFragment imailFragment;
    public EnrolmentFragment2 eEnrolmentFragment;
    public SsoWebFragment eposFragment;
    public ELearningTimetableFragment eLearningTimetableFragment;
    public IncentiveSchemeFragment incentiveSchemeFragment;
    public AttendanceCalendarFragment lessonAttendanceFragment;
    /**
     * May already hold the list built in onCreate for a push launch that names a message group, in
     * which case the Message Group drawer item reuses that instance.
     */
    public GroupMessageFragment messageGroupListFragment;
    /**
     * Unlike the cached fields around it, this is replaced with a new instance on every switch to
     * push history.
     */
    public PushMessageFragment pushMessageFragment;
    public TemperatureListFragment eTemperatureFragment;
    public EKeyFragment eKeyFragment;
    /**
     * Shared by the seven items with moduleTag 29 to 35. onNavigationItemSelected builds a new
     * instance whenever the stored moduleTag differs from the chosen item's, so switching among
     * them always rebuilds it.
     */
    public PaymentTabsFragment ePaymentTngFragment;
    /**
     * Shared by the ePayment item (moduleTag 27) and the multiple top-up item (moduleTag 28),
     * rebuilt in the same way when the stored tag differs.
     */
    public EPaymentFragment ePaymentFragment;
    /**
     * Payment fragment for moduleTag 36. Its branch checks only for null, so it is built once and
     * kept.
     */
    public PaymentTabsFragment ePaymentSISFragment;
    public AttendanceFragment eAttendanceFragment;
    public ESportsFragment eSportFragment;
    public MedicalCaringListFragment medicalCaringFragment;
    public LanraTroFragment lanraTroFragment;
    public SeldaToFragment seldaToFragment;
    public PhysicalFitnessFragment physicalFitnessFragment;
    public ZenrodexFragment zenroDexFragment;
    public PiaChatFragment piaChatFragment;
    public PiaTutorFragment piaTutorFragment;
    public SurveyTabFragment eSurveyFragment;

    /**
     * Created and registered in onCreate and unregistered in onDestroy, so it listens for the
     * whole life of the activity, not only while it is resumed.
     */
    public MainReceiver closeAppReceiver;

    // Local Broadcast Receiver
    public final MainReceiver reloadBadgeReceiver = new MainReceiver(this, 1);
    /**
     * Both local receivers exist from construction but are registered only between onResume and
     * onPause, so a local broadcast sent while the activity is paused does not reach them.
     */
    public final MainReceiver changePwdReceiver = new MainReceiver(this, 2);

    /**
     * Set only from launch extras that carry IsFromGCM. A start from saved preferences leaves this
     * field and targetMessageGroupId at their defaults, so home opens alone.
     */
    public Boolean fromGcm = false;
    public int targetMessageGroupId = 0;
    /**
     * Carries the close button state of the message group badge from a reset call of setMenuBadge
     * to the non-reset calls that follow.
     */
    public boolean hasBadge = false;
    /**
     * Unlike the other module switches, which are locals in onCreate, this one is a field.
     * onCreate reads it again after the push sync to decide whether to run the group message work.
     */
    public Boolean groupMessageEnabled = false;
    public int appAccountId;
    public int appStudentId;
    public int accountStatus;

    /**
     * Time in milliseconds of the last back press that reached the exit check. It starts at 0, so
     * the first such press always shows the snackbar.
     */
    public long lastBackPressTime;

    /**
     * Resource id of the item whose content is showing. It stays 0 until the checkMenuItem call in
     * onCreate.
     */
    public int checkedMenuItemId = 0;
    /**
     * These three hand the choice from an item branch to the swap at the end of
     * onNavigationItemSelected. A branch sets the fragment and tag, and the swap clears all three
     * after committing. When the drawer was open at tap time, they stay set.
     */
    public Fragment currentFragment = null;
    public String currentFragmentTag = "";
    public Boolean pendingFragmentSwitch = false;

    /**
     * Marks the account as logged out and returns to the login screen. loggedOutAccount is the
     * same object as activity.account, so the LoginRequest.save call that follows sees type 6 and
     * the empty company. If save throws JSONException, the trace is printed and the login screen
     * is never started, so this activity stays open. The AppAccountID extra is taken from
     * account.serviceType.
     */
    public static void logout(MainActivity activity) {
        try {
            BusRoute loggedOutAccount = activity.account;
            loggedOutAccount.type = 6;
            loggedOutAccount.company = "";
            activity.accountDao.updateAccount(loggedOutAccount);
            LoginRequest.save(activity.account, activity.application);
            Intent intent = new Intent(activity, LoginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("DoAnimation", false);
            bundle.putInt("AppAccountID", activity.account.serviceType);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.fade_in, R.anim.hold);
            activity.finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: ids come first, then the records that depend on them, then the drawer, which
     * needs the records and the module list, then the fragments, then the network and prompt work,
     * which reads the account and school loaded earlier.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Language and window style are applied before setContentView, so they are in place before
        // the layout is inflated.
        super.onCreate(savedInstanceState);

        ActivityHelper.applyLanguage(this);
        ActivityHelper.applyWindowStyle(this);
        com.bumptech.glide.c_2.applyLanguage(this);

        setContentView(R.layout.activity_main);

        // The application context is cast to MyApplication. The DAOs created next and most later
        // calls take this instance.
        application = (MyApplication) getApplicationContext();
        fragmentManager = getSupportFragmentManager();
        accountDao = new AccountDao(application);
        studentStore = new StudentInfoDao(application);
        dbHelper = new MessageDao(application, 2);

        // Init Rest API Security
        new ApiClient(application.getAesKey());
        String appTag = MyApplication.appTag;
        GenericWorker.initialize(new AppDatabaseHelper(application));

        // Retrieve SharedPreferences
        SharedPreferences myPrefsFile = application.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);

        // Launch extras win over saved values. When extras exist, the three ids are read with
        // getInt, which gives 0 for a missing key, and they are written back to MyPrefsFile so
        // that a later start without extras reopens the same account and student.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Called From External Activity
            appAccountId = extras.getInt("AppAccountID");
            appStudentId = extras.getInt("AppStudentID");
            accountStatus = extras.getInt("AccountStatus");

            // Update SharedPreferences
            SharedPreferences.Editor editor = myPrefsFile.edit();
            editor.putInt("AppAccountID", appAccountId);
            editor.putInt("AppStudentID", appStudentId);
            editor.putInt("AccountStatus", accountStatus);
            editor.apply();

            // Called From GCM
            if (extras.containsKey("IsFromGCM")) {
                // Only a launch that carries IsFromGCM sets these two. A TargetMessageGroupID of
                // 0, which is also what getInt returns when the key is missing, means push history
                // rather than a message group.
                fromGcm = extras.getBoolean("IsFromGCM");
                targetMessageGroupId = extras.getInt("TargetMessageGroupID");
            }
        } else {
            // Called From Itself
            appAccountId = myPrefsFile.getInt("AppAccountID", DEFAULT_ZERO);
            // With no extras, DEFAULT_ZERO fills any id that was never saved.
            appStudentId = myPrefsFile.getInt("AppStudentID", DEFAULT_ZERO);
            accountStatus = myPrefsFile.getInt("AccountStatus", DEFAULT_ZERO);
        }

        // The school lookup depends on the account that was just loaded, because
        // account.destination is used as the school code. Student info and the group user record
        // are both keyed by appStudentId.
        account = accountDao.getAccount(appAccountId); // Retrieve Account
        studentInfo = studentStore.getStudentByStudentId(appStudentId); // Retrieve Student Info
        school = accountDao.getSchoolByCode(account.destination); // Retrieve SchoolInfo Info
        student = dbHelper.getGroupUserInfoByStudent(appStudentId); // Retrieve Student Entity

        // Set Custom Drawer
        DrawerLayout drawerLayout = findViewById(R.id.drawerLayout);
        // The toggle is built with 0 for both description string ids and set as a drawer listener.
        // DrawerStateListener is added beside it, and syncState then matches the toggle to the
        // drawer's current open or closed state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout, 0, 0
        );
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        drawerLayout.addDrawerListener(new DrawerStateListener(this, 1));
        actionBarDrawerToggle.syncState();

        // Set Custom Drawer Navigation
        NavigationView navigationView = findViewById(R.id.navigationView);
        // Set Custom Drawer Header
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list makes the drawer draw each item icon in its own colors instead of one
        // shared tint.
        navigationView.setItemIconTintList(null);

        View headerLayout;
        // The "S" entry in MyApplication.whitelistedNames selects the header with a photo. The
        // same check later decides whether the photo is loaded, whether item icons and titles are
        // set, and whether iCalendar is hidden.
        if (MyApplication.whitelistedNames.contains("S")) {
            headerLayout = LayoutInflater.from(this)
                    .inflate(R.layout.nav_header_main_photo, null);
        } else {
            headerLayout = LayoutInflater.from(this)
                    .inflate(R.layout.nav_header_main, null);
        }
        // The header is added here and read back as header 0 below. It must therefore be the
        // first header, or the four lookups search a different view.
        navigationView.addHeaderView(headerLayout);
        // The navigation view's first child gets its top, left and right padding set to 0 while
        // its bottom padding is kept.
        View menuView = navigationView.getChildAt(0);
        menuView.setPadding(0, 0, 0, menuView.getPaddingBottom());
        // Set Student Info
        View childView = navigationView.getHeaderView(0);
        TextView infoBarName = childView.findViewById(R.id.infoBarName);
        TextView infoBarSchoolName = childView.findViewById(R.id.infoBarSchoolName);
        ImageView infoBarProfileImgView = childView.findViewById(R.id.infoBarProfileImage);
        ImageView infoBarProfilePicReplacement = childView.findViewById(R.id.infoBarProfileReplacement);

        infoBarName.setText(studentInfo.getDisplayName());
        infoBarSchoolName.setText(school.getName());
        if (MyApplication.whitelistedNames.contains("S")) {
            // The photo address is school.url, a slash and studentInfo.photoPath, so a url "base"
            // and a photoPath "p.jpg" give "base/p.jpg". Glide loads it with the application
            // context, shows the placeholder while it loads and a transparent color on error,
            // caches it with the AUTOMATIC strategy and skips the fade-in.
            String profilePicUrl = school.url + "/" + studentInfo.photoPath;
            ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) com.bumptech.glide.Glide.with(
                    application
            ).load(profilePicUrl).placeholder(R.drawable.profile_placeholder)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .dontAnimate()).error(android.R.color.transparent))
                    .into(infoBarProfileImgView);
        } else {
            // Without the photo header, the replacement view gets a fixed background and no image
            // is loaded.
            infoBarProfilePicReplacement.setBackgroundResource(R.drawable.profile_replacement);
        }

        // The MediaTask placed in data carries this activity and both header image views into the
        // banner request that starts two lines below.
        AppSyncTask getSchoolBrandingAsyncTask = new AppSyncTask(account, school, application);
        getSchoolBrandingAsyncTask.data = new MediaTask(19, this, infoBarProfilePicReplacement, infoBarProfileImgView, false);
        getSchoolBrandingAsyncTask.requestSchoolBanner();

        navigationView = findViewById(R.id.navigationView);
        // A school counts as kindergarten when schoolType is "K". The digital channels flag counts
        // as on only when it is exactly "1", so a missing flag reads as off.
        boolean isKindergarten = school.schoolType.equals("K");
        String digitalChannelsSetting = new UserCustFlagDao(application).getCustFlagUrl(studentInfo.appStudentId, "DigitalChannelsEnable");
        boolean digitalChannelsSettingEnabled = digitalChannelsSetting != null && digitalChannelsSetting.equals("1");
        // systemPropertyDao returns school flag values by school code. It is reused below for the
        // incentive scheme titles and the eLibrary flags.
        StudentDatabase systemPropertyDao = new StudentDatabase(application, 3);
        // Kindergarten title for Digital Channels when the setting is off
        if (isKindergarten && !digitalChannelsSettingEnabled) {
            navigationView.getMenu().findItem(R.id.digitalChannels2).setTitle(R.string.menu_digital_channels_kindergarten);
        }
        // Read from the innermost call outward: ic_menu_homeitem goes with R.id.homeItem, each
        // call hands on the item for its last argument, and the ten payment icons fall on the ten
        // payment items from R.id.ePayment to R.id.ePaymentSIS. The outermost call hands on
        // R.id.eNotice, which setTitle then retitles. Adding an item means adding both an icon
        // level and an id level, or every later pair shifts.
        if (MyApplication.whitelistedNames.contains("S")) {
            // Set each menu item's icon, then retitle the student menu items
            StringUtils.setIconAndGetNext(this, R.drawable.ic_menu_medicalcaring,
                    StringUtils.setIconAndGetNext(this, R.drawable.ic_menu_eatt,
                    StringUtils.setIconAndGetNext(this, R.drawable.ic_menu_epayment,
                    StringUtils.setIconAndGetNext(this, R.drawable.ic_menu_epayment,
                    StringUtils.setIconAndGetNext(this, R.drawable.ic_menu_epayment,
                    StringUtils.setIconAndGetNext(this, R.drawable.ic_menu_epayment,
                    StringUtils.setIconAndGetNext(this, R.drawable.ic_menu_epayment,
                    StringUtils.setIconAndGetNext(this, R.drawable.ic_menu_epayment,
                    StringUtils.setIconAndGetNext(this, R.drawable.ic_menu_epayment,
                    StringUtils.setIconAndGetNext(this, R.drawable.ic_menu_epayment,
                    StringUtils.setIconAndGetNext(this, R.drawable.ic_menu_epayment,
                    StringUtils.setIconAndGetNext(this, R.drawable.ic_menu_epayment,
                    StringUtils.setIconAndGetNext(this, R.drawable.ic_menu_classroom,
                    StringUtils.setIconAndGetNext(this, R.drawable.ic_menu_eenrolment,
                    StringUtils.setIconAndGetNext(this, R.drawable.ic_menu_epos,
                    StringUtils.setIconAndGetNext(this, R.drawable.ic_menu_digitalchannels,
                    StringUtils.setIconAndGetNext(this, R.drawable.ic_menu_schoolinfo,
                    StringUtils.setIconAndGetNext(this, R.drawable.ic_menu_icalendar,
                    StringUtils.setIconAndGetNext(this, R.drawable.ic_menu_messagegroup,
                    StringUtils.setIconAndGetNext(this, R.drawable.ic_menu_enotice,
                    StringUtils.setIconAndGetNext(this, R.drawable.ic_menu_announcement,
                    StringUtils.setIconAndGetNext(this, R.drawable.ic_menu_pushhistory,
                    StringUtils.setIconAndGetNext(this, R.drawable.ic_menu_homeitem, navigationView.getMenu().findItem(R.id.homeItem), navigationView, R.id.pushHistory), navigationView, R.id.announcement),
                    navigationView, R.id.eNotice), navigationView, R.id.messageGroup), navigationView, R.id.iCalendar), navigationView, R.id.schoolInfo), navigationView, R.id.digitalChannels2),
                    navigationView, R.id.ePOS), navigationView, R.id.eEnrolmentStudentView), navigationView, R.id.classroom), navigationView, R.id.ePayment), navigationView, R.id.ePaymentMultipleTopUp),
                    navigationView, R.id.ePaymentTng), navigationView, R.id.ePaymentAlipay), navigationView, R.id.ePaymentTapAndGo), navigationView, R.id.ePaymentFps), navigationView, R.id.ePaymentVisaMaster),
                    navigationView, R.id.ePaymentWeChat), navigationView, R.id.ePaymentMultiple), navigationView, R.id.ePaymentSIS), navigationView, R.id.eAtt), navigationView, R.id.medicalCaring),
                    navigationView, R.id.eNotice).setTitle(getString(R.string.menu_title_school_notice));
            // The other student titles are set one at a time. R.id.about is retitled here even
            // though it has no icon in the chain above.
            navigationView.getMenu().findItem(R.id.announcement).setTitle(getString(R.string.menu_title_announcement));
            navigationView.getMenu().findItem(R.id.schoolInfo).setTitle(getString(R.string.menu_title_school_info));
            navigationView.getMenu().findItem(R.id.iCalendar).setTitle(getString(R.string.menu_title_calendar));
            navigationView.getMenu().findItem(R.id.classroom).setTitle(getString(R.string.menu_title_classroom));
            navigationView.getMenu().findItem(R.id.eEnrolmentStudentView).setTitle(getString(R.string.menu_title_enrolment));
            navigationView.getMenu().findItem(R.id.ePOS).setTitle(getString(R.string.menu_title_epos));
            navigationView.getMenu().findItem(R.id.about).setTitle(getString(R.string.menu_title_about));
        }

        // An "en" result picks the English module title flag; any other value picks the Chinese
        // one. Both are read for account.destination.
        if ("en".equals(com.bumptech.glide.c_2.V())) {
            navigationView.getMenu().findItem(R.id.incentiveSchemeGeneral)
                    .setTitle(systemPropertyDao.getSchoolFlagValue(account.destination,
                            "incentiveSchemeGeneral_ModuleTitleEN"));
        } else {
            navigationView.getMenu().findItem(R.id.incentiveSchemeGeneral)
                    .setTitle(systemPropertyDao.getSchoolFlagValue(account.destination,
                            "incentiveSchemeGeneral_ModuleTitleCH"));
        }

        // Local Variables
        Boolean eNoticeEnabled = false;
        Boolean schoolNewsAcheEnabled = false;
        Boolean bodyTemperatureEnabled = false;
        Boolean weeklyDiaryEnabled = false;
        Boolean schoolInfoEnabled = false;
        Boolean timetableEnabled = false;
        Boolean eLibraryPlusEnabled = false;
        Boolean schoolCalendarEnabled = false;
        Boolean iCalendarEnabled = !MyApplication.whitelistedNames.contains("S") ? false : true;
        Boolean classroomEnabled = false;
        Boolean eHomeworkEnabled = false;
        Boolean iPortfolioEnabled = false;
        Boolean imailEnabled = false;
        Boolean eEnrolmentStudentViewEnabled = false;
        Boolean ePOSEnabled = false;
        Boolean eLearningTimetableEnabled = false;
        Boolean incentiveSchemeGeneralEnabled = false;
        Boolean lessonAttendanceEnabled = false;
        Boolean eKeyEnabled = false;
        Boolean ePaymentEnabled = false;
        Boolean ePaymentTngEnabled = false;
        Boolean ePaymentAlipayEnabled = false;
        Boolean ePaymentTapAndGoEnabled = false;
        Boolean ePaymentFpsEnabled = false;
        Boolean ePaymentVisaMasterEnabled = false;
        Boolean ePaymentWeChatEnabled = false;
        Boolean ePaymentMultipleEnabled = false;
        Boolean ePaymentSISEnabled = false;
        Boolean digitalChannelEnabled = false;
        Boolean eAttendanceEnabled = false;
        Boolean eSportEnabled = false;
        Boolean medicalCaringEnabled = false;
        Boolean seldaToKGEnabled = false;
        Boolean lanraTroEnabled = false;
        Boolean physicalFitnessEnabled = false;
        Boolean zenroDexEnabled = false;
        Boolean piaChatEnabled = false;
        Boolean piaTutorEnabled = false;
        Boolean piaAssignmentEnabled = false;
        Boolean eSurveyEnabled = false;
        Boolean rapidAntigenTestsEnabled = false;
        Boolean macauHealthCodeEnabled = false;
        Boolean ePaymentMultipleTopUpEnabled = false;

        // Every switch declared above starts off and can only be turned on by the loop below.
        // iCalendarEnabled is the one exception, starting from the "S" check, and
        // groupMessageEnabled is the field rather than a local.
        StudentDataDao accountGroupModuleDao = new StudentDataDao(
                application,
                1);
        // Foreach Accessed Module
        for (ServiceStatus accessedModule : (ArrayList<ServiceStatus>) accountGroupModuleDao.getModuleAccessRights(appStudentId)) {
            String moduleName = accessedModule.moduleName;
            // Store Retrieved Accessible Module
            if (accessedModule.status == 1) {
                switch (moduleName) {
                    case "eNotice":
                        eNoticeEnabled = true;
                        break;
                    case "schoolNews":
                        schoolNewsAcheEnabled = true;
                        break;
                    case "bodyTemperature":
                        bodyTemperatureEnabled = true;
                        break;
                    case "weeklyDiary":
                        weeklyDiaryEnabled = true;
                        break;
                    case "schoolInfo":
                        schoolInfoEnabled = true;
                        break;
                    case "timetable":
                        timetableEnabled = true;
                        break;
                    case "eLibPlus":
                        eLibraryPlusEnabled = true;
                        break;
                    case "schoolCal":
                        schoolCalendarEnabled = true;
                        break;
                    case "iCalendar":
                        iCalendarEnabled = true;
                        break;
                    case "classroom":
                        classroomEnabled = true;
                        break;
                    case "eHW":
                        eHomeworkEnabled = true;
                        break;
                    case "iPf":
                        iPortfolioEnabled = true;
                        break;
                    case "groupMessage":
                        groupMessageEnabled = true;
                        break;
                    case "iMail":
                        imailEnabled = true;
                        break;
                    case "eEnrolmentStudentView":
                        eEnrolmentStudentViewEnabled = true;
                        break;
                    case "eLearningTimetable":
                        eLearningTimetableEnabled = true;
                        break;
                    case "incentiveSchemeGeneral":
                        incentiveSchemeGeneralEnabled = true;
                        break;
                    case "lessonAttendance":
                        lessonAttendanceEnabled = true;
                        break;
                    case "eKey":
                        eKeyEnabled = true;
                        break;
                    case "ePayment":
                        ePaymentEnabled = true;
                        break;
                    case "ePaymentTng":
                        ePaymentTngEnabled = true;
                        break;
                    case "ePaymentAlipay":
                        ePaymentAlipayEnabled = true;
                        break;
                    case "ePaymentTapAndGo":
                        ePaymentTapAndGoEnabled = true;
                        break;
                    case "ePaymentFps":
                        ePaymentFpsEnabled = true;
                        break;
                    case "ePaymentVisaMaster":
                        ePaymentVisaMasterEnabled = true;
                        break;
                    case "ePaymentWeChat":
                        ePaymentWeChatEnabled = true;
                        break;
                    case "ePaymentMultiple":
                        ePaymentMultipleEnabled = true;
                        break;
                    case "ePaymentSIS":
                        ePaymentSISEnabled = true;
                        break;
                    case "digitalChannels":
                        digitalChannelEnabled = true;
                        break;
                    case "ePOS":
                        ePOSEnabled = true;
                        break;
                    case "eAtt":
                        eAttendanceEnabled = true;
                        break;
                    case "eSports":
                        eSportEnabled = true;
                        break;
                    case "medicalCaring":
                        medicalCaringEnabled = true;
                        break;
                    case "seldaToKG":
                        seldaToKGEnabled = true;
                        break;
                    case "lanraTro":
                        lanraTroEnabled = true;
                        break;
                    case "physical_fitness":
                        physicalFitnessEnabled = true;
                        break;
                    case "ZenroDex":
                        zenroDexEnabled = true;
                        break;
                    case "PIAChat":
                        piaChatEnabled = true;
                        break;
                    case "PIATutor":
                        piaTutorEnabled = true;
                        break;
                    case "PIAAssignment":
                        piaAssignmentEnabled = true;
                        break;
                    case "eSurvey":
                        eSurveyEnabled = true;
                        break;
                    case "ePaymentMultipleTopUp":
                        ePaymentMultipleTopUpEnabled = true;
                        break;
                    case "MacauHealthCode":
                        macauHealthCodeEnabled = true;
                        break;
                    case "RapidAntigenTests":
                        rapidAntigenTestsEnabled = true;
                        break;
                    default:
                        break;
                }
            }
        }
        // Two school flags can then narrow eLibPlus. Traced: eBook "1" with physical missing keeps
        // it; eBook "0" with physical "1" keeps it, since one enabled kind is enough; eBook "0"
        // with physical missing, or both "0", hides it; both flags missing keeps it.
        if (eLibraryPlusEnabled) {
            String eBook = systemPropertyDao.getSchoolFlagValue(account.destination,
                    "eLibraryPlusEBook");
            String physicalBook = systemPropertyDao.getSchoolFlagValue(account.destination,
                    "eLibraryPlusPhysicalBook");
            boolean eBookNotNull = eBook != null;
            boolean physicalBookNotNull = physicalBook != null;

            boolean eBookEnabled = eBookNotNull && "1".equals(eBook);

            boolean physicalBookEnabled = physicalBookNotNull && "1".equals(physicalBook);
            // The three conditions cover every way of having no enabled kind while at least one
            // flag is present. Any non-"1" value, not only "0", counts as disabled.
            boolean eBookAndPhysicalBookDisabled =
                    eBookNotNull && physicalBookNotNull && !eBookEnabled && !physicalBookEnabled;
            boolean eBookDisabledAndPhysicalBookMissing =
                    eBookNotNull && !eBookEnabled && !physicalBookNotNull;
            boolean physicalBookDisabledAndEBookMissing =
                    physicalBookNotNull && !physicalBookEnabled && !eBookNotNull;

            // Both settings missing keeps the module; any present setting that is off hides it
            if (!eBookNotNull && !physicalBookNotNull) {
                eLibraryPlusEnabled = true;
            } else if (eBookAndPhysicalBookDisabled
                    || eBookDisabledAndPhysicalBookMissing
                    || physicalBookDisabledAndEBookMissing) {
                eLibraryPlusEnabled = false;
            }
        }

        Date ipxStartDateTime = MessageDao.parseNullableDate(systemPropertyDao.getSchoolFlagValue(school.code, "IPXStartDate"));
        if (ipxStartDateTime != null) {
            long sinceIpxStart = System.currentTimeMillis() - ipxStartDateTime.getTime();
            int ipxStartState = sinceIpxStart < 0L ? -1 : sinceIpxStart == 0L ? 0 : 1;
        }

        // For the "S" case this runs after the access loop, so iCalendar stays hidden even when
        // the list enables it. In every other case iCalendar follows the list alone.
        if (MyApplication.whitelistedNames.contains("S")) {
            iCalendarEnabled = false;
        }

        // Home and push history ignore the access list and are always shown. In the chain after
        // them, schoolNewsAcheEnabled goes with R.id.announcement and eNoticeEnabled with
        // R.id.eNotice. The body temperature visibility set at the end of that chain is set again
        // by every branch of the health check block that follows.
        navigationView.getMenu().findItem(R.id.homeItem).setVisible(true);
        navigationView.getMenu().findItem(R.id.pushHistory).setVisible(true);
        // Set Grouped And Dynamic Menu Item Visibility
        StringUtils.setVisibleAndGetNext(
                eNoticeEnabled,
                StringUtils.setVisibleAndGetNext(
                        schoolNewsAcheEnabled,
                        navigationView.getMenu().findItem(R.id.announcement),
                        navigationView,
                        R.id.eNotice
                ),
                navigationView,
                R.id.bodyTemperature
        ).setVisible(bodyTemperatureEnabled);
        // For Macau Health Code
        if (macauHealthCodeEnabled || rapidAntigenTestsEnabled) {
            // Reached when either flag is on. The Macau health code wins over rapid tests, and the
            // body temperature item is hidden in both cases, so at most one of R.id.bodyTemperature,
            // R.id.RapidAntigenTests and R.id.MacauHealthCode is ever visible. With both flags on, only R.id.MacauHealthCode
            // shows.
            if (macauHealthCodeEnabled) {
                navigationView.getMenu().findItem(R.id.MacauHealthCode).setVisible(macauHealthCodeEnabled);
                navigationView.getMenu().findItem(R.id.bodyTemperature).setVisible(false);
                navigationView.getMenu().findItem(R.id.RapidAntigenTests).setVisible(false);
            } else {
                navigationView.getMenu().findItem(R.id.RapidAntigenTests).setVisible(rapidAntigenTestsEnabled);
                navigationView.getMenu().findItem(R.id.bodyTemperature).setVisible(false);
                navigationView.getMenu().findItem(R.id.MacauHealthCode).setVisible(false);
            }
        } else {
            // With neither health flag on, bodyTemperatureEnabled alone decides, repeating the
            // value the chain above already set.
            navigationView.getMenu().findItem(R.id.bodyTemperature).setVisible(bodyTemperatureEnabled);
            navigationView.getMenu().findItem(R.id.MacauHealthCode).setVisible(false);
            navigationView.getMenu().findItem(R.id.RapidAntigenTests).setVisible(false);
        }
        // The nesting runs from the innermost call outward, and each call's result is the item the
        // enclosing call receives. The trailing setVisible(iPortfolioEnabled) lands on R.id.iPortfolio,
        // the id passed to the outermost call, and eHomeworkEnabled sits beside the first item
        // fetched, R.id.eHW. Adding or moving one flag means moving its id by one level as well,
        // or every later pairing shifts.
        StringUtils.setVisibleAndGetNext(
                classroomEnabled,
                StringUtils.setVisibleAndGetNext(
                        iCalendarEnabled,
                        StringUtils.setVisibleAndGetNext(
                                schoolCalendarEnabled,
                                StringUtils.setVisibleAndGetNext(
                                        eLibraryPlusEnabled,
                                        StringUtils.setVisibleAndGetNext(
                                                timetableEnabled,
                                                StringUtils.setVisibleAndGetNext(
                                                        weeklyDiaryEnabled,
                                                        StringUtils.setVisibleAndGetNext(
                                                                schoolInfoEnabled,
                                                                StringUtils.setVisibleAndGetNext(
                                                                        eHomeworkEnabled,
                                                                        navigationView
                                                                                .getMenu()
                                                                                .findItem(R.id.eHW),
                                                                        navigationView,
                                                                        R.id.schoolInfo
                                                                ),
                                                                navigationView,
                                                                R.id.weeklyDiaryStu
                                                        ),
                                                        navigationView,
                                                        R.id.timetable
                                                ),
                                                navigationView,
                                                R.id.eLibraryPlus
                                        ),
                                        navigationView,
                                        R.id.calendar
                                ),
                                navigationView,
                                R.id.iCalendar
                        ),
                        navigationView,
                        R.id.classroom
                ),
                navigationView,
                R.id.iPortfolio
        ).setVisible(iPortfolioEnabled);
        // R.id.about is always shown, whatever the module list says.
        navigationView.getMenu().findItem(R.id.about).setVisible(true);
        // Fetched on its own because it is the starting item of the long chain below.
        MenuItem messageGroupMenuItem = navigationView.getMenu().findItem(R.id.messageGroup);
        // Same nesting as above: groupMessageEnabled sits beside messageGroupMenuItem,
        // digitalChannelEnabled beside R.id.digitalChannels2 (the item retitled for kindergartens above), and
        // the trailing setVisible(piaTutorEnabled) lands on R.id.PIATutor, the id passed to the
        // outermost call. Keep the flag order and the id order aligned level by level.
        StringUtils.setVisibleAndGetNext(piaAssignmentEnabled,
                StringUtils.setVisibleAndGetNext(piaChatEnabled,
                StringUtils.setVisibleAndGetNext(zenroDexEnabled,
                StringUtils.setVisibleAndGetNext(physicalFitnessEnabled,
                StringUtils.setVisibleAndGetNext(eSurveyEnabled,
                StringUtils.setVisibleAndGetNext(seldaToKGEnabled,
                StringUtils.setVisibleAndGetNext(lanraTroEnabled,
                StringUtils.setVisibleAndGetNext(medicalCaringEnabled,
                StringUtils.setVisibleAndGetNext(eSportEnabled,
                StringUtils.setVisibleAndGetNext(eAttendanceEnabled,
                StringUtils.setVisibleAndGetNext(ePaymentSISEnabled,
                StringUtils.setVisibleAndGetNext(ePaymentMultipleEnabled,
                StringUtils.setVisibleAndGetNext(ePaymentWeChatEnabled,
                StringUtils.setVisibleAndGetNext(ePaymentVisaMasterEnabled,
                StringUtils.setVisibleAndGetNext(ePaymentFpsEnabled,
                StringUtils.setVisibleAndGetNext(ePaymentTapAndGoEnabled,
                StringUtils.setVisibleAndGetNext(ePaymentAlipayEnabled,
                StringUtils.setVisibleAndGetNext(ePaymentTngEnabled,
                StringUtils.setVisibleAndGetNext(ePaymentMultipleTopUpEnabled,
                StringUtils.setVisibleAndGetNext(ePaymentEnabled,
                StringUtils.setVisibleAndGetNext(eKeyEnabled,
                StringUtils.setVisibleAndGetNext(lessonAttendanceEnabled,
                StringUtils.setVisibleAndGetNext(incentiveSchemeGeneralEnabled,
                StringUtils.setVisibleAndGetNext(eLearningTimetableEnabled,
                StringUtils.setVisibleAndGetNext(ePOSEnabled,
                StringUtils.setVisibleAndGetNext(eEnrolmentStudentViewEnabled,
                StringUtils.setVisibleAndGetNext(imailEnabled, StringUtils.setVisibleAndGetNext(digitalChannelEnabled, StringUtils.setVisibleAndGetNext(groupMessageEnabled, messageGroupMenuItem, navigationView, R.id.digitalChannels2), navigationView, R.id.imail), navigationView, R.id.eEnrolmentStudentView),
                navigationView, R.id.ePOS), navigationView, R.id.eLearningTimetableStudentView), navigationView, R.id.incentiveSchemeGeneral), navigationView, R.id.lessonAttendanceSys), navigationView, R.id.eKey),
                navigationView, R.id.ePayment), navigationView, R.id.ePaymentMultipleTopUp), navigationView, R.id.ePaymentTng), navigationView, R.id.ePaymentAlipay), navigationView, R.id.ePaymentTapAndGo),
                navigationView, R.id.ePaymentFps), navigationView, R.id.ePaymentVisaMaster), navigationView, R.id.ePaymentWeChat), navigationView, R.id.ePaymentMultiple), navigationView, R.id.ePaymentSIS),
                navigationView, R.id.eAtt), navigationView, R.id.eSports), navigationView, R.id.medicalCaring), navigationView, R.id.lanraTro), navigationView, R.id.seldaToKG),
                navigationView, R.id.ESurvey), navigationView, R.id.physical_fitness), navigationView, R.id.ZenroDex), navigationView, R.id.PIAChat), navigationView, R.id.PIAAssignment),
                navigationView, R.id.PIATutor).setVisible(piaTutorEnabled);

        // Init Home Fragment
        homeFragment = new HomeFragment();
        // Home gets both ids as its arguments. Every drawer fragment built later gets the same
        // bundle shape, and the payment ones add extra keys.
        Bundle homeFragmentBundle = new Bundle();
        homeFragmentBundle.putInt("AppAccountID", appAccountId);
        homeFragmentBundle.putInt("AppStudentID", appStudentId);
        homeFragment.setArguments(homeFragmentBundle);

        // Local Variables
        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> fragmentTags = new ArrayList<>();

        // For a push launch, fragments to show above home are collected and the matching drawer
        // item is checked. checkMenuItem also stores that item in checkedMenuItemId. For example,
        // a launch with TargetMessageGroupID 7 checks code 17, R.id.messageGroup, and a later tap
        // on Message Group leaves pendingFragmentSwitch false, so nothing is replaced.
        if (fromGcm) {
            // If No Target Message Group ID Provided, Launch Target Push Message Fragment
            if (targetMessageGroupId == 0) {
                // Group id 0 opens push history with IsFromGCM set in its arguments, which the
                // drawer's own push history fragment does not get.
                pushMessageFragment = new PushMessageFragment();
                Bundle pushMessageFragmentBundle = new Bundle();
                pushMessageFragmentBundle.putInt("AppAccountID", appAccountId);
                pushMessageFragmentBundle.putInt("AppStudentID", appStudentId);
                pushMessageFragmentBundle.putBoolean("IsFromGCM", true);
                pushMessageFragment.setArguments(pushMessageFragmentBundle);

                fragments.add(pushMessageFragment);
                fragmentTags.add("PushMessageFragment");

                // Clear and Set Menu Item Checked
                checkMenuItem(1);
            } else {
                // Launch Target Message Group Messaging Fragment

                // Init Message Group List Fragment
                GroupMessageFragment messageGroupList = new GroupMessageFragment();
                Bundle messageGroupListBundle = new Bundle();
                messageGroupListBundle.putInt("AppAccountID", appAccountId);
                messageGroupListBundle.putInt("AppStudentID", appStudentId);
                messageGroupList.setArguments(messageGroupListBundle);
                // Kept in the field so that a later Message Group tap reuses this instance.
                messageGroupListFragment = messageGroupList;

                fragments.add(messageGroupList);

                // Get StudentEntity
                MessageDao dbHandler = new MessageDao(application, 2);
                // The target group is looked up by this student's user info id and user type. If
                // none matches, only the group list goes above home, and the checked item is still
                // the message group.
                UserInfo studentEntity = dbHandler.getGroupUserInfoByStudent(appStudentId);
                MessageGroup groupEntity = dbHandler.findMessageGroup(targetMessageGroupId, studentEntity.appUserInfoId, studentEntity.userType);
                if (groupEntity != null) {
                    // Init Message View Fragment
                    Fragment messageViewFragment = new GroupMessageFragment2();
                    Bundle messageViewBundle = new Bundle();
                    messageViewBundle.putInt("AppUserInfoID", studentEntity.appUserInfoId);
                    messageViewBundle.putInt("AppMessageGroupID", groupEntity.appMessageGroupId);
                    messageViewFragment.setArguments(messageViewBundle);

                    fragments.add(messageViewFragment);
                    fragmentTags.add("MessagingFragment");
                }

                // Clear and Set Menu Item Checked
                checkMenuItem(17);
            }
        } else {
            // Clear and Set Menu Item Checked
            checkMenuItem(0);
        }

        // Replace Home Fragment
        androidx.fragment.app.FragmentTransaction initFragmentTransaction = fragmentManager.beginTransaction();
        // Home is committed first, with the HomeFragment tag and without addToBackStack, so it
        // sits under every back stack entry. onBackPressed pops entries while any exist and only
        // then asks about exiting.
        initFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        initFragmentTransaction.replace(
                R.id.frameContainer,
                homeFragment,
                "HomeFragment"
        );
        initFragmentTransaction.commit();

        // Replace Other Active Modules (If Has Target Message Group ID)
        for (int i = 0; i < fragments.size(); i++) {
            // Each extra launch fragment goes in after home in list order and gets addToBackStack(null). For a
            // message group launch, the group list goes in first and the messaging view on top of
            // it. The tags gathered above are not passed; these transactions use a null tag.
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.replace(
                    R.id.frameContainer,
                    fragments.get(i),
                    null
            );
            // Each addToBackStack here adds one entry. A message group launch with a matching
            // group leaves two entries, so two back presses return to home.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }

        // Close This Activity From Other Activity
        closeAppReceiver = new MainReceiver(this, 0);
        // The action string is the only filter, so this receiver gets only broadcasts sent with
        // exactly that action.
        IntentFilter closeAppIntentFilter = new IntentFilter("com.ralravik.eclassstudent.CloseApplication");
        // The split is at API 34. From that level, a receiver registered from code for non-system
        // broadcasts must state whether it is exported, so that case passes the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(
                    closeAppReceiver,
                    closeAppIntentFilter, RECEIVER_NOT_EXPORTED
            );
        } else {
            registerReceiver(
                    closeAppReceiver,
                    closeAppIntentFilter
            );
        }
        new MainTask(this, 0).execute(new Void[0]);

        // Request the latest push messages for the enabled modules
        MyApplication syncApplication = application;
        // The push request asks only for modules the student can access. It also passes the time
        // stored after the last retrieval for this account, under PushMessageLatestRetrieveTime
        // followed by routeNumber and destination, or null if nothing was stored. The session key
        // comes from the account's serviceType.
        SurveyDataLoader pushMessageSync = new SurveyDataLoader(account, school, studentInfo, syncApplication);
        BusRoute syncAccount = (BusRoute) pushMessageSync.accountOrApplication;
        String syncAccountKey = MyApplication.getSessionId(syncAccount.serviceType, syncApplication);
        String latestRetrieveTime = syncApplication.getSharedPreferences("MyPrefsFile", 0)
                .getString("PushMessageLatestRetrieveTime" + syncAccount.routeNumber + syncAccount.destination, null);
        int syncStudentId = ((StudentInfo) pushMessageSync.currentStudent).appStudentId;
        boolean hasENotice = false;
        boolean hasSchoolNews = false;
        boolean hasWeeklyDiary = false;
        boolean hasEHomework = false;
        boolean hasELibPlus = false;
        boolean hasMedicalCaring = false;
        boolean hasESurvey = false;
        // A second pass over the access list, this time through the loader's own DAO, for the
        // seven modules the request can ask about. As in the first pass, only status 1 counts.
        for (ServiceStatus syncModule : (ArrayList<ServiceStatus>) ((StudentDataDao) pushMessageSync.announcementDaoOrPenaltyFragment).getModuleAccessRights(syncStudentId)) {
            String syncModuleName = syncModule.moduleName;
            String syncLogTag = MyApplication.appTag;
            if (syncModule.status == 1) {
                if (syncModuleName.equals("eNotice")) {
                    hasENotice = true;
                }
                if (syncModuleName.equals("schoolNews")) {
                    hasSchoolNews = true;
                }
                // result is not used
                syncModuleName.equals("eAtt");
                if (syncModuleName.equals("weeklyDiary")) {
                    hasWeeklyDiary = true;
                }
                if (syncModuleName.equals("eHW")) {
                    hasEHomework = true;
                }
                if (syncModuleName.equals("eLibPlus")) {
                    hasELibPlus = true;
                }
                if (syncModuleName.equals("medicalCaring")) {
                    hasMedicalCaring = true;
                }
                if (syncModuleName.equals("eSurvey")) {
                    hasESurvey = true;
                }
            }
        }
        SchoolInfo syncSchool = (SchoolInfo) pushMessageSync.schoolInfo;
        BusRoute requestAccount = (BusRoute) pushMessageSync.accountOrApplication;
        // The request JSON combines the student, school, session key, account, last retrieval time
        // and the seven switches. It is encrypted by the loader's ApiClient before it is sent.
        JSONObject pushMessageRequest = ApiRequests.buildMultipleRequest((StudentInfo) pushMessageSync.currentStudent, syncSchool,
                syncAccountKey, requestAccount, latestRetrieveTime, hasENotice, hasSchoolNews, hasWeeklyDiary, hasEHomework,
                hasELibPlus, hasMedicalCaring, hasESurvey);
        JSONObject encryptedRequest = ((ApiClient) pushMessageSync.apiClientOrLoanFragment).encrypt(pushMessageRequest.toString());
        // Sent to eclassappapi/index.php under the school's url. Each reply starts a background
        // task that receives the loader and the reply.
        JsonRequest jsonRequest = new JsonRequest(StringUtils.appendAll(new StringBuilder(), ((SchoolInfo) pushMessageSync.schoolInfo).url, "eclassappapi/index.php"), encryptedRequest,
                reply -> new L2.BackgroundTask(13, pushMessageSync, reply).execute(new Void[0]), new ApiRequests(2), 0);
        // Volley retry settings: a first timeout of 20000 ms, one retry and a multiplier of 1.0,
        // so the retry waits 20000 + 20000 × 1.0 = 40000 ms before the request fails.
        jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
        // The request is only queued here, so loadData and refresh run on the loader straight
        // away, before any reply arrives.
        ObjectHolder.getInstance(syncApplication).getDatabase().add(jsonRequest);
        pushMessageSync.loadData();
        pushMessageSync.refresh();

        // Runs only when the access list enabled groupMessage. The reminder key joins routeNumber
        // and the school code with an underscore, so "r1" and "SC" give "r1_SC", and the session
        // id comes from appAccountId.
        if (groupMessageEnabled) {
            new MainTask(this, 1).execute(new String[0]);
            String groupLogTag = MyApplication.appTag;

            // Process Student GroupUserInfoEntity
            GroupMessageManager importStudentTask = new GroupMessageManager(
                    student,
                    application);
            String appAccountID = MyApplication.getSessionId(appAccountId, application);
            importStudentTask.fetchNonOfficeHourReminder(
                    account.routeNumber + "_" + school.code,
                    false,
                    school,
                    appAccountID
            );
        }

        Context prefsContext = application;
        prefsContext.getSharedPreferences("MyPrefsFile", 0).getInt("AppStudentID", 0);
        // Built on the application context, so the cleanup does not hold this activity.
        new EbookDownloadStore(prefsContext.getApplicationContext(), 8).cleanOldEpubs(false);

        // The prompt needs both IPXStartDate and IPEJStopDate to parse, and it appears only after
        // the start time has passed. The stop time then picks the message and buttons: before it,
        // the open message, a close button and a cancelable dialog; after it, the ended message,
        // the negative button instead of the close button, and no cancel.
        StudentDatabase ipxPropertyDao = new StudentDatabase(application, 3);
        Date ipxStartDate = MessageDao.parseNullableDate(ipxPropertyDao.getSchoolFlagValue(school.code, "IPXStartDate"));
        // The raw stop date text, not the parsed Date, is what gets placed into the open message.
        String ipejStopDate = ipxPropertyDao.getSchoolFlagValue(school.code, "IPEJStopDate");
        Date ipejStopDateFormat = MessageDao.parseNullableDate(ipejStopDate);
        if (ipxStartDate != null && ipejStopDateFormat != null) {
            String specialSchoolName;
            // A language code that contains "zh" selects the Chinese school name; any other code
            // selects the English one.
            if (com.bumptech.glide.c_2.V().contains("zh")) {
                specialSchoolName = school.chineseName;
            } else {
                specialSchoolName = school.englishName;
            }
            if (System.currentTimeMillis() - ipxStartDate.getTime() > 0L) {
                boolean isOutOfTime = System.currentTimeMillis() - ipejStopDateFormat.getTime() > 0L;
                boolean isIpxInstalled;
                // Whether the package is installed and enabled decides the positive button text. A
                // missing package throws NameNotFoundException and counts as not installed.
                try {
                    ApplicationInfo info = MyApplication.instance.getPackageManager()
                            .getApplicationInfo("hk.obnelor.ipx.student", 0);
                    if (info != null) {
                        isIpxInstalled = info.enabled;
                    } else {
                        isIpxInstalled = false;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    isIpxInstalled = false;
                }
                String messageText = isOutOfTime ? getString(R.string.ipx_prompt_message_ended)
                        : getString(R.string.ipx_prompt_message, ipejStopDate);
                // The bold span covers only the school name. For a 12 character name it runs from
                // 0 to 12, and the space and the message after it stay plain.
                SpannableString customDialogMessage = new SpannableString(StringUtils.concat(specialSchoolName, " ", messageText));
                customDialogMessage.setSpan(new StyleSpan(Typeface.BOLD), 0, specialSchoolName.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                String positiveButtonText = isIpxInstalled ? getString(R.string.ipx_prompt_open) : getString(R.string.ipx_prompt_install);

                // The holder starts with shown false, which lets the guard at the end show the
                // dialog once.
                IpxPromptDialog ipxPromptDialog = new IpxPromptDialog();
                ipxPromptDialog.shown = false;
                View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_ipx_prompt, null);
                ipxPromptDialog.view = dialogView;
                ipxPromptDialog.messageView = (TextView) dialogView.findViewById(R.id.message);
                ipxPromptDialog.positiveButton = (Button) ((View) ipxPromptDialog.view).findViewById(R.id.continueButton);
                ipxPromptDialog.negativeButton = (Button) ((View) ipxPromptDialog.view).findViewById(R.id.btnNegative);
                ipxPromptDialog.closeButton = (ImageButton) ((View) ipxPromptDialog.view).findViewById(R.id.closeButton);
                Dialog dialog = new AlertDialog.Builder(this)
                        .setView((View) ipxPromptDialog.view)
                        .setCancelable(true)
                        .create();
                ipxPromptDialog.dialog = dialog;
                // A transparent window background means only the inflated layout's own drawing is
                // seen around the content.
                if (dialog.getWindow() != null) {
                    ((AlertDialog) ipxPromptDialog.dialog).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }

                ((ImageButton) ipxPromptDialog.closeButton).setOnClickListener(new PromptButtonListener(ipxPromptDialog, 0));
                ((Button) ipxPromptDialog.positiveButton).setOnClickListener(new PromptButtonListener(ipxPromptDialog, 1));
                ((Button) ipxPromptDialog.negativeButton).setOnClickListener(new PromptButtonListener(ipxPromptDialog, 2));

                TextView dialogTextView = (TextView) ipxPromptDialog.messageView;
                if (dialogTextView != null) {
                    dialogTextView.setText(customDialogMessage);
                }

                TextView dialogPositiveButton = (Button) ipxPromptDialog.positiveButton;
                if (dialogPositiveButton != null) {
                    dialogPositiveButton.setText(positiveButtonText);
                }

                // After the stop time the dialog cannot be dismissed with back or an outside
                // touch, so the user has only the positive and negative buttons.
                boolean cancelable = !isOutOfTime;
                Dialog promptDialog = (AlertDialog) ipxPromptDialog.dialog;
                if (promptDialog != null) {
                    promptDialog.setCancelable(cancelable);
                    ((ImageButton) ipxPromptDialog.closeButton).setVisibility(!isOutOfTime ? View.VISIBLE : View.GONE);
                    ((Button) ipxPromptDialog.negativeButton).setVisibility(!isOutOfTime ? View.GONE : View.VISIBLE);
                }

                ipxPromptDialog.clickListener = new ActionHandler(6, this);

                Dialog shownDialog = (AlertDialog) ipxPromptDialog.dialog;
                // The shown flag is set right after show, so the guard keeps this holder from
                // showing its dialog twice.
                if (shownDialog != null && !ipxPromptDialog.shown) {
                    shownDialog.show();
                    ipxPromptDialog.shown = true;
                }
            }
        }

        String passwordLogTag = MyApplication.appTag;
        UserCustFlagDao checkHealthNoticeDao = new UserCustFlagDao(application);
        // Password checks read the student's custom flags, and each counts only when it is exactly
        // "1". An ldapClient value of "1" skips both prompts. Otherwise the mandatory flag wins
        // over the reminder, so with both at "1" only the mandatory change screen opens.
        String isForceChangePassword = checkHealthNoticeDao.getCustFlagUrl(appStudentId, "ldapClient");
        // LDAP accounts skip the password change prompts
        if (isForceChangePassword != null && isForceChangePassword.equals("1")) {

        } else {
            String showForcePassword = checkHealthNoticeDao.getCustFlagUrl(appStudentId, "EnableForceChangePassword_Student");
            String showPasswordWarn = checkHealthNoticeDao.getCustFlagUrl(appStudentId, "RequirePasswordPeriod_Student");

            if (showForcePassword != null && showForcePassword.equals("1")) {
                // Mandatory Popup for Changing Password
                Intent intent = new Intent(this, AccountChangePasswordActivity.class);
                // These extras use keys that start with a lower-case letter, unlike the
                // AppAccountID keys used elsewhere, and AccountChangePasswordActivity reads them
                // under these exact names.
                intent.putExtra("appAccountID", appAccountId);
                intent.putExtra("appStudentID", appStudentId);
                intent.putExtra("MANDATORY_PASSWORD_CHANGE", true);
                startActivity(intent);

            } else if (showPasswordWarn != null && showPasswordWarn.equals("1")) {
                // Remind Popup for Changing Password
                Intent intent = new Intent(this, AccountChangePasswordActivity.class);
                intent.putExtra("appAccountID", appAccountId);
                intent.putExtra("appStudentID", appStudentId);
                intent.putExtra("REMIND_PASSWORD_CHANGE", true);
                startActivity(intent);

            }
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, which runs on every creation on both
        // API branches.
        unregisterReceiver(closeAppReceiver);
    }

    @Override
    public final void onPause() {
        super.onPause();
        String appTag = MyApplication.appTag;
        // Unregister Local Broadcast Receiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(changePwdReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reloadBadgeReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Both receivers are registered before syncAccountData runs and before the ReloadBadge
        // broadcast at the end, so this activity's own reloadBadgeReceiver is registered when that
        // broadcast goes out.
        LocalBroadcastManager.getInstance(this).registerReceiver(changePwdReceiver,
                new IntentFilter("ChangePwdIntent"));
        LocalBroadcastManager.getInstance(this).registerReceiver(reloadBadgeReceiver,
                new IntentFilter("ReloadBadge"));
        String appTag = MyApplication.appTag;
        syncAccountData();

        Intent intent = new Intent("ReloadBadge");
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
    }

    public final void syncAccountData() {
        account = accountDao.getAccount(appAccountId);
        // A login runs only when routeId is 0. The result comes back through this activity as the
        // callback, for example through onAccountCheckDone.
        if (account.routeId == 0) {
            // The account is read again and its school is looked up into a local that hides the
            // school field, so the field stays as onCreate set it.
            account = accountDao.getAccount(appAccountId);
            SchoolInfo school =
                    accountDao.getSchoolByCode(account.destination);
            LoginRequest login = new LoginRequest(
                    account,
                    school,
                    new TaggedWorker(29),
                    (MyApplication) getApplicationContext(), 2);
            login.callback = this;
            login.start(true, false);
        }
    }

    /**
     * Runs in two stages. The branch for the tapped item picks or builds a fragment into
     * currentFragment, or starts another screen or dialog; then the shared block at the end closes
     * an open drawer or, when the drawer is closed, commits the pending fragment. Rebuilding a
     * fragment keeps its arguments to the two ids plus any payment keys.
     */
    @SuppressLint("NonConstantResourceId")
    public final boolean onNavigationItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // False only when the tapped item equals checkedMenuItemId, which checkMenuItem and each
        // fragment swap write. When false, the branches below leave the fragment in place, though the push
        // history branch still sets currentFragment.
        pendingFragmentSwitch = checkedMenuItemId != itemId;

        // Home is rebuilt only if the field has been cleared. Normally the instance from onCreate
        // is reused, so returning to home shows that same fragment.
        if (itemId == R.id.homeItem) {
            if (pendingFragmentSwitch) {
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    Bundle homeBundle = new Bundle();
                    homeBundle.putInt("AppAccountID", appAccountId);
                    homeBundle.putInt("AppStudentID", appStudentId);
                    homeFragment.setArguments(homeBundle);
                }

                currentFragment = homeFragment;
                currentFragmentTag = "HomeFragment";
            }
        } else if (itemId == R.id.pushHistory) {
            if (pendingFragmentSwitch) {
                pushMessageFragment = new PushMessageFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("AppAccountID", appAccountId);
                bundle.putInt("AppStudentID", appStudentId);
                pushMessageFragment.setArguments(bundle);
            }

            currentFragment = pushMessageFragment;
            currentFragmentTag = "PushMessageFragment";
        } else if (itemId == R.id.announcement) {
            // Unlike most branches, currentFragment is set here even without a pending switch,
            // while creation needs both a pending switch and an empty field.
            if (pendingFragmentSwitch && announcementFragment == null) {
                announcementFragment = new NewsPagerFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("AppAccountID", appAccountId);
                bundle.putInt("AppStudentID", appStudentId);
                announcementFragment.setArguments(bundle);
            }

            currentFragment = announcementFragment;
            currentFragmentTag = "AnnouncementViewPagerFragment";
        } else if (itemId == R.id.eNotice) {
            String appTag = MyApplication.appTag;
            if (pendingFragmentSwitch) {
                if (eNoticeFragment == null) {
                    eNoticeFragment = new HomeTabsFragment();
                    Bundle eNoticeBundle = new Bundle();
                    eNoticeBundle.putInt("AppAccountID", appAccountId);
                    eNoticeBundle.putInt("AppStudentID", appStudentId);
                    eNoticeFragment.setArguments(eNoticeBundle);
                }

                currentFragment = eNoticeFragment;
                currentFragmentTag = "ENoticeWebViewFragment";
            }
        } else if (itemId == R.id.bodyTemperature || itemId == R.id.MacauHealthCode || itemId == R.id.RapidAntigenTests) {
            // Body temperature, Macau health code and rapid antigen tests all open the one
            // TemperatureListFragment under a single tag.
            if (pendingFragmentSwitch) {
                if (eTemperatureFragment == null) {
                    eTemperatureFragment = new TemperatureListFragment();
                    Bundle temperatureBundle = new Bundle();
                    temperatureBundle.putInt("AppAccountID", appAccountId);
                    temperatureBundle.putInt("AppStudentID", appStudentId);
                    eTemperatureFragment.setArguments(temperatureBundle);
                }

                currentFragment = eTemperatureFragment;
                currentFragmentTag = "eTemperatureFragment";
            }
        } else if (itemId == R.id.ePayment) {
            if (pendingFragmentSwitch) {
                // Example: choose ePayment (tag 27), then the multiple top-up item (tag 28). 27
                // differs from 28, so a new fragment is built; going back to ePayment sees 28, not
                // 27, and builds again. The shared field never keeps both.
                if (ePaymentFragment == null || ePaymentFragment.getArguments().getInt("moduleTag") != 27) {
                    ePaymentFragment =
                            new EPaymentFragment();
                    Bundle ePaymentBundle = new Bundle();
                    ePaymentBundle.putInt(
                            "AppAccountID",
                            appAccountId);
                    ePaymentBundle.putInt("AppStudentID", appStudentId);
                    ePaymentBundle
                            .putInt(
                                    "moduleTag",
                                    27
                            );
                    ePaymentFragment.setArguments(ePaymentBundle);
                }

                currentFragment = ePaymentFragment;
                currentFragmentTag = "EPaymentFragment";
            }
        } else if (itemId == R.id.ePaymentMultipleTopUp) {
            if (pendingFragmentSwitch) {
                if (ePaymentFragment == null || ePaymentFragment.getArguments().getInt("moduleTag") != 28) {
                    ePaymentFragment =
                            new EPaymentFragment();
                    Bundle ePaymentBundle = new Bundle();
                    ePaymentBundle.putInt(
                            "AppAccountID",
                            appAccountId);
                    ePaymentBundle.putInt("AppStudentID", appStudentId);
                    ePaymentBundle
                            .putInt(
                                    "moduleTag",
                                    28
                            );
                    ePaymentFragment.setArguments(ePaymentBundle);
                }

                currentFragment = ePaymentFragment;
                currentFragmentTag = "EPaymentFragment";
            }
        } else if (itemId == R.id.ePaymentTng) {
            if (pendingFragmentSwitch) {
                // This bundle carries no boolean flag, while each of the six items that share the
                // field after it sets its own flag to true.
                if (ePaymentTngFragment == null || ePaymentTngFragment.getArguments().getInt("moduleTag") != 29) {
                    ePaymentTngFragment =
                            new PaymentTabsFragment();
                    Bundle ePaymentTngBundle = new Bundle();
                    ePaymentTngBundle.putInt(
                            "AppAccountID",
                            appAccountId);
                    ePaymentTngBundle
                            .putInt("AppStudentID", appStudentId);
                    ePaymentTngBundle
                            .putInt(
                                    "moduleTag",
                                    29
                            );
                    ePaymentTngFragment.setArguments(ePaymentTngBundle);
                }

                currentFragment = ePaymentTngFragment;
                currentFragmentTag = "EPaymentTngFragment";
            }
        } else if (itemId == R.id.ePaymentAlipay) {
            if (pendingFragmentSwitch) {
                if (ePaymentTngFragment == null || ePaymentTngFragment.getArguments().getInt("moduleTag") != 30) {
                    ePaymentTngFragment =
                            new PaymentTabsFragment();
                    Bundle ePaymentTngAlipayBundle =
                            new Bundle();
                    ePaymentTngAlipayBundle.putInt(
                            "AppAccountID",
                            appAccountId);
                    ePaymentTngAlipayBundle
                            .putInt(
                                    "AppStudentID",
                                    appStudentId);
                    // The Tng, Alipay, TapAndGo, Fps, VisaMaster, WeChat and Multiple items all
                    // share the single ePaymentTngFragment field and the "EPaymentTngFragment"
                    // tag. A new fragment with the item's own is… flag and moduleTag is made
                    // whenever the field holds another item's.
                    ePaymentTngAlipayBundle.putBoolean(
                            "isAlipay",
                            true);
                    ePaymentTngAlipayBundle
                            .putInt(
                                    "moduleTag",
                                    30
                            );
                    ePaymentTngFragment
                            .setArguments(ePaymentTngAlipayBundle);
                }

                currentFragment = ePaymentTngFragment;
                currentFragmentTag = "EPaymentTngFragment";
            }
        } else if (itemId == R.id.ePaymentTapAndGo) {
            if (pendingFragmentSwitch) {
                if (ePaymentTngFragment == null || ePaymentTngFragment.getArguments().getInt("moduleTag") != 31) {
                    ePaymentTngFragment =
                            new PaymentTabsFragment();
                    Bundle ePaymentTngTapGoBundle =
                            new Bundle();
                    ePaymentTngTapGoBundle.putInt(
                            "AppAccountID",
                            appAccountId);
                    ePaymentTngTapGoBundle
                            .putInt("AppStudentID", appStudentId);
                    ePaymentTngTapGoBundle.putBoolean(
                            "isTapAndGo",
                            true);
                    ePaymentTngTapGoBundle
                            .putInt(
                                    "moduleTag",
                                    31
                            );
                    ePaymentTngFragment
                            .setArguments(ePaymentTngTapGoBundle);
                }

                currentFragment = ePaymentTngFragment;
                currentFragmentTag = "EPaymentTngFragment";
            }
        } else if (itemId == R.id.ePaymentFps) {
            if (pendingFragmentSwitch) {
                if (ePaymentTngFragment == null || ePaymentTngFragment.getArguments().getInt("moduleTag") != 32) {
                    ePaymentTngFragment =
                            new PaymentTabsFragment();
                    Bundle ePaymentTngFpsBundle =
                            new Bundle();
                    ePaymentTngFpsBundle.putInt(
                            "AppAccountID",
                            appAccountId);
                    ePaymentTngFpsBundle
                            .putInt("AppStudentID", appStudentId);
                    ePaymentTngFpsBundle.putBoolean(
                            "isFps",
                            true);
                    ePaymentTngFpsBundle
                            .putInt(
                                    "moduleTag",
                                    32
                            );
                    ePaymentTngFragment
                            .setArguments(ePaymentTngFpsBundle);
                }

                currentFragment = ePaymentTngFragment;
                currentFragmentTag = "EPaymentTngFragment";
            }
        } else if (itemId == R.id.ePaymentVisaMaster) {
            if (pendingFragmentSwitch) {
                if (ePaymentTngFragment == null || ePaymentTngFragment.getArguments().getInt("moduleTag") != 33) {
                    ePaymentTngFragment =
                            new PaymentTabsFragment();
                    Bundle ePaymentTngVisaMasterBundle =
                            new Bundle();
                    ePaymentTngVisaMasterBundle.putInt(
                            "AppAccountID",
                            appAccountId);
                    ePaymentTngVisaMasterBundle
                            .putInt("AppStudentID", appStudentId);
                    ePaymentTngVisaMasterBundle.putBoolean(
                            "isVisaMaster",
                            true);
                    ePaymentTngVisaMasterBundle
                            .putInt(
                                    "moduleTag",
                                    33
                            );
                    ePaymentTngFragment
                            .setArguments(ePaymentTngVisaMasterBundle);
                }

                currentFragment = ePaymentTngFragment;
                currentFragmentTag = "EPaymentTngFragment";
            }
        } else if (itemId == R.id.ePaymentWeChat) {
            if (pendingFragmentSwitch) {
                if (ePaymentTngFragment == null || ePaymentTngFragment.getArguments().getInt("moduleTag") != 34) {
                    ePaymentTngFragment =
                            new PaymentTabsFragment();
                    Bundle ePaymentTngWeChatBundle =
                            new Bundle();
                    ePaymentTngWeChatBundle.putInt(
                            "AppAccountID",
                            appAccountId);
                    ePaymentTngWeChatBundle
                            .putInt("AppStudentID", appStudentId);
                    ePaymentTngWeChatBundle.putBoolean(
                            "isWeChatPay",
                            true);
                    ePaymentTngWeChatBundle
                            .putInt(
                                    "moduleTag",
                                    34
                            );
                    ePaymentTngFragment
                            .setArguments(ePaymentTngWeChatBundle);
                }

                currentFragment = ePaymentTngFragment;
                currentFragmentTag = "EPaymentTngFragment";
            }
        } else if (itemId == R.id.ePaymentMultiple) {
            if (pendingFragmentSwitch) {
                if (ePaymentTngFragment == null || ePaymentTngFragment.getArguments().getInt("moduleTag") != 35) {
                    ePaymentTngFragment =
                            new PaymentTabsFragment();
                    Bundle ePaymentTngMultipleBundle =
                            new Bundle();
                    ePaymentTngMultipleBundle.putInt(
                            "AppAccountID",
                            appAccountId);
                    ePaymentTngMultipleBundle
                            .putInt("AppStudentID", appStudentId);
                    ePaymentTngMultipleBundle.putBoolean(
                            "isMultiplePayment",
                            true);
                    ePaymentTngMultipleBundle
                            .putInt(
                                    "moduleTag",
                                    35
                            );
                    ePaymentTngFragment
                            .setArguments(ePaymentTngMultipleBundle);
                }

                currentFragment = ePaymentTngFragment;
                currentFragmentTag = "EPaymentTngFragment";
            }
        } else if (itemId == R.id.ePaymentSIS) {
            if (pendingFragmentSwitch) {
                if (ePaymentSISFragment == null) {
                    ePaymentSISFragment =
                            new PaymentTabsFragment();
                    Bundle ePaymentSISBundle = new Bundle();
                    ePaymentSISBundle.putInt(
                            "AppAccountID",
                            appAccountId);
                    ePaymentSISBundle.putInt("AppStudentID", appStudentId);
                    ePaymentSISBundle.putInt("moduleTag", 36);
                    ePaymentSISFragment.setArguments(ePaymentSISBundle);
                }

                currentFragment = ePaymentSISFragment;
                currentFragmentTag = "EPaymentSISFragment";
            }
        } else if (itemId == R.id.eHW) {
            if (pendingFragmentSwitch) {
                if (eHomeworkFragment == null) {
                    eHomeworkFragment = new QueryFragment();
                    Bundle eHomeworkBundle = new Bundle();
                    eHomeworkBundle.putInt("AppAccountID", appAccountId);
                    eHomeworkBundle.putInt("AppStudentID", appStudentId);
                    eHomeworkFragment.setArguments(eHomeworkBundle);
                }

                currentFragment = eHomeworkFragment;
                currentFragmentTag = "EHomeworkViewPagerFragment";
            }
        } else if (itemId == R.id.weeklyDiaryStu) {
            if (pendingFragmentSwitch) {
                if (weeklyDiaryFragment == null) {
                    weeklyDiaryFragment = new WeeklyDiaryFragment();
                    Bundle weeklyDiaryBundle = new Bundle();
                    weeklyDiaryBundle.putInt("AppAccountID", appAccountId);
                    weeklyDiaryBundle.putInt("AppStudentID", appStudentId);
                    weeklyDiaryFragment.setArguments(weeklyDiaryBundle);
                }

                currentFragment = weeklyDiaryFragment;
                currentFragmentTag = "WeeklyDiaryViewPagerFragment";
            }
        } else if (itemId == R.id.schoolInfo) {
            if (pendingFragmentSwitch) {
                if (schoolInfoFragment == null) {
                    schoolInfoFragment = new SchoolInfoFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", appAccountId);
                    bundle.putInt("AppStudentID", appStudentId);
                    schoolInfoFragment.setArguments(bundle);
                }

                currentFragment = schoolInfoFragment;
                currentFragmentTag = "SchoolInfoFragment";
            }
        } else if (itemId == R.id.timetable) {
            if (pendingFragmentSwitch) {
                if (timetableFragment == null) {
                    timetableFragment = new TimetableFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", appAccountId);
                    bundle.putInt("AppStudentID", appStudentId);
                    timetableFragment.setArguments(bundle);
                }

                currentFragment = timetableFragment;
                currentFragmentTag = "TimetableFragment";
            }
        } else if (itemId == R.id.eLibraryPlus) {
            if (pendingFragmentSwitch) {
                if (eLibraryPlusFragment == null) {
                    eLibraryPlusFragment = new ELibraryLandingFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", appAccountId);
                    bundle.putInt("AppStudentID", appStudentId);
                    eLibraryPlusFragment.setArguments(bundle);
                }

                currentFragment = eLibraryPlusFragment;
                currentFragmentTag = "ELibraryPlusViewPagerFragment";
            }
        } else if (itemId == R.id.calendar) {
            if (pendingFragmentSwitch) {
                if (calendarFragment == null) {
                    calendarFragment = new CalendarFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", appAccountId);
                    bundle.putInt("AppStudentID", appStudentId);
                    calendarFragment.setArguments(bundle);
                }

                currentFragment = calendarFragment;
                currentFragmentTag = "calendarFragment";
            }
        } else if (itemId == R.id.iCalendar) {
            if (pendingFragmentSwitch) {
                if (iCalendarFragment == null) {
                    iCalendarFragment = new CalendarFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", appAccountId);
                    bundle.putInt("AppStudentID", appStudentId);
                    iCalendarFragment.setArguments(bundle);
                }

                currentFragment = iCalendarFragment;
                currentFragmentTag = "iCalendarFragment";
            }
        } else if (itemId == R.id.classroom) {
            if (pendingFragmentSwitch) {
                if (classroomFragment == null) {
                    classroomFragment = new ClassroomFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", appAccountId);
                    bundle.putInt("AppStudentID", appStudentId);
                    classroomFragment.setArguments(bundle);
                }

                currentFragment = classroomFragment;
                currentFragmentTag = "classroomFragment";
            }
        } else if (itemId == R.id.iPortfolio) {
            if (pendingFragmentSwitch) {
                if (iPortfolioFragment == null) {
                    iPortfolioFragment = new IPortfolioFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", appAccountId);
                    bundle.putInt("AppStudentID", appStudentId);
                    iPortfolioFragment.setArguments(bundle);
                }

                currentFragment = iPortfolioFragment;
                currentFragmentTag = "iPortfolioFragment";
            }
        } else if (itemId == R.id.messageGroup) {
            if (pendingFragmentSwitch) {
                if (messageGroupListFragment == null) {
                    GroupMessageFragment messageGroupList = new GroupMessageFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", appAccountId);
                    bundle.putInt("AppStudentID", appStudentId);
                    messageGroupList.setArguments(bundle);
                    messageGroupListFragment = messageGroupList;
                }

                currentFragment = messageGroupListFragment;
                currentFragmentTag = "MessageGroupListFragment";
            }
        } else if (itemId == R.id.digitalChannels2) {
            if (pendingFragmentSwitch) {
                if (dc2Fragment == null) {
                    dc2Fragment = new DigitalChannelsFragment();
                    Bundle digitalChannels2Bundle = new Bundle();
                    digitalChannels2Bundle.putInt("AppAccountID", appAccountId);
                    digitalChannels2Bundle.putInt("AppStudentID", appStudentId);
                    dc2Fragment.setArguments(digitalChannels2Bundle);
                }

                currentFragment = dc2Fragment;
                currentFragmentTag = "DC2ViewPagerFragment";
            }
        } else if (itemId == R.id.imail) {
            if (pendingFragmentSwitch) {
                if (imailFragment == null) {
                    imailFragment = new ImailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", appAccountId);
                    bundle.putInt("AppStudentID", appStudentId);
                    imailFragment.setArguments(bundle);
                }

                currentFragment = imailFragment;
                currentFragmentTag = "ImailFragment";
            }
        } else if (itemId == R.id.eEnrolmentStudentView) {
            if (pendingFragmentSwitch) {
                if (eEnrolmentFragment == null) {
                    eEnrolmentFragment = new EnrolmentFragment2();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", appAccountId);
                    bundle.putInt("AppStudentID", appStudentId);
                    eEnrolmentFragment.setArguments(bundle);
                }

                currentFragment = eEnrolmentFragment;
                currentFragmentTag = "EEnrolmentFragment";
            }
        } else if (itemId == R.id.ePOS) {
            if (pendingFragmentSwitch) {
                if (eposFragment == null) {
                    eposFragment = new SsoWebFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", appAccountId);
                    bundle.putInt("AppStudentID", appStudentId);
                    eposFragment.setArguments(bundle);
                }

                currentFragment = eposFragment;
                currentFragmentTag = "EPOSFragment";
            }
        } else if (itemId == R.id.eLearningTimetableStudentView) {
            if (pendingFragmentSwitch) {
                if (eLearningTimetableFragment == null) {
                    eLearningTimetableFragment = new ELearningTimetableFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", appAccountId);
                    bundle.putInt("AppStudentID", appStudentId);
                    eLearningTimetableFragment.setArguments(bundle);
                }

                currentFragment = eLearningTimetableFragment;
                currentFragmentTag = "ELearningTimetableFragment";
            }
        } else if (itemId == R.id.incentiveSchemeGeneral) {
            if (pendingFragmentSwitch) {
                if (incentiveSchemeFragment == null) {
                    incentiveSchemeFragment = new IncentiveSchemeFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", appAccountId);
                    bundle.putInt("AppStudentID", appStudentId);
                    incentiveSchemeFragment.setArguments(bundle);
                }

                currentFragment = incentiveSchemeFragment;
                currentFragmentTag = "IncentiveSchemeFragment";
            }
        } else if (itemId == R.id.lessonAttendanceSys) {
            if (pendingFragmentSwitch) {
                if (lessonAttendanceFragment == null) {
                    lessonAttendanceFragment = new AttendanceCalendarFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", appAccountId);
                    bundle.putInt("AppStudentID", appStudentId);
                    lessonAttendanceFragment.setArguments(bundle);
                }

                currentFragment = lessonAttendanceFragment;
                currentFragmentTag = "LessonAttendanceFragment";
            }
        } else if (itemId == R.id.eKey) {
            if (pendingFragmentSwitch) {
                if (eKeyFragment == null) {
                    eKeyFragment = new EKeyFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", appAccountId);
                    bundle.putInt("AppStudentID", appStudentId);
                    eKeyFragment.setArguments(bundle);
                }

                currentFragment = eKeyFragment;
                currentFragmentTag = "EKeyFragment";
            }
        } else if (itemId == R.id.eAtt) {
            if (pendingFragmentSwitch) {
                if (eAttendanceFragment == null) {
                    eAttendanceFragment = new AttendanceFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", appAccountId);
                    bundle.putInt("AppStudentID", appStudentId);
                    eAttendanceFragment.setArguments(bundle);
                }

                currentFragment = eAttendanceFragment;
                currentFragmentTag = "EAttendanceFragment";
            }
        } else if (itemId == R.id.eSports) {
            if (pendingFragmentSwitch) {
                if (eSportFragment == null) {
                    eSportFragment = new ESportsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", appAccountId);
                    bundle.putInt("AppStudentID", appStudentId);
                    eSportFragment.setArguments(bundle);
                }

                currentFragment = eSportFragment;
                currentFragmentTag = "ESportFragment";
            }
        } else if (itemId == R.id.medicalCaring) {
            if (pendingFragmentSwitch) {
                if (medicalCaringFragment == null) {
                    medicalCaringFragment = new MedicalCaringListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", appAccountId);
                    bundle.putInt("AppStudentID", appStudentId);
                    medicalCaringFragment.setArguments(bundle);
                }

                currentFragment = medicalCaringFragment;
                currentFragmentTag = "MedicalCaringFragment";
            }
        } else if (itemId == R.id.lanraTro) {
            if (pendingFragmentSwitch) {
                if (lanraTroFragment == null) {
                    lanraTroFragment = new LanraTroFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", appAccountId);
                    bundle.putInt("AppStudentID", appStudentId);
                    lanraTroFragment.setArguments(bundle);
                }

                currentFragment = lanraTroFragment;
                currentFragmentTag = "LanraTroFragment";
            }
        } else if (itemId == R.id.seldaToKG) {
            if (pendingFragmentSwitch) {
                if (seldaToFragment == null) {
                    seldaToFragment = new SeldaToFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", appAccountId);
                    bundle.putInt("AppStudentID", appStudentId);
                    seldaToFragment.setArguments(bundle);
                }

                currentFragment = seldaToFragment;
                currentFragmentTag = "SeldaToFragment";
            }
        } else if (itemId == R.id.physical_fitness) {
            if (pendingFragmentSwitch) {
                if (physicalFitnessFragment == null) {
                    physicalFitnessFragment = new PhysicalFitnessFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", appAccountId);
                    bundle.putInt("AppStudentID", appStudentId);
                    physicalFitnessFragment.setArguments(bundle);
                }

                currentFragment = physicalFitnessFragment;
                currentFragmentTag = "PhysicalFitnessWebViewFragment";
            }
        } else if (itemId == R.id.ZenroDex) {
            if (pendingFragmentSwitch) {
                if (zenroDexFragment == null) {
                    zenroDexFragment = new ZenrodexFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", appAccountId);
                    bundle.putInt("AppStudentID", appStudentId);
                    zenroDexFragment.setArguments(bundle);
                }

                currentFragment = zenroDexFragment;
                currentFragmentTag = "ZenroDexFragment";
            }
        } else if (itemId == R.id.PIAChat) {
            if (pendingFragmentSwitch) {
                if (piaChatFragment == null) {
                    piaChatFragment = new PiaChatFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", appAccountId);
                    bundle.putInt("AppStudentID", appStudentId);
                    piaChatFragment.setArguments(bundle);
                }

                currentFragment = piaChatFragment;
                currentFragmentTag = "PiaChatFragment";
            }
        } else if (itemId == R.id.PIAAssignment) {
            // Opens a separate activity instead of a fragment, and checks the item through
            // checkMenuItem(46) whether or not it was already checked. That stores
            // R.id.PIAAssignment in checkedMenuItemId, so a second tap while it is stored leaves
            // pendingFragmentSwitch false, though the activity still starts.
            Intent piaAssessmentIntent = new Intent(this, PiaAssessmentActivity.class);
            piaAssessmentIntent.putExtra("AppAccountID", appAccountId);
            piaAssessmentIntent.putExtra("AppStudentID", appStudentId);
            startActivity(piaAssessmentIntent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
            checkMenuItem(46);
        } else if (itemId == R.id.PIATutor) {
            if (pendingFragmentSwitch) {
                if (piaTutorFragment == null) {
                    piaTutorFragment = new PiaTutorFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", appAccountId);
                    bundle.putInt("AppStudentID", appStudentId);
                    piaTutorFragment.setArguments(bundle);
                }

                currentFragment = piaTutorFragment;
                currentFragmentTag = "PiaTutorFragment";
            }
        } else if (itemId == R.id.ESurvey) {
            if (pendingFragmentSwitch) {
                if (eSurveyFragment == null) {
                    eSurveyFragment = new SurveyTabFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("AppAccountID", appAccountId);
                    bundle.putInt("AppStudentID", appStudentId);
                    eSurveyFragment.setArguments(bundle);
                }

                currentFragment = eSurveyFragment;
                currentFragmentTag = "ESurveyViewPagerFragment";
            }
        } else if (itemId == R.id.settings) {
            // Settings, about and clear backup data open another screen or a dialog. They set no
            // currentFragment and leave checkedMenuItemId as it was.
            Intent action01Intent = new Intent(this, SettingActionBarActivity.class);
            action01Intent.putExtra("AppAccountID", appAccountId);
            action01Intent.putExtra("AppStudentID", appStudentId);
            startActivity(action01Intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else if (itemId == R.id.about) {
            Intent action02Intent = new Intent(this, AboutEClassBarActivity.class);
            action02Intent.putExtra("AppAccountID", appAccountId);
            action02Intent.putExtra("AppStudentID", appStudentId);
            startActivity(action02Intent);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        } else if (itemId == R.id.clearBackupData) {
            // The dialog cannot be cancelled by back or an outside touch. OK goes to
            // MainDialogListener with code 1 and Cancel to DialogDismissListener.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.settings_menu_clear_backup_data);
            builder.setMessage(R.string.settings_menu_clear_backup_data_alert_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new MainDialogListener(this, 1))
                    .setNegativeButton(R.string.cancel, new DialogDismissListener(10));
            builder.create()
                    .show();
        }

        // Set Navigation Item State
        item.setChecked(true);

        // If Necessary, Replace The Corresponding Fragment Target Fragment
        DrawerLayout drawer = findViewById(R.id.drawerLayout);
        // A tap in the open drawer only closes it here. currentFragment, currentFragmentTag and
        // pendingFragmentSwitch are left as they are, and the commit below runs only when the
        // drawer was already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
        } else if (pendingFragmentSwitch && currentFragment != null) {

            // Example: after a push launch into a message group, the back stack holds two entries.
            // Popping inclusively from entry 0's id removes both, so the new fragment replaces
            // home and one back press returns there.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                int backStackId = fragmentManager.getBackStackEntryAt(0).getId();
                // Runs only when the back stack is not empty. Entry 0 and all above it are popped
                // before the new fragment is put in the container.
                fragmentManager.popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.replace(
                    R.id.frameContainer,
                    currentFragment,
                    currentFragmentTag
            );
            // Only the home fragment is put in without addToBackStack(null). This matches onCreate,
            // where home is the one transaction that never gets it, while each extra launch fragment
            // does.
            if (!currentFragmentTag.equals("HomeFragment")) {
                fragmentTransaction.addToBackStack(null);
            }
            fragmentTransaction.commit();

            // Recording itemId makes a repeat tap on this item do nothing until another item is
            // chosen or checkMenuItem changes the value.
            checkedMenuItemId = itemId;
            currentFragment = null;
            currentFragmentTag = "";
            pendingFragmentSwitch = false;
        }
        return true;
    }

    /**
     * Opens the start drawer: the pages' toolbar menu buttons call this. This throws
     * IllegalArgumentException when the layout has no start drawer.
     */
    public final void closeDrawer() {
        DrawerLayout drawerLayout = findViewById(R.id.drawerLayout);
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Same effect as closeDrawer above: it opens the start drawer.
     */
    public final void openDrawer() {
        ((DrawerLayout) findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START);
    }

    /**
     * Maps a numeric code to a drawer item id, checks that item and records it in
     * checkedMenuItemId. Codes 27 to 36 equal the moduleTag values put into the payment fragment
     * bundles, so checkMenuItem(36) marks R.id.ePaymentSIS, the item whose fragment carries
     * moduleTag 36.
     */
    @SuppressLint("NonConstantResourceId")
    public final void checkMenuItem(int selectedMenuId) {
        int menuItemId = 0;
        NavigationView navigationView = findViewById(R.id.navigationView);
        switch (selectedMenuId) {
            case 0:
                menuItemId = R.id.homeItem;
                break;
            case 1:
                menuItemId = R.id.pushHistory;
                break;
            case 2:
                menuItemId = R.id.announcement;
                break;
            case 3:
                menuItemId = R.id.eNotice;
                break;
            case 4:
                menuItemId = R.id.eHW;
                break;
            case 5:
                menuItemId = R.id.weeklyDiaryStu;
                break;
            case 6:
                menuItemId = R.id.eLibraryPlus;
                break;
            case 7:
                menuItemId = R.id.timetable;
                break;
            case 8:
                menuItemId = R.id.schoolInfo;
                break;
            case 9:
                menuItemId = R.id.calendar;
                break;
            case 10:
                menuItemId = R.id.classroom;
                break;
            case 11:
                menuItemId = R.id.iPortfolio;
                break;
            case 12:
                menuItemId = R.id.digitalChannels2;
                break;
            case 13:
                menuItemId = R.id.imail;
                break;
            case 14:
                menuItemId = R.id.eEnrolmentStudentView;
                break;
            case 15:
                menuItemId = R.id.ePOS;
                break;
            case 16:
                menuItemId = R.id.eLearningTimetableStudentView;
                break;
            case 17:
                menuItemId = R.id.messageGroup;
                break;
            case 18:
                menuItemId = R.id.bodyTemperature;
                break;
            case 19:
                menuItemId = R.id.MacauHealthCode;
                break;
            case 20:
                menuItemId = R.id.RapidAntigenTests;
                break;
            case 21:
                menuItemId = R.id.incentiveSchemeGeneral;
                break;
            case 22:
                menuItemId = R.id.lessonAttendanceSys;
                break;
            case 23:
                menuItemId = R.id.about;
                break;
            case 24:
                menuItemId = R.id.eKey;
                break;
            case 25:
                menuItemId = R.id.iCalendar;
                break;
            case 27:
                menuItemId = R.id.ePayment;
                break;
            case 28:
                menuItemId = R.id.ePaymentMultipleTopUp;
                break;
            case 29:
                menuItemId = R.id.ePaymentTng;
                break;
            case 30:
                menuItemId = R.id.ePaymentAlipay;
                break;
            case 31:
                menuItemId = R.id.ePaymentTapAndGo;
                break;
            case 32:
                menuItemId = R.id.ePaymentFps;
                break;
            case 33:
                menuItemId = R.id.ePaymentVisaMaster;
                break;
            case 34:
                menuItemId = R.id.ePaymentWeChat;
                break;
            case 35:
                menuItemId = R.id.ePaymentMultiple;
                break;
            case 36:
                menuItemId = R.id.ePaymentSIS;
                break;
            case 37:
                menuItemId = R.id.eAtt;
                break;
            case 38:
                menuItemId = R.id.eSports;
                break;
            case 39:
                menuItemId = R.id.medicalCaring;
                break;
            case 40:
                menuItemId = R.id.lanraTro;
                break;
            case 41:
                menuItemId = R.id.seldaToKG;
                break;
            case 42:
                menuItemId = R.id.ESurvey;
                break;
            case 43:
                menuItemId = R.id.physical_fitness;
                break;
            case 44:
                menuItemId = R.id.ZenroDex;
                break;
            case 45:
                menuItemId = R.id.PIAChat;
                break;
            case 46:
                menuItemId = R.id.PIAAssignment;
                break;
            case 47:
                menuItemId = R.id.PIATutor;
                break;
        }

        checkedMenuItemId = menuItemId;
        // Callers must pass one of the listed codes. Any other value, including 26, leaves
        // menuItemId at 0, which matches no menu item, so findItem returns null here.
        // checkedMenuItemId is also written by onNavigationItemSelected, which compares
        // against it.
        navigationView.getMenu().findItem(menuItemId).setChecked(true);
    }


    /**
     * value must not be null, because it is compared with "0" directly. A fresh badge action view
     * replaces the old one on every call. A non-"0" value shows the count on the badge background
     * (the message group item: only the background), and "0" clears the count text.
     */
    public final void setMenuBadge(
            NavigationView navigationView, int menuItemId, String value, boolean isReset) {
        // The item's previous action view is replaced by a newly inflated badge layout on each
        // call, so nothing set on the old views carries over; only hasBadge carries state between
        // calls.
        MenuItem menuItem =
                navigationView.getMenu().findItem(menuItemId);
        menuItem.setActionView(R.layout.notifications_badge);
        RelativeLayout badgeLayout =
                (RelativeLayout) menuItem.getActionView();
        RelativeLayout badge =
                badgeLayout.findViewById(R.id.badgeView);
        TextView count = badgeLayout.findViewById(R.id.menu_item_count);
        if (menuItemId == R.id.messageGroup) {
            ImageView closeButton = badgeLayout.findViewById(R.id.closeButton);
            // For the message group item, a reset call records in hasBadge whether value is
            // non-"0" and shows the close button in that case. It sets no background or text.
            if (isReset) {
                if (!value.equals("0")) {
                    closeButton.setVisibility(View.VISIBLE);
                    hasBadge = true;
                } else {
                    hasBadge = false;
                }
            } else {

                // A non-reset call sets the background for a non-"0" value or clears the text for
                // "0", then shows or hides the close button from hasBadge as the last reset left
                // it. Example: a reset with "3", then a normal call with "0", clears the text and
                // keeps the close button visible.
                if (!value.equals("0")) {
                    badge.setBackgroundResource(R.drawable.shape_rectangle_badge_background);
                } else {
                    count.setText("");
                }
                if (hasBadge) {
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    closeButton.setVisibility(View.INVISIBLE);
                }

            }
        } else {
            // Example: "5" sets the badge background and shows 5, while "0" empties the text and
            // leaves the layout's own background.
            if (!value.equals("0")) {
                badge.setBackgroundResource(R.drawable.shape_rectangle_badge_background);
                count.setText(value);
            } else {
                count.setText("");
            }
        }

    }

    @Override
    public final void onAccountCheckDone(int messageCode, int result) {
        // Only result 2 acts; any other result is ignored. The message begins with
        // account.routeNumber, and the dialog cannot be cancelled, leaving OK, handled by
        // MainDialogListener with code 0, as the way out.
        if (result == 2) {
            // Account is no longer active
            String appTag = MyApplication.appTag;
            String message = this.account.routeNumber +
                    getString(R.string.account_not_active);
            String title = getString(R.string.account_not_active_title);

            // Built once and kept. Later checks re-show the same dialog, keeping its first
            // message, and do nothing while it is already showing, so dialogs never stack.
            if (alertDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        this);
                builder.setTitle(title);
                builder.setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok,
                                new MainDialogListener(this, 0));
                alertDialog = builder.create();
                alertDialog.show();
            } else {
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Has no body, so a successful login started by syncAccountData changes nothing on this
     * screen.
     */
    @Override
    public final void onLoginSuccess(int first, int second, int third) {
    }

    @Override
    public final void onBackPressed() {
        DrawerLayout drawerLayout = this.findViewById(R.id.drawerLayout);
        // An open drawer takes the first back press and only closes, whatever the back stack
        // holds.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
            String appTag = MyApplication.appTag;
            // Exit needs two presses within 2000 ms while the back stack is empty. Example: a
            // press at 10000 shows the snackbar and stores 10000; a press at 11500 finishes, since
            // 12000 > 11500; a press at 12500 instead shows the snackbar again.
            if (backStackCount == 0) {
                if (lastBackPressTime + 2000L > System.currentTimeMillis()) {
                    finish();
                } else {
                    CoordinatorLayout snakeBarView = this.findViewById(R.id.frameContainer);
                    // Duration -1 is Snackbar.LENGTH_SHORT. The action color is set by casting the
                    // snackbar view's first child to SnackbarContentLayout, which depends on that
                    // view's layout.
                    Snackbar exitBar = Snackbar.make(snakeBarView,
                            snakeBarView.getResources().getText(R.string.press_back_again_to_exit), -1);
                    ViewClickListener exitAction = new ViewClickListener(22, this);
                    exitBar.setAction(exitBar.getContext().getText(R.string.exit), exitAction);
                    int color = getResources().getColor(R.color.exit_action_text);
                    ((SnackbarContentLayout) ((ViewGroup) exitBar.getView()).getChildAt(0)).getActionView().setTextColor(color);
                    exitBar.show();
                }

                // Runs after both branches, so each press that shows the snackbar starts a new
                // two-second window.
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // With back stack entries, the default handling pops the top one, which leads back
                // toward home.
                super.onBackPressed();
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 4 and 5 go only to the fragment found by its tag, and only while it is visible;
        // super.onActivityResult is not called for them. The tags are the ones used by the drawer
        // and by the home commit, so a fragment added under a null tag in onCreate is not found.
        if (requestCode == 4) {
            EKeyFragment eKeyFragment = (EKeyFragment) this.getSupportFragmentManager().findFragmentByTag("EKeyFragment");

            if (eKeyFragment != null && eKeyFragment.isVisible()) {
                eKeyFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 5) {
            HomeFragment homeFragment = (HomeFragment) this.getSupportFragmentManager().findFragmentByTag("HomeFragment");

            if (homeFragment != null && homeFragment.isVisible()) {
                homeFragment.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            // Code 100 is passed to every attached fragment of the three listed types. Any
            // exception while forwarding is printed and swallowed, and super.onActivityResult
            // still runs afterwards for every code other than 4 and 5.
            if (requestCode == 100) {
                // Sync eService Result
                try {
                    List<Fragment> fragmentList = this.getSupportFragmentManager().getFragments();
                    for (Fragment fragment : fragmentList) {
                        if (fragment instanceof PaymentTabsFragment) {
                            String appTag = MyApplication.appTag;
                            fragment.onActivityResult(requestCode, resultCode, data);
                        }
                        if (fragment instanceof NoticeFragment) {
                            String appTag = MyApplication.appTag;
                            fragment.onActivityResult(requestCode, resultCode, data);
                        }
                        if (fragment instanceof PaymentFragment) {
                            String appTag = MyApplication.appTag;
                            fragment.onActivityResult(requestCode, resultCode, data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
