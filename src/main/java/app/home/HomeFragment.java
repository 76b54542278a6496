/*
 * Builds the home screen and keeps it current. onCreate loads the account, student and school
 * records from local DAOs and queues a route request. onCreateView depends on those records. It
 * inflates the layout and uses module access rights and school flags to decide which parts are
 * shown: daily challenge, weather, bus, banner and eKey. It then starts a background load, and
 * onResume starts another each time the fragment returns. Pull-to-refresh sends an encrypted
 * multi-module request built from the has* flags, and static helpers send a delete-push-message
 * request or store received messages with a timestamp. eKeyManager is shared by the eKey views,
 * activity and permission results, onResume and onDestroy, and it is null whenever eKey is off.
 */
package app.home;

import app.model.SchoolInfo;
import app.model.StudentInfo;
import app.model.ServiceStatus;
import app.model.BusRoute;

import S2.SurveyDao;
import app.groupmessage.MixedTaskHandler;

import app.adapter.BusEtaFragment;
import app.adapter.ViewInflater;

import app.accountdb.AccountDao;
import app.accountdb.AppDatabaseHelper;
import app.accountdb.GalleryDao;
import app.accountdb.GenericWorker;
import app.accountdb.MessageDao;
import app.accountdb.StudentDataDao;
import app.accountdb.StudentDatabase;
import app.accountdb.StudentInfoDao;
import app.accountdb.UserCustFlagDao;
import app.accountdb.WeeklyDiaryDao;

import app.weather.WeatherLoader;
import app.homework.ScrollStateListener;
import app.ekey.PaymentMethodListAdapter;
import app.main.AppActionHandler;
import app.store.AppSyncTask;
import app.background.ActionReceiver;
import app.background.CompatUtil;
import app.core3.ApiRequests;
import app.core4.TaggedWorker;
import app.holder.ObjectHolder;
import app.media.MediaTask;
import app.request.JsonRequest;
import app.shared.AppCallbackDispatcher;
import app.shared.ErrorListener;

import app.permission.PermissionCompat;
import loader.SurveyDataLoader;
import app.api.ApiClient;
import app.ble.BleConnection;
import app.bytes.ByteArrayUtils;
import app.util.StringUtils;
import com.android.volley.DefaultRetryPolicy;
import app.util.JsonParser;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.includes.view.FadeInNetworkImageView;
import com.ralravik.eclassstudent.main.MainActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONException;

import pl.droidsonroids.gif.GifImageView;

