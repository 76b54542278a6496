/*
 * Drives the home-screen e-key feature: it picks the key to show from the local ekey table, asks
 * the server for key data and checks, and talks to door devices over Bluetooth. Each request is
 * built by ApiRequests, encrypted by ApiClient and queued to the school's base URL, with callbacks
 * created per call. onKeyAction is the hub: type 0 starts a scan and type 1 acts on a key, and
 * both stop early while Bluetooth is off. It shares mutable state with EKeyDialogFragment, so
 * startRotation and stopRotation with refresh=true need the dialog's views to exist.
 */
package app.home;

import app.ble.BleClient;
import app.ble.BleManager;
import app.bytes.ByteArrayUtils;
import app.api.ApiClient;
import app.deferred.DeferredCall;
import app.ekey.BluetoothModeDialog;
import app.ekey.ClassInfoDialog;
import app.ekey.EKeyCommunicationObserver;
import app.ekey.GifLoadAction;
import app.ekey.ListDispatcher;
import app.bridge.TaggedDispatcher;
import app.accountdb.GenericWorker;
import app.accountdb.StudentDatabase;
import app.core3.ApiRequests;
import app.core4.TaggedWorker;
import app.groupmessage.MixedTaskHandler;
import app.holder.ObjectHolder;
import app.model.EKeyInfo;
import app.model.StudentInfo;
import app.model.SchoolInfo;
import com.android.volley.DefaultRetryPolicy;
import app.post.TaggedTask;
import app.classroom.PermissionRequestListener;
import app.request.JsonRequest;
import app.support.TaggedHolder;
import app.sync.TaskCounter;
import app.util.StringUtils;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.google.android.gms.internal.measurement.s0_2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public final class EKeyManager {
    public static final String[] bluetoothPermissions = {
            "android.permission.BLUETOOTH_SCAN",
            "android.permission.BLUETOOTH_CONNECT",
            "android.permission.BLUETOOTH_ADVERTISE"
    };
    /**
     * Callback objects bound to this manager and created once. In onKeyAction type 0,
     * MessageManager is posted to the BleManager handler.
     */
    public final ListDispatcher MessageManager = new ListDispatcher(1, this);
    public final EKeyCommunicationObserver CountUnread = new EKeyCommunicationObserver(2, this);
    public final int userId;
    public final MyApplication app;
    public final HomeFragment parentFragment;
    public final FragmentActivity hostFragment;
    public final ApiRequests requestBuilder;
    public final SchoolInfo serverConfig;
    /**
     * Switches behaviour. A value of 0 uses the shared TaggedDispatcher for scanning and
     * connecting, with a 1-second spin. Any other value scans through BleManager, always sends key
     * actions to the server, and spins every 2 seconds.
     */
    public final int CurrIndex;
    public final StudentInfo item;
    public final ApiClient jsonCrypto;
    public final StudentDatabase ekeyDatabase;
    public final ArrayList keyList;
    public final TaggedHolder SubList;
    /**
     * Re-read from preferences on each relevant call. Mode 0 shows the Bluetooth setting dialog
     * when Bluetooth is off, and mode 1 calls c_2.Q instead.
     */
    public int bluetoothEnableMode;
    /**
     * One animator is shared by start and stop. stopRotation pauses it and then drops it, so the
     * resume branch in startRotation runs only when it is started twice without a stop.
     */
    public ObjectAnimator rotateAnimator;
    public ImageView icon;
    public TaggedDispatcher bluetoothController;
    public EKeyInfo currentKey;
    public GifImageView loadingGif;
    /**
     * Record that a scan (pendingFirst) or a key action (pendingSecond) was asked for while
     * Bluetooth was off. Nothing in this class clears them.
     */
    public boolean pendingFirst;
    public boolean pendingSecond;
    /**
     * Written by selectActiveKey: 1 when an enabled key is chosen, 0 when a disabled key is
     * chosen, 2 when there is none.
     */
    public int selectedStatus;
    public EKeyDialogFragment ekeyDialog;
    public boolean inDialog;
    public boolean dialogOpen;
    public TaskCounter retryTimer;
    /**
     * Guards checkPermissions so it runs once between onResume calls.
     */
    public boolean permissionRequested;

    /**
     * Builds the crypto client from the application's AES key, plus a database helper and request
     * builders. Only when CurrIndex is 0 does it fetch or create the process-wide TaggedDispatcher
     * and point its payload at this host activity. For any other index, bluetoothController stays
     * null.
     */
    public EKeyManager(int userId, StudentInfo item, SchoolInfo farmInfo, int CurrIndex, FragmentActivity hostFragment, HomeFragment parentFragment) {
        this.userId = userId;
        this.item = item;
        this.serverConfig = farmInfo;
        this.hostFragment = hostFragment;
        this.CurrIndex = CurrIndex;
        this.app = (MyApplication) hostFragment.getApplicationContext();
        this.parentFragment = parentFragment;
        this.jsonCrypto = new ApiClient(app.getAesKey());
        this.ekeyDatabase = new StudentDatabase(app, 1);
        this.requestBuilder = new ApiRequests(15);
        this.SubList = new TaggedHolder(15);
        this.keyList = new ArrayList();
        if (CurrIndex == 0) {
            // Lazily creates the shared dispatcher. Every later manager with index 0 reuses it and
            // overwrites its payload, so the most recent host activity wins.
            if (TaggedDispatcher.instance == null) {
                TaggedDispatcher.instance = new TaggedDispatcher(18, false);
            }
            TaggedDispatcher eKeyCommunicationManager = TaggedDispatcher.instance;
            eKeyCommunicationManager.payload = hostFragment;
            this.bluetoothController = eKeyCommunicationManager;
        }
    }

    /**
     * Swaps in the opening animation, attaches a GifLoadAction listener that holds the view and
     * this manager, and disables clicks on the view. If the resource fails to decode, the
     * exception is printed and the view is left as it was.
     */
    public static void loadLoadingGif(EKeyManager eKeyListAdapter, GifImageView gifImageView) {
        // Throws NullPointerException on a null manager before any work is done.
        eKeyListAdapter.getClass();
        try {
            pl.droidsonroids.gif.GifDrawable gifDrawable = new pl.droidsonroids.gif.GifDrawable(eKeyListAdapter.hostFragment.getResources(), R.drawable.ekey_main_opening);
            gifDrawable.addAnimationListener(new GifLoadAction(gifImageView, 2, eKeyListAdapter));
            gifImageView.setImageDrawable(gifDrawable);
            gifImageView.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the Bluetooth state and the stored enable mode on every call. With Bluetooth off it
     * does not act. In mode 1 it calls c_2.Q and flags a type 0 or 1 request as pending. In mode 0
     * it flags the request and shows the setting dialog, for any type. Other modes do nothing.
     * With Bluetooth on, type 0 scans, type 1 acts on a key, and any other type returns.
     */
    public final void onKeyAction(int actionType, View view, EKeyInfo keyInfo, boolean scanForRefresh) {
        boolean isBluetoothOn = BluetoothAdapter.getDefaultAdapter().isEnabled();
        SharedPreferences prefs = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        int enableMode = prefs.getInt("eKey_BluetoothEnableMode", 0);
        this.bluetoothEnableMode = enableMode;
        String TAG = MyApplication.appTag;
        if (!isBluetoothOn) {
            if (!isBluetoothOn && enableMode == 1) {
                com.bumptech.glide.c_2.Q();
                if (actionType == 0) {
                    this.pendingFirst = true;
                    return;
                } else {
                    if (actionType == 1) {
                        this.pendingSecond = true;
                        return;
                    }
                    return;
                }
            }
            if (!isBluetoothOn && enableMode == 0) {
                if (actionType == 0) {
                    this.pendingFirst = true;
                } else if (actionType == 1) {
                    this.pendingSecond = true;
                }
                showBluetoothSettingDialog();
                return;
            }
            return;
        }
        if (actionType == 0) {
            // Index 0 scans through the shared dispatcher, and ListLoadCallback receives the
            // outcome. A non-zero return from startBleScan stops the spin and shows
            // ClassInfoDialog with DialogType 3.
            if (CurrIndex == 0) {
                ImageView iconView = (ImageView) view;
                ListLoadCallback callback = new ListLoadCallback(this, scanForRefresh, iconView);
                int selectedIndex = this.bluetoothController.startBleScan(callback);
                if (selectedIndex != 0) {
                    stopRotation(iconView, scanForRefresh);
                    ClassInfoDialog dialog = new ClassInfoDialog();
                    Bundle args = new Bundle();
                    args.putInt("DialogType", 3);
                    dialog.setArguments(args);
                    dialog.show(hostFragment.getSupportFragmentManager(), null);
                    return;
                }
                return;
            }
            // Other indexes post MessageManager to the BleManager handler, start its scan, and
            // 2000 ms later run ActionRunnable type 3 on the main thread.
            BleClient threadFactory = ByteArrayUtils.get(app);
            ListDispatcher MessageManager = this.MessageManager;
            BleManager scanClient = (BleManager) threadFactory;
            scanClient.getClass();
            BleManager.handler.post(new TaggedTask(19, scanClient, MessageManager));
            ((BleManager) ByteArrayUtils.get(app)).startScan();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new ActionRunnable(this, 3), 2000L);
            return;
        }
        if (actionType != 1) {
            return;
        }
        // With index 0 and inDialog set by the dialog, it connects directly using currentKey and
        // ignores keyInfo. Clearing the flag afterwards sends the next call down the server route.
        if (CurrIndex == 0 && inDialog) {
            this.connectWithCurrentKey((GifImageView) view, this.currentKey);
            this.inDialog = false;
            return;
        }
        // Server route: the GIF is made unclickable, then a check request for keyInfo.devSn is
        // encrypted and queued. TaggedWorker and ObjectHolder both receive this view to handle the
        // reply.
        GifImageView gifImgView = (GifImageView) view;
        String appId = keyInfo.devSn;
        gifImgView.setClickable(false);
        String sId = MyApplication.getSessionId(userId, app);
        int lessonId = this.item.studentId;
        requestBuilder.getClass();
        JSONObject requestJsonObj = ApiRequests.buildEKeyCheckRequest(lessonId, sId, appId);
        String requestJsonStr = requestJsonObj.toString();
        String encryptRequestJsonStr = requestJsonObj.toString();
        JSONObject requestJson = this.jsonCrypto.encrypt(encryptRequestJsonStr);
        String url = StringUtils.concat(new StringBuilder(), this.serverConfig.baseUrl, "eclassappapi/index.php");
        JsonRequest request = new JsonRequest(url, requestJson, new TaggedWorker(16, this, gifImgView), new ObjectHolder(16, this, gifImgView), 0);
        // Volley retry policy: a 20000 ms first timeout and one retry. Volley adds timeout ×
        // multiplier before retrying, so with 1.0 the retry waits 40000 ms.
        request.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
        StringUtils.addToRequestQueue(this.app, request);
    }

    /**
     * If the Play Services check fails, it shows error dialog 3 only when GPS is also off, and
     * otherwise returns silently. On success it requests location updates, with a TaggedDispatcher
     * callback bound to this manager.
     */
    public final void checkPermissions() {
        if (this.permissionRequested) {
            return;
        }
        MixedTaskHandler locationManager = new MixedTaskHandler((byte) 0, 18);
        boolean isPlayServicesAvailable = locationManager.checkPlayServices(app, parentFragment);
        if (!isPlayServicesAvailable) {
            if (!MixedTaskHandler.isGpsEnabled(app)) {
                showErrorDialog(3);
                return;
            }
            return;
        }
        MixedTaskHandler requester = new MixedTaskHandler((byte) 0, 18);
        requester.data = new TaggedDispatcher(13, this);
        // The flag is set before the request, so a call made while the request is under way
        // returns at once.
        this.permissionRequested = true;
        requester.requestLocationUpdates(this.hostFragment, app, 5);
    }

    /**
     * Asks the server for the user's e-key data. GenericWorker and MixedTaskHandler receive the
     * view. The view is disabled from the moment of sending, and the retry policy matches
     * onKeyAction's.
     */
    public final void refreshKeyFromServer(ImageView view) {
        int currentUserId = this.userId;
        MyApplication application = this.app;
        String sId = MyApplication.getSessionId(currentUserId, application);
        int lessonId = this.item.studentId;
        this.requestBuilder.getClass();
        JSONObject requestJsonObj = ApiRequests.buildUserEkeyRequest(lessonId, sId);
        String requestJsonStr = requestJsonObj.toString();
        String encryptRequestJsonStr = requestJsonObj.toString();
        JSONObject requestJson = this.jsonCrypto.encrypt(encryptRequestJsonStr);
        String url = StringUtils.concat(new StringBuilder(), this.serverConfig.baseUrl, "eclassappapi/index.php");
        JsonRequest request = new JsonRequest(url, requestJson, new GenericWorker(15, this, view, false), new MixedTaskHandler(4, view), 0);
        view.setClickable(false);
        request.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
        StringUtils.addToRequestQueue(application, request);
    }

    /**
     * First counts rows with KeyStatus 1. If there are none, it clears currentKey, sets status 2
     * and ignores both lists. Otherwise it walks appIds alongside priorities and loads each row by
     * DevSn, skipping unknown serials. It keeps the highest-priority key with status 1 and the
     * highest with status 0, and an enabled key wins. Example: serials [A, B] with priorities [3,
     * 5], both enabled, select B.
     */
    public final EKeyInfo selectActiveKey(ArrayList appIds, ArrayList priorities) {
        int enabledCount = 0;
        StudentDatabase db = ekeyDatabase;
        db.openDatabase();
        Cursor cursor = db.database.rawQuery("SELECT COUNT(*) as Count FROM ekey WHERE KeyStatus = 1", null);
        if (cursor.moveToFirst()) {
            do {
                enabledCount = cursor.getInt(cursor.getColumnIndex("Count"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        // The database is opened and released around each query, so no cursor or connection
        // outlives its step.
        StudentDatabase.releaseDatabase();
        String TAG = MyApplication.appTag;
        if (enabledCount == 0) {
            this.currentKey = null;
            this.selectedStatus = 2;
            return null;
        }
        // Comparisons are strict, so a priority at or below -1000 is never chosen and a tie keeps
        // the earlier entry.
        int maxEnabled = -1000;
        int maxDisabled = -1000;
        EKeyInfo bestEnabled = null;
        EKeyInfo bestDisabled = null;
        // priorities must hold an Integer for every index of appIds.
        for (int i = 0; i < appIds.size(); i++) {
            String devSn = (String) appIds.get(i);
            StudentDatabase keyDb = ekeyDatabase;
            keyDb.openDatabase();
            String query = "SELECT * FROM ekey WHERE DevSn = ?";
            Cursor keyCursor = keyDb.database.rawQuery(query, new String[]{String.valueOf(devSn)});
            EKeyInfo keyInfo = null;
            if (keyCursor.moveToFirst()) {
                int index = keyCursor.getInt(keyCursor.getColumnIndex("AppEKeyID"));
                String devId = keyCursor.getString(keyCursor.getColumnIndex("DevSn"));
                String devSn2 = keyCursor.getString(keyCursor.getColumnIndex("DevMac"));
                int devModel = keyCursor.getInt(keyCursor.getColumnIndex("DevType"));
                String macAddress = StringUtils.getColumnString(keyCursor, "EKey");
                String macAddress2 = keyCursor.getString(keyCursor.getColumnIndex("DevMacAddress"));
                int priority = keyCursor.getInt(keyCursor.getColumnIndex("Priority"));
                String location = StringUtils.getColumnString(keyCursor, "Room");
                String modelName = StringUtils.getColumnString(keyCursor, "Time");
                int curActive = keyCursor.getInt(keyCursor.getColumnIndex("KeyStatus"));
                int limitConfig = keyCursor.getInt(keyCursor.getColumnIndex("KeyModel"));
                keyInfo = new EKeyInfo(devId, devSn2, devModel, macAddress, location, modelName, curActive, limitConfig, macAddress2, priority);
            }
            keyCursor.close();
            StudentDatabase.releaseDatabase();
            if (keyInfo == null) {
                continue;
            }
            // A key that is enabled but loses on priority still falls through to the disabled
            // check, where its status fails, so it is dropped.
            int index = (Integer) priorities.get(i);
            if (index > maxEnabled) {
                if (keyInfo.keyStatus == 1) {
                    maxEnabled = (Integer) priorities.get(i);
                    bestEnabled = keyInfo;
                    continue;
                }
            }
            index = (Integer) priorities.get(i);
            if (index > maxDisabled) {
                if (keyInfo.keyStatus == 0) {
                    maxDisabled = (Integer) priorities.get(i);
                    bestDisabled = keyInfo;
                    continue;
                }
            }
        }
        if (bestEnabled == null && bestDisabled == null) {
            this.selectedStatus = 2;
            this.currentKey = null;
            return bestEnabled;
        }
        if (bestEnabled == null && bestDisabled != null) {
            this.currentKey = bestDisabled;
            this.selectedStatus = 0;
            return bestDisabled;
        }
        if (bestEnabled != null) {
            this.selectedStatus = 1;
            this.currentKey = bestEnabled;
            return bestEnabled;
        }
        return bestEnabled;
    }

    /**
     * Increments the counter before starting each of the two jobs, the server refresh and the
     * rotation with its scan. It then attaches DeferredCall type 7 as the completion action. If
     * the count is already at or below zero when that action is attached, it runs it directly.
     */
    public final void startRefresh(ImageView view) {
        this.retryTimer = new TaskCounter(0);
        this.retryTimer.increment();
        refreshKeyFromServer(view);
        this.retryTimer.increment();
        startRotation(view, false);
        TaskCounter counter = this.retryTimer;
        DeferredCall onDone = new DeferredCall(7, this, view);
        counter.onComplete = onDone;
        if (counter.count <= 0) {
            onDone.run();
        }
    }

    /**
     * Submits a Bluetooth transaction with the key's serial, MAC, type and e-key.
     * ImageLoadCallback receives the key, this manager and the view. It needs bluetoothController,
     * so only index 0 reaches it. A return of 0 shows the idle animation instead.
     */
    public final void connectWithCurrentKey(GifImageView gifImgView, EKeyInfo key) {
        String devSn = key.devSn;
        ImageLoadCallback notify = new ImageLoadCallback(key, this, gifImgView);
        TaggedDispatcher manager = this.bluetoothController;
        int rtnValue = manager.submitTransaction(devSn, key.devMac, key.devType, key.eKey, notify);
        if (rtnValue == 0) {
            showDisconnectedIcon(gifImgView);
        }
        String TAG = MyApplication.appTag;
    }

    /**
     * Shows the idle animation and keeps the view unclickable. A decode failure is printed and the
     * view is left as it was.
     */
    public final void showDisconnectedIcon(GifImageView gifImgView) {
        try {
            pl.droidsonroids.gif.GifDrawable gifDrawable;
            gifDrawable = new pl.droidsonroids.gif.GifDrawable(this.hostFragment.getResources(), R.drawable.ekey_main_idle);
            gifImgView.setImageDrawable(gifDrawable);
            gifImgView.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a key event stamped with the device's local time in yyyy-MM-dd HH:mm:ss form,
     * formatted with the default locale. Both reply callbacks are ResultHandler instances carrying
     * the event type.
     */
    public final void submitKeyEvent(int eventType, int model, String devId) {
        String sId = MyApplication.getSessionId(this.userId, this.app);
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String nowTime = sdf.format(date);
        int lessonId = this.item.studentId;
        ApiRequests manager = this.requestBuilder;
        manager.getClass();
        JSONObject requestJsonObj = ApiRequests.buildUnlockStatusRequest(sId, lessonId, devId, eventType, model, nowTime);
        String encryptRequestJsonStr = requestJsonObj.toString();
        JSONObject requestJson = this.jsonCrypto.encrypt(encryptRequestJsonStr);
        String url = StringUtils.concat(new StringBuilder(), this.serverConfig.baseUrl, "eclassappapi/index.php");
        JsonRequest request = new JsonRequest(url, requestJson, new ResultHandler(this, eventType), new ResultHandler(this, eventType), 0);
        request.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
        StringUtils.addToRequestQueue(this.app, request);
    }

    /**
     * For status 2, room and time are sent as empty strings and key is never read, so it may be
     * null. For any other status, key must be non-null. It wires the controller directly and sets
     * dialogOpen before showing the dialog under the tag homeEKeyDialogFragment.
     */
    public final void showEKeyDialog(int keyStatus, EKeyInfo key, boolean containsValidKey) {
        this.ekeyDialog = new EKeyDialogFragment();
        Bundle args = new Bundle();
        args.putInt("KeyStatus", keyStatus);
        if (keyStatus != 2) {
            args.putString("Room", key.room);
            args.putString("Time", key.time);
        } else {
            args.putString("Room", "");
            args.putString("Time", "");
        }
        args.putBoolean("IsContainValidKey", containsValidKey);
        this.ekeyDialog.setArguments(args);
        EKeyDialogFragment dialog = this.ekeyDialog;
        dialog.homeController = this;
        this.dialogOpen = true;
        dialog.show(this.hostFragment.getSupportFragmentManager(), "homeEKeyDialogFragment");
    }

    /**
     * Re-reads the enable mode, then shows BluetoothModeDialog with DialogType 0. Its
     * ModeChoiceListener receives this manager and the same preferences object.
     */
    public final void showBluetoothSettingDialog() {
        String TAG = MyApplication.appTag;
        SharedPreferences prefs = this.app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        this.bluetoothEnableMode = prefs.getInt("eKey_BluetoothEnableMode", 0);
        Bundle args = new Bundle();
        args.putInt("DialogType", 0);
        BluetoothModeDialog dialog = new BluetoothModeDialog();
        dialog.setArguments(args);
        dialog.listener = new ModeChoiceListener(this, prefs);
        dialog.show(this.hostFragment.getSupportFragmentManager(), "bluetoothSettingDialog");
    }

    /**
     * Codes 1, 2 and 3 all show the location-permission text, and any other code shows an empty
     * message. The OK button's PermissionRequestListener receives the error code.
     */
    public final void showErrorDialog(int errorCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.hostFragment);
        PermissionRequestListener listener = new PermissionRequestListener(errorCode, 11, this);
        builder.setPositiveButton(R.string.ok, listener);
        String message;
        if (errorCode == 1 || errorCode == 2 || errorCode == 3) {
            message = app.getString(R.string.ekey_location_permission);
        } else {
            message = "";
        }
        StringUtils.showMessageDialog(builder, message, false);
    }

    /**
     * With GPS off it only calls checkPermissions and never scans. With Bluetooth on it shows the
     * active icon unless refresh is set, starts or resumes an endless linear 720° spin, disables
     * the view, and tints the dialog when refresh is set. With Bluetooth off it only disables the
     * view. Either way it ends with onKeyAction type 0, which handles Bluetooth being off.
     */
    public final void startRotation(ImageView view, boolean refresh) {
        String TAG = MyApplication.appTag;
        if (!MixedTaskHandler.isGpsEnabled(app)) {
            this.checkPermissions();
            return;
        }
        boolean isSupport = BluetoothAdapter.getDefaultAdapter().isEnabled();
        if (isSupport) {
            if (!refresh) {
                view.setImageDrawable(hostFragment.getDrawable(R.drawable.ekey_refresh_active));
            }
            if (this.rotateAnimator == null) {
                // 720° per cycle means 1000 ms gives two turns a second for index 0, and 2000 ms
                // gives one turn a second otherwise.
                this.rotateAnimator = ObjectAnimator.ofFloat((Object) view, "rotation", 0.0F, 720.0F);
                if (this.CurrIndex == 0) {
                    this.rotateAnimator.setDuration(1000L);
                } else {
                    this.rotateAnimator.setDuration(2000L);
                }
                this.rotateAnimator.setInterpolator(new LinearInterpolator());
                this.rotateAnimator.setRepeatCount(-1);
                this.rotateAnimator.start();
            } else {
                this.rotateAnimator.resume();
            }
            view.setClickable(false);
            if (refresh) {
                EKeyDialogFragment dialog = this.ekeyDialog;
                dialog.rootLayout.setBackgroundResource(R.color.ekey_scan_active);
                dialog.titleText.setVisibility(View.VISIBLE);
            }
        } else {
            view.setClickable(false);
        }
        onKeyAction(0, view, null, refresh);
    }

    /**
     * Pauses any running animator. Without refresh it resets the view's rotation and icon. With
     * refresh it restores the dialog's idle colour and hides its title. In every case it
     * re-enables the view and drops the animator.
     */
    public final void stopRotation(ImageView view, boolean refresh) {
        if (this.rotateAnimator != null) {
            this.rotateAnimator.pause();
            if (!refresh) {
                view.clearAnimation();
                view.setRotation(0.0F);
                view.setImageDrawable(hostFragment.getDrawable(R.drawable.ekey_refresh));
            } else {
                EKeyDialogFragment dialog = this.ekeyDialog;
                dialog.rootLayout.setBackgroundResource(R.color.ekey_scan_idle);
                dialog.titleText.setVisibility(View.GONE);
            }
        }
        view.setClickable(true);
        this.rotateAnimator = null;
    }

    /**
     * Resets permissionRequested so checkPermissions may run again. In mode 0 with Bluetooth off
     * it only shows the setting dialog. When no dialog is open it refreshes using icon: a full
     * startRefresh for index 0, a server refresh otherwise. When a dialog is open it spins the
     * dialog's icon with refresh=true.
     */
    public final void onResume() {
        SharedPreferences prefs = app.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        boolean isBluetoothOn = BluetoothAdapter.getDefaultAdapter().isEnabled();
        this.permissionRequested = false;
        int enableMode = prefs.getInt("eKey_BluetoothEnableMode", 0);
        this.bluetoothEnableMode = enableMode;
        String TAG = MyApplication.appTag;
        if (this.bluetoothEnableMode == 0 && !isBluetoothOn) {
            this.showBluetoothSettingDialog();
            return;
        }
        if (!this.dialogOpen) {
            if (this.CurrIndex == 0) {
                this.startRefresh(this.icon);
                return;
            } else {
                this.refreshKeyFromServer(this.icon);
                return;
            }
        }
        this.startRotation(this.icon, true);
    }

}