public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public BusEtaFragment dataHelper;
    public SwipeRefreshLayout swipeRefresh;
    public ProgressBar progressBar;
    public PaymentMethodListAdapter adapter;

    public GenericWorker networkHelper;
    public AccountDao accountDao;
    public StudentDatabase homeDao;
    public StudentInfoDao studentDao;
    public GalleryDao noticeDao;
    public MessageDao eventDao;
    public StudentDataDao menuDao;
    public WeeklyDiaryDao parentDao;
    public StudentDatabase tagDao;
    public StudentDatabase messageDao;
    public TaggedWorker timetableDao;
    public GalleryDao settingDao;

    public JsonParser helper;

    public MixedTaskHandler bannerProvider;
    public SurveyDataLoader dataLoader;

    /**
     * Built in onCreate from the application's AES key. onRefresh and requestPushMessages pass
     * their JSON payloads through encryptRequest to get the POST parameters.
     */
    public ApiClient requestEncryptor;

    public FragmentRef eventListener;
    public WeatherCallback pushListener;

    /**
     * Null unless hasEKey was true when the view was built; onResume, onActivityResult,
     * onRequestPermissionsResult and onDestroy each check it before use.
     */
    public EKeyManager eKeyManager;
    /**
     * Created and registered once in onCreateView when eKey is enabled. A non-null value is what
     * onDestroy uses to decide whether to unregister it and close the eKey connection.
     */
    public ActionReceiver bluetoothReceiver;

    public BusRoute account;
    public StudentInfo student;
    public SchoolInfo schoolInfo;
    public MyApplication app;
    public SurveyDao gridHelper;

    /**
     * Each timer is cancelled before being replaced and again in onDestroyView, so at most one of
     * each runs per fragment.
     */
    public Timer warningTimer;
    public Timer weatherTimer;

    public TextView dateText;

    public ImageView avatarView;

    public GifImageView eKeyGif;

    public View weatherPanel;
    public TextView weatherDesc;
    public TextView weatherStatus;
    public TextView weatherDetail;

    /**
     * True after slidePanelIn and false after slidePanelOut; it is set as soon as the animation
     * starts, not when it ends.
     */
    public boolean isSidePanelOpen;
    /**
     * Starts true in onCreateView and becomes false only when the school flag isShowWeatherInfo
     * exists and is not "1". onResume reads it to decide whether to fetch the temperature.
     */
    public boolean showWeatherInfo;
    public ConstraintLayout bannerLayout;
    public ArrayList banners;
    public HomeBannerAdapter bannerAdapter;
    public TextView weatherTitle;
    public TextView temperatureText;
    public ImageView weatherIcon;
    public ImageView warningIcon;
    public TextView warningCountText;
    public RelativeLayout busContainer;
    public LinearLayout busLayout;
    public RelativeLayout eKeyLayout;
    public RelativeLayout warningCountLayout;
    public RelativeLayout warningLayout;

    /**
     * True only when busRealTimeArrivalInfo is enabled and MyApplication.whitelistedNames lacks
     * "S"; it decides whether busLayout is shown and clickable.
     */
    public boolean busArrivalEnabled;
    /**
     * Filled in onCreateView from module access rights, where state 1 means enabled. All six are
     * passed to ApiRequests.buildMultipleRequest in onRefresh.
     */
    public boolean hasENotice, hasSchoolNews, hasWeeklyDiary, hasHomework, hasLibPlus, hasSurvey;
    /**
     * hasEKey gates the eKey layout, the Bluetooth receiver and eKeyManager; hasMedicalCaring goes
     * into the refresh request with the flags above.
     */
    public boolean hasEKey, hasMedicalCaring;

    /**
     * Read in onCreate from the "AppAccountID" and "AppStudentID" arguments; both stay 0 when the
     * fragment has no arguments bundle.
     */
    public int accountId, studentId;
    public int mode;

    /**
     * loadCount, retryCount and resumeCount are reset to 0 in onResume, and retryCount and
     * resumeCount also in onCreate.
     */
    public int loadCount;
    public int itemCount, retryCount;
    public int resumeCount;
    /**
     * Passed to startBackgroundLoad only by onCreateView; onResume always passes false.
     */
    public Boolean showLoading = Boolean.TRUE;

    public HomeFragment() {
    }

    /**
     * Relies on onCreate having already set app, studentId, homeDao, account, student, schoolInfo
     * and bannerProvider, which the Fragment lifecycle ensures. Views are looked up before the
     * code that uses them, so the blocks must keep their order; updateWeatherInfo, for example,
     * needs the temperature and warning views assigned first.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        AppBarLayout appBarLayout = rootView.findViewById(R.id.app_bar);
        CollapsingToolbarLayout collapsingToolbarLayout = rootView.findViewById(R.id.collapsing_toolbar);
        CoordinatorLayout coordinatorLayout = rootView.findViewById(R.id.coordinate);
        RecyclerView recyclerView = rootView.findViewById(R.id.home_recycler_view);
        ImageView backgroundImage = rootView.findViewById(R.id.background_image_view);
        ImageView dailyChallengeWeb = rootView.findViewById(R.id.home_daily_web_view);
        progressBar = rootView.findViewById(R.id.progressbar);

        // The daily-challenge image starts GONE and is shown only when this student has a
        // non-empty URL flag and the dailyChallenge module is enabled.
        UserCustFlagDao userCustFlagDao = new UserCustFlagDao(app);
        String dailyChallengeUrl = userCustFlagDao.getCustFlagUrl(studentId, "dailyChallengeUrl");
        // The language parameter is added only to a non-empty URL, so a missing flag stays null
        // and an empty one stays empty.
        if (dailyChallengeUrl != null && dailyChallengeUrl.length() > 0) dailyChallengeUrl += "&parLang=" + com.bumptech.glide.c_2.V();
        dailyChallengeWeb.setVisibility(View.GONE);
        StudentDataDao moduleDao = new StudentDataDao(getContext(), 1);
        ArrayList<ServiceStatus> moduleAccessRights = moduleDao.getModuleAccessRights(studentId);

        // Stops at the first dailyChallenge entry whose state is 1. Entries with other states do
        // not break the loop, so a disabled entry cannot hide an enabled one listed later.
        for (ServiceStatus msr : moduleAccessRights) {
            String tag = msr.key;
            if (msr.state == 1 && tag.equals("dailyChallenge")) {
                if (dailyChallengeUrl != null && dailyChallengeUrl.length() > 0) {
                    dailyChallengeWeb.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
        dailyChallengeWeb.setOnClickListener(new HomeClickListener(this, 3));

        CircleIndicator indicator = rootView.findViewById(R.id.banner_indicator);
        Banner mBanner = rootView.findViewById(R.id.banner);
        bannerLayout = rootView.findViewById(R.id.banner_layout);

        swipeRefresh = rootView.findViewById(R.id.pull_refresh_view);
        busLayout = rootView.findViewById(R.id.bus_layout);
        CardView cardView = rootView.findViewById(R.id.banner_card_view);
        Handler mHandler = new Handler();

        busLayout.setOnClickListener(new HomeClickListener(this, 4));
        busContainer = rootView.findViewById(R.id.bus_container);
        temperatureText = rootView.findViewById(R.id.temperature_text_view);
        weatherIcon = rootView.findViewById(R.id.weather_image);
        warningIcon = rootView.findViewById(R.id.warning_icon);
        warningCountLayout = rootView.findViewById(R.id.warning_count_text_container);
        warningLayout = rootView.findViewById(R.id.warning_container);
        warningCountText = rootView.findViewById(R.id.warning_count_text_view);

        // A missing flag keeps weather on; any stored value except "1", such as "0" or "", turns
        // it off.
        showWeatherInfo = true;
        String displayInfo = homeDao.getSchoolFlagValue(account.destination, "isShowWeatherInfo");
        if (displayInfo != null) {
            showWeatherInfo = displayInfo.equals("1");
        }

        if (showWeatherInfo) {
            if (weatherTimer != null) weatherTimer.cancel();
            weatherTimer = new Timer();
            // The task runs at once and then every 60 * 60 * 1000 = 3,600,000 ms, which is hourly.
            // Cancelling the old timer first keeps a rebuilt view from leaving an extra timer
            // running.
            weatherTimer.schedule(new SyncTimerTask(this), 0, 60 * 60 * 1000);
            // Draws whatever weather values are already stored in preferences, without waiting for
            // the timer task or a network fetch.
            updateWeatherInfo();
        } else {
            // With weather turned off the whole busContainer is hidden, not only the weather views
            // inside it.
            busContainer.setVisibility(View.GONE);
        }

        weatherPanel = rootView.findViewById(R.id.side_panel);
        weatherTitle = weatherPanel.findViewById(R.id.temperatureTxt);
        weatherDesc = weatherPanel.findViewById(R.id.descTxt);
        weatherStatus = weatherPanel.findViewById(R.id.weather_status_text_view);
        weatherDetail = weatherPanel.findViewById(R.id.temperature_detail_textview);

        avatarView = rootView.findViewById(R.id.header_icon);
        dateText = rootView.findViewById(R.id.date_text_view);
        eKeyGif = rootView.findViewById(R.id.id_view);
        eKeyLayout = rootView.findViewById(R.id.eKey_View);

        banners = new ArrayList();
        // The empty list made above is replaced by the banners queried for this student. The
        // banner layout is shown further down only when this list is non-empty.
        banners = bannerProvider.queryBanners(student.id);
        bannerAdapter = new HomeBannerAdapter(this, banners);
        mBanner.setAdapter(bannerAdapter)
                .setIndicator(indicator, false);
        mBanner.setIndicatorWidth(com.bumptech.glide.c_2.K(8, app), com.bumptech.glide.c_2.K(8, app));
        mBanner.setIndicatorSelectedColorRes(R.color.white);
        mBanner.setIndicatorNormalColorRes(R.color.dark);
        mBanner.setIndicatorSpace(com.bumptech.glide.c_2.K(5, app));
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);

        adapter = new PaymentMethodListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new ScrollStateListener(1));
        swipeRefresh.setOnRefreshListener(this);
        // When whitelistedNames contains "S" the refresh spinner gets a single teal colour, and
        // bus arrival info is never enabled below. Otherwise the spinner cycles through four
        // purple shades.
        if (MyApplication.whitelistedNames.contains("S")) {
            swipeRefresh.setColorSchemeResources(R.color.teal_700);
        } else {
            swipeRefresh.setColorSchemeResources(R.color.ekeypurple, R.color.ekeypurple_dark, R.color.ekeypurple_darker, R.color.ekeypurple_darkest);
        }
        if (!(banners.isEmpty())) {
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
        StudentDataDao studentModuleDao = new StudentDataDao(app, 1);
        ArrayList<ServiceStatus> list = studentModuleDao.getModuleAccessRights(studentId);

        // Every flag is cleared before the loop, so a rebuilt view reflects only the rights stored
        // now. A module that is absent from the list, or whose state is not 1, leaves its flag
        // false.
        hasENotice = false;
        hasSchoolNews = false;
        hasWeeklyDiary = false;
        hasHomework = false;
        hasLibPlus = false;
        hasEKey = false;
        busArrivalEnabled = false;
        hasMedicalCaring = false;
        hasSurvey = false;
        for (ServiceStatus msr : list) {
            String tag = msr.key;
            if (msr.state == 1) {
                if (tag.equals("eNotice")) {
                    hasENotice = true;
                }

                if (tag.equals("schoolNews")) {
                    hasSchoolNews = true;
                }

                if (tag.equals("eAtt")) {

                }

                if (tag.equals("weeklyDiary")) {
                    hasWeeklyDiary = true;
                }

                if (tag.equals("eHW")) {
                    hasHomework = true;
                }

                if (tag.equals("eLibPlus")) {
                    hasLibPlus = true;
                }

                if (tag.equals("iMail")) {

                }

                if (tag.equals("eKey")) {
                    hasEKey = true;
                }

                if (tag.equals("iCalendar")) {

                }

                if (tag.equals("busRealTimeArrivalInfo") && !MyApplication.whitelistedNames.contains("S")) {
                    busArrivalEnabled = true;
                }

                if (tag.equals("medicalCaring")) {
                    hasMedicalCaring = true;
                }

                if (tag.equals("eSurvey")) {
                    hasSurvey = true;
                }
            }
        }

        toolbar.bringToFront();
        // Assumes the host is MainActivity. The toolbar becomes its action bar, so the home button
        // reaches onOptionsItemSelected through setHasOptionsMenu(true) from onCreate.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setSupportActionBar(toolbar);
        ActionBar ab = mainActivity.getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
            // A tap on this home icon arrives as android.R.id.home in onOptionsItemSelected, which
            // opens the drawer.
            ab.setHomeAsUpIndicator(R.drawable.ic_home);
        }

        FadeInNetworkImageView avatarImage = rootView.findViewById(R.id.nav_header_imageView);
        TextView navName = rootView.findViewById(R.id.nav_header_textView_name);
        TextView navClass = rootView.findViewById(R.id.nav_header_textView_class);
        TextView navTgp = rootView.findViewById(R.id.cname_textView);
        ObjectHolder objectHolder = ObjectHolder.getInstance(getActivity());
        // The Volley ImageLoader is kept in the ObjectHolder singleton's extra field. The avatar
        // URL is baseUrl, a slash and photoPath, so baseUrl "B" with photoPath "p.jpg" gives
        // "B/p.jpg".
        com.android.volley.toolbox.ImageLoader gridConfig = (com.android.volley.toolbox.ImageLoader) objectHolder.extra;
        avatarImage.setImageUrl(schoolInfo.baseUrl + "/" + student.photoPath, gridConfig);
        navName.setText(student.getName());
        String tgp;
        // English uses the English group name and any other language uses the Chinese one. The
        // label is made visible only for a non-empty name; otherwise it keeps the visibility set
        // by the layout.
        if (com.bumptech.glide.c_2.V().equals("en")) {
            tgp = student.englishTgpName;
        } else {
            tgp = student.chineseTgpName;
        }
        if (!(tgp.isEmpty())) {
            navTgp.setVisibility(View.VISIBLE);
            navTgp.setText(tgp);
        }
        // Rendered as class name, " - ", class number, e.g. "3A - 12".
        navClass.setText(student.getClassName() + " - " + student.classNo);

        ImageView avatarIcon = avatarView;
        ObjectHolder arrivalLoader = ObjectHolder.getInstance(getContext());
        // The school banner request carries a MediaTask as its data, and that task holds the
        // background image and the header icon views.
        AppSyncTask appSyncTask = new AppSyncTask(account, schoolInfo, app);
        appSyncTask.data = new MediaTask(17, this, backgroundImage, avatarIcon, false);
        appSyncTask.requestSchoolBanner();

        // Visibility and enabled state change together, so a hidden bus layout cannot take clicks.
        if (busArrivalEnabled) {
            busLayout.setVisibility(View.VISIBLE);
            busLayout.setEnabled(true);
        } else {
            busLayout.setVisibility(View.GONE);
            busLayout.setEnabled(false);
        }

        dateText.setText(schoolInfo.getName());

        weatherPanel.setOnClickListener(new HomeClickListener(this, 0));

        // Moves the weather side panel fully to the right at once, with no animation, before the
        // screen is first shown.
        slidePanelOut(false, true);

        // A fresh start runs two loads: this one with showLoading, which starts as TRUE, and then
        // onResume's load with false.
        startBackgroundLoad(showLoading);

        if (hasEKey) {
            eKeyLayout.setVisibility(View.VISIBLE);
            // The eKey_VIANS flag must be a decimal integer string. A missing flag gives 0, and
            // Integer.parseInt throws NumberFormatException on any other text.
            String keyType = homeDao.getSchoolFlagValue(account.destination, "eKey_VIANS");
            int eKeyValue = 0;
            if (keyType != null) {
                eKeyValue = Integer.parseInt(keyType);
            }
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background. The same value also goes straight to EKeyManager below.
            SharedPreferences sharedPreferences = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("eKey_KeyType", eKeyValue);
            editor.apply();

            // The null check registers the Bluetooth state receiver at most once per fragment
            // instance, even when the view is rebuilt, and onDestroy unregisters it. On API 34 and
            // above registration goes through CompatUtil.
            if (bluetoothReceiver == null) {
                bluetoothReceiver = new ActionReceiver();
                bluetoothReceiver.owner = new FragmentRef(this);

                IntentFilter bluetoothFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);

                // Handle registration based on Android version
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    CompatUtil.registerFragmentBroadcastReceiver(
                            requireActivity(),
                            bluetoothReceiver,
                            bluetoothFilter
                    );
                } else {
                    // For older Android versions
                    requireActivity().registerReceiver(bluetoothReceiver, bluetoothFilter);
                }
            }

            // A new EKeyManager is made on every view creation and replaces the earlier one.
            // onResume passes the current one to an EKeyDialogFragment found by tag.
            eKeyManager = new EKeyManager(accountId, student, schoolInfo, eKeyValue, getActivity(), this);
            eKeyGif.setOnClickListener(new HomeClickListener(this, 1));
        }

        return rootView;
    }

    /**
     * Loads everything onCreateView needs from local storage and queues the route request once per
     * fragment creation, not on resume or refresh.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resumeCount = 0;
        setHasOptionsMenu(true);
        retryCount = 0;
        // The application context is cast to MyApplication, and the DAOs, preferences and helpers
        // below all use it.
        app = (MyApplication) getActivity().getApplicationContext();
        Bundle bundle = getArguments();
        if (bundle != null) {
            accountId = bundle.getInt("AppAccountID");
            studentId = bundle.getInt("AppStudentID");
        }

        // networkHelper holds a BusRouteCallback and is wrapped by AppCallbackDispatcher as the
        // success listener of the route request.
        networkHelper = new GenericWorker(1, getContext(), new BusRouteCallback(this));
        ObjectHolder holder = ObjectHolder.getInstance(app);
        AppCallbackDispatcher callback = new AppCallbackDispatcher(2, networkHelper);
        ErrorListener errorListener = new ErrorListener(1);

        JsonRequest requestBus = new JsonRequest(0,
                "https://data.etabus.gov.hk/v1/transport/kmb/route", null,
                callback, errorListener, 1
        );
        // All requests in this class use the same DefaultRetryPolicy values: 20000, 1f and 1.
        requestBus.retryPolicy = new DefaultRetryPolicy(20000, 1, 1f);
        holder.registerCallback(requestBus);

        requestEncryptor = new ApiClient(app.getAesKey());

        accountDao = new AccountDao(app);
        homeDao = new StudentDatabase(app, 3);
        studentDao = new StudentInfoDao(app);
        noticeDao = new GalleryDao(app, 1);
        eventDao = new MessageDao(app, 3);
        menuDao = new StudentDataDao(app, 0);
        parentDao = new WeeklyDiaryDao(app, 2);
        tagDao = new StudentDatabase(app, 2);
        messageDao = new StudentDatabase(app, 0);
        timetableDao = new TaggedWorker(app, 27);
        settingDao = new GalleryDao(app, 2);

        gridHelper = new SurveyDao(app, studentId);
        bannerProvider = new MixedTaskHandler((byte) 0, 19);

        GenericWorker.initialize(new AppDatabaseHelper(app));

        helper = new JsonParser(15);
        // The school is found by account.destination, so this lookup must stay before the school
        // lookup. onCreateView reads school flags with the same destination.
        account = accountDao.getAccount(accountId);
        student = studentDao.getStudentByStudentId(studentId);
        schoolInfo = accountDao.getSchoolByCode(account.destination);
        // Built from the three loaded records; onRefresh calls loadData and then refreshData on
        // it.
        dataLoader = new SurveyDataLoader(account,schoolInfo,student,app);

        new ArrayList();

        eventListener = new FragmentRef(this);
        pushListener = new WeatherCallback(this);
    }

    /**
     * A Timer keeps firing until it is cancelled, so both are stopped when the view goes away. A
     * rebuilt view starts a new weather timer in onCreateView.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (weatherTimer != null) weatherTimer.cancel();
        if (warningTimer != null) warningTimer.cancel();
    }

    /**
     * onDestroy runs before onDetach, so requireActivity() still returns the host here. The
     * observer is removed and the lock connection closed only when the receiver was registered as well.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (bluetoothReceiver != null) {
            requireActivity().unregisterReceiver(bluetoothReceiver);
            if (eKeyManager != null) {
                AppActionHandler.getInstance().unregisterObserver(eKeyManager.CountUnread);
                // The unread observer is removed first, and then the BLE connection looked up for
                // the manager's app object is disconnected.
                BleConnection wrapper = (BleConnection) ByteArrayUtils.get(eKeyManager.app);
                wrapper.disconnect();
            }

        }
    }

    /**
     * Runs after onCreateView on a fresh start and again each time the fragment returns to the
     * foreground. It resets the counters, refetches the temperature only when weather is shown,
     * calls checkMenuItem(0) on the host and starts a load with refresh false.
     */
    @Override
    public final void onResume() {
        super.onResume();
        resumeCount = 0;
        retryCount = 0;
        loadCount = 0;
        if (showWeatherInfo) {
            WeatherLoader weatherLoader = new WeatherLoader();
            weatherLoader.owner = this;

            weatherLoader.fetchTemperature(app);
        }

        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.checkMenuItem(0);

        startBackgroundLoad(false);
        if (hasEKey && eKeyManager != null){
            // A dialog found under the "homeEKeyDialogFragment" tag, for example one the
            // FragmentManager restored, is pointed at the current eKeyManager, which onCreateView
            // may have replaced.
            EKeyDialogFragment dialogFragment = (EKeyDialogFragment) getFragmentManager().findFragmentByTag("homeEKeyDialogFragment");
            if (dialogFragment != null) {
                dialogFragment.homeController=eKeyManager;
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The home button opens the drawer. super still handles the item, and its result is
            // what gets returned.
            case android.R.id.home: {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.closeDrawer();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Codes 5 and 3 are handled only while eKeyManager exists. Code 5 retries through
     * eKeyManager.onResume on RESULT_OK, while code 3 ignores resultCode and checks whether GPS is
     * now on. Any failed case clears permissionRequested.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 5 || requestCode == 3) {
            if (eKeyManager != null) {
                switch (requestCode) {
                    case 5:
                        if (resultCode == Activity.RESULT_OK) {
                            eKeyManager.onResume();
                        } else {
                            eKeyManager.permissionRequested = false;
                        }
                        break;

                    case 3:
                        if (MixedTaskHandler.isGpsEnabled(eKeyManager.app)) {
                            eKeyManager.onResume();
                        } else {
                            eKeyManager.permissionRequested = false;
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }


    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1 || requestCode == 2 || requestCode == 3) {
            if (eKeyManager != null) {
                // Only a denied location request needs a follow-up
                switch (requestCode) {
                    case 1:
                        // An empty grantResults array, which Android delivers when the request is
                        // interrupted, counts as a denial. The error dialog appears only when fine
                        // location is still not granted but coarse location is, which means only
                        // approximate location was allowed.
                        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                            MyApplication activity = eKeyManager.app;
                            int result = PermissionCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION");
                            if (result != PackageManager.PERMISSION_GRANTED) {
                                String permType = "android.permission.ACCESS_COARSE_LOCATION";
                                int coarseResult = PermissionCompat.checkSelfPermission(activity, permType);
                                if (coarseResult == PackageManager.PERMISSION_GRANTED) {
                                    eKeyManager.showErrorDialog(1);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Starts the spinner itself, because the refresh may also be triggered from code. lastRetrieve
     * is null until a time has been stored. The key joins "PushMessageLatestRetrieveTime",
     * routeNumber and destination, so "R1" and "D" give "PushMessageLatestRetrieveTimeR1D".
     */
    @Override
    public final void onRefresh() {
        swipeRefresh.setRefreshing(true);
        String sessionId = MyApplication.getSessionId(this.accountId, this.app);

        SharedPreferences sharedPreferences = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        String lastRetrieve = sharedPreferences.getString("PushMessageLatestRetrieveTime" + this.account.routeNumber + this.account.destination, null);
        JSONObject requestObject = ApiRequests.buildMultipleRequest(this.student, this.schoolInfo, sessionId, this.account, lastRetrieve, this.hasENotice, this.hasSchoolNews, this.hasWeeklyDiary, this.hasHomework, this.hasLibPlus, this.hasMedicalCaring, this.hasSurvey);
        String jsonPayload = requestObject.toString();
        JSONObject postParams = this.requestEncryptor.encryptRequest(jsonPayload);

        // The encrypted request is sent to a fixed API path under the school's baseUrl, and
        // requestPushMessages uses the same path.
        String appApiUrl = StringUtils.concatPath(new StringBuilder(), this.schoolInfo.baseUrl, "eclassappapi/index.php");

        WeatherCallback responseListener = new WeatherCallback(this);
        ErrorListener errorListener = new ErrorListener(22);

        JsonRequest jsObjRequest = new JsonRequest(
                appApiUrl, postParams, responseListener, errorListener, 0
        );
        jsObjRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1f);
        ObjectHolder.getInstance(this.app).registerCallback(jsObjRequest);

        // The survey loader runs loadData before refreshData on every pull, whatever happens to
        // the request above.
        this.dataLoader.loadData();
        this.dataLoader.refreshData();

        // This second request is added straight to the queue from getDatabase() instead of through
        // registerCallback. Its response goes to a WeatherLoader built with 1.
        JsonRequest imageRequest2 = new JsonRequest(
                0,
                "https://api.service.example/img.json",
                null,
                new WeatherLoader(this,1),
                new ErrorListener(22),
                0
        );
        imageRequest2.retryPolicy = new DefaultRetryPolicy(20000, 1, 1f);
        ObjectHolder.getInstance(this.app).getDatabase().add(imageRequest2);
    }

    /**
     * Builds the delete-push-message request for the account's routeNumber and encrypts it as
     * onRefresh does. Success goes to a WeatherLoader built with 2 and errors to BusRouteCallback.
     * It reads accountId, app, account, schoolInfo and requestEncryptor, so it must not be called
     * before onCreate.
     */
    public static void requestPushMessages(HomeFragment fragment2)
    {
        String sessionId = MyApplication.getSessionId(fragment2.accountId, fragment2.app);
        JSONObject requestObject = ApiRequests.buildDeletePushMessageRequest(sessionId, fragment2.account.routeNumber);

        String jsonPayload = requestObject.toString();
        JSONObject postParams = fragment2.requestEncryptor.encryptRequest(jsonPayload);

        String appApiUrl = StringUtils.concatPath(new StringBuilder(), fragment2.schoolInfo.baseUrl, "eclassappapi/index.php");

        WeatherLoader deleteTimestampCallback = new WeatherLoader(fragment2,2);

        BusRouteCallback errorListener2 = new BusRouteCallback(fragment2);
        JsonRequest jsObjRequest = new JsonRequest(appApiUrl, postParams, deleteTimestampCallback, errorListener2, 0);
        jsObjRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1f);

        StringUtils.addToQueue(fragment2.app, jsObjRequest);
    }

    /**
     * Inserts messages only when parsing yields some, so an empty array writes nothing to the
     * database, but the timestamp is still saved. If parsing throws, neither the messages nor the
     * timestamp are stored. The time uses Locale.US so the digits stay ASCII whatever the device
     * locale, and commit() writes it synchronously under the key passed as destination.
     */
    public static void storeMessages(HomeFragment fragment,JSONArray messages,String destination) throws JSONException
    {
        MessageDao eventDao = fragment.eventDao;
        ArrayList parsedMessages = JsonParser.parseMessages(fragment.account.serviceType, fragment.student.id, fragment.account.destination, messages, eventDao);
        if (!parsedMessages.isEmpty()) {
            eventDao.insertPushMessages(parsedMessages);
        }
        Date now = new Date();
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now);

        SharedPreferences sharedPreferences = fragment.app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(destination, timestamp).commit();
    }

    // Moves the side panel to the right: fully out, or leaving an 8dp edge visible
    public final void slidePanelOut(boolean animate, boolean isSlidingOut) {
        int duration;
        // measure(0, 0) gives an UNSPECIFIED spec in both directions, so the panel reports its
        // natural width even before layout.
        weatherPanel.measure(0, 0);
        int width = weatherPanel.getMeasuredWidth();
        if (isSlidingOut) {
            // duration holds a translation distance in pixels, not a time. With width 300 the
            // panel moves 300, its whole width; otherwise it moves 300 minus c_2.K(8, app).
            duration = width;
        } else {
            int marginSize = com.bumptech.glide.c_2.K(8,app);
            duration = width - marginSize;
        }
        int speed = 400;
        // A zero duration makes the move instant, which onCreateView uses to hide the panel before
        // it is first drawn.
        if (!animate) speed = 0;

        Interpolator decelerator = AnimationUtils.loadInterpolator(app,
                android.R.anim.decelerate_interpolator);

        weatherPanel.animate().translationX(duration)
                .setDuration(speed)
                .setInterpolator(decelerator);

        isSidePanelOpen = false;
    }

    /**
     * Always animates over 400 ms. With isSlidingIn the panel stops at translationX c_2.K(4, app);
     * otherwise it stops at half its width, so 300 gives 150 and half the panel stays visible.
     * Both cases mark the panel open.
     */
    public final void slidePanelIn(boolean isSlidingIn) {
        int duration;
        weatherPanel.measure(0, 0);
        int width = weatherPanel.getMeasuredWidth();
        if (isSlidingIn) {
            int marginSize = com.bumptech.glide.c_2.K(4, app);
            duration = marginSize;
        } else {
            duration = width / 2;
        }
        int speed = 400;

        Interpolator decelerator = AnimationUtils.loadInterpolator(app,
                android.R.anim.decelerate_interpolator);

        weatherPanel.animate().translationX(duration)
                .setDuration(speed)
                .setInterpolator(decelerator);

        isSidePanelOpen = true;
    }

    /**
     * Each call creates a new HomeDataLoadTask, passes refresh to its constructor and runs it with
     * an empty argument array.
     */
    public final void startBackgroundLoad(boolean refresh) {
        HomeDataLoadTask loadTask = new HomeDataLoadTask(this, refresh);
        loadTask.execute(new String[0]);
    }

    public final void updateWeatherInfo() {
        Context context = getContext();
        // getContext() is null once the fragment is detached, so the method returns before
        // touching views or resources.
        if (context == null) {
            return;
        }

        SharedPreferences sharedPreferences = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        // Both values default to "", so a missing key takes the hide branch below.
        String temperatureValue = sharedPreferences.getString("airTemperture", "");
        String iconNumber = sharedPreferences.getString("iconNum", "");

        if (iconNumber != null && iconNumber.length() > 0) {
            // Icons are found by resource name in this app's package, so iconNum "7" becomes
            // drawable w_7.
            String weatherImageName = "w_".concat(iconNumber);
            String packageName = getActivity().getPackageName();
            int resourceId = getResources().getIdentifier(weatherImageName, "drawable", packageName);
            weatherIcon.setImageDrawable(app.getResources().getDrawable(resourceId));
            weatherIcon.setVisibility(View.VISIBLE);
        } else {
            weatherIcon.setVisibility(View.GONE);
        }

        if (temperatureValue != null && temperatureValue.length() > 0) {
            // A stored "23" is shown as "23°C".
            temperatureText.setText(temperatureValue.concat("°C"));
            temperatureText.setVisibility(View.VISIBLE);
        } else {
            temperatureText.setVisibility(View.GONE);
        }

        String WeatherWarnSumKey = "WeatherWarnSum";
        Set WeatherWarnSumValue = sharedPreferences.getStringSet(WeatherWarnSumKey, null);

        // A null set, meaning nothing was ever stored, hides every warning view. An empty stored
        // set matches neither branch and leaves the views as they were.
        if (WeatherWarnSumValue != null) {
            if (WeatherWarnSumValue.size() > 0) {
                warningLayout.setVisibility(View.VISIBLE);
                warningIcon.setVisibility(View.VISIBLE);
                ArrayList<String> warningCodes = new ArrayList();

                // The set is copied into a list so the rotation task gets an indexable snapshot.
                // The first icon shown is the first item in the set's iteration order.
                for (Object obj : WeatherWarnSumValue) {
                    String warningCode = (String) obj;

                    warningCodes.add(warningCode);
                }

                String weatherIconName = ViewInflater.concatPrefix("w_", warningCodes.get(0));
                String packageName = this.getActivity().getPackageName();
                int resourceId = this.getResources().getIdentifier(weatherIconName, "drawable", packageName);
                this.warningIcon.setImageDrawable(this.getResources().getDrawable(resourceId));


                if (WeatherWarnSumValue.size() > 1) {
                    warningLayout.setVisibility(View.VISIBLE);
                    warningIcon.setVisibility(View.VISIBLE);
                    // With three warnings the badge reads " 2+", which counts the warnings beyond
                    // the one on display.
                    String textToAppend = " " + (WeatherWarnSumValue.size() - 1) + "+";
                    warningCountText.setText(textToAppend);
                    warningCountLayout.setVisibility(View.VISIBLE);
                    if (warningTimer != null) warningTimer.cancel();
                    warningTimer = new Timer();
                    // The rotation starts at once and repeats every 3000 ms. Any earlier rotation
                    // timer is cancelled first so two timers never cycle the same icon.
                    warningTimer.schedule(new MessageRotateTask(this, warningCodes), 0, 3000);
                    warningIcon.setEnabled(true);
                    warningIcon.setOnClickListener(new HomeClickListener(this, 2));

                } else {
                    // A single warning is shown without rotation: the icon takes no clicks, any
                    // rotation timer stops and the count badge is hidden.
                    warningLayout.setVisibility(View.VISIBLE);
                    warningIcon.setVisibility(View.VISIBLE);
                    warningIcon.setEnabled(false);
                    if (warningTimer != null) warningTimer.cancel();
                    warningCountLayout.setVisibility(View.GONE);
                }
            }
        } else {
            if (warningTimer != null) warningTimer.cancel();
            warningLayout.setVisibility(View.GONE);
            warningIcon.setVisibility(View.GONE);
            warningCountLayout.setVisibility(View.GONE);
        }
    }
}
