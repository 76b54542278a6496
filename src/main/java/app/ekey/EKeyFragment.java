/*
 * Drives a screen that lists a student's door keys, shows up to four of them in fixed header slots
 * and opens a key over Bluetooth, either through a BLE transaction (keyType 0) or a group-based
 * connection (keyType 1). onCreate reads the arguments and fixes keyType; when not opened from
 * login it also empties the local ekey table. onCreateView loads that table into priorityKeys (the
 * slots) and allKeys (the list adapter), and onViewCreated then either requests the key list from
 * the server or starts a scan. Scan results come back through fillPriorityKeys and
 * refreshKeyStatuses, which move keys into slots and set each keyStatus. A slot tap goes through
 * onSlotClicked and handleSlotAction, and the pending flags carry a requested action across
 * Bluetooth, location and permission prompts.
 */
package app.ekey;

import app.model.BusRoute;
import app.model.EKeyInfo;
import app.model.SchoolInfo;
import app.model.StudentInfo;

import app.ToolbarActivity;
import androidx.appcompat.app.ActionBar;

import app.accountdb.AccountDao;
import app.accountdb.GenericWorker;
import app.accountdb.StudentDatabase;
import app.accountdb.StudentInfoDao;

import app.api.ApiClient;

import app.background.ActionReceiver;
import app.background.CompatUtil;

import app.ble.BleConnection;
import app.ble.BleManager;

import app.ble.BleClient;

import app.bridge.TaggedDispatcher;

import app.classroom.PermissionRequestListener;

import app.core3.ApiRequests;

import app.dispatch2.TaggedHandler;

import app.groupmessage.MixedTaskHandler;

import app.image.ImageSelectCallback;

import app.keygroup.KeyGroup;

import errors.VoidErrorListener;

import app.main.AppActionHandler;

import app.opendoor.codec.ResponseListener;

import app.post.TaggedTask;

import app.permission.PermissionCompat;

import app.request.JsonRequest;

import com.android.volley.DefaultRetryPolicy;

import app.shared.AppCallbackDispatcher;

import app.util.StringUtils;

import app.bytes.ByteArrayUtils;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.ralravik.eclassstudent.main.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class EKeyFragment extends Fragment implements View.OnClickListener {

    public MyApplication app;
    public StudentDatabase keyDb;
    public AccountDao accountStore;
    public StudentInfoDao studentStore;
    /**
     * Built in onCreate from the application's AES key; every request body is passed through its
     * encrypt call before being queued.
     */
    public ApiClient requestEncrypter;
    /**
     * Builds the JSON bodies for the key list, key check and unlock record requests sent by this
     * fragment.
     */
    public ApiRequests apiClient;
    /**
     * serverInfo, account and studentInfo are loaded in onCreate only when fromLogin is false, so
     * every path that sends a server request checks fromLogin first.
     */
    public SchoolInfo serverInfo;
    public BusRoute account;
    public StudentInfo studentInfo;

    public int accountId;
    public int studentId;
    /**
     * Read from the "IsFromLogin" argument. When true, the screen skips account lookup, server
     * requests and the options menu, shows only keys whose Time contains "all", and unlocks
     * without a server check.
     */
    public boolean fromLogin;
    public int keyType; // 0: BLE, 1: VIANS
    /**
     * Set true in onViewCreated just before the key list request is queued, not when it answers,
     * so a recreated view does not send it again. onCreateView uses it to choose between spinner
     * and empty state and to put the adapter in edit mode.
     */
    public boolean serverLoaded;
    public boolean bleConnected;
    /**
     * While true, further slot taps are ignored. onSlotClicked sets it, and handleSlotAction sets
     * it when Bluetooth must be turned on first.
     */
    public boolean pendingKeyAction;
    public int bluetoothMode; // 0: show the Bluetooth settings dialog, 1: enable Bluetooth automatically
    /**
     * These three flags record what was asked before Bluetooth was ready: pendingBluetoothCheck is
     * set by onViewCreated, pendingBluetoothSetup by a scan request and pendingSettingsDialog by
     * an open request.
     */
    public boolean pendingBluetoothCheck;
    public boolean pendingBluetoothSetup;
    public boolean pendingSettingsDialog;

    public View rootView;
    public RelativeLayout emptyLayout;
    public RelativeLayout keyHeader;
    public RelativeLayout listContainer;
    public RecyclerView recyclerView;
    public KeyListAdapter adapter;
    public ProgressBar spinnerBar;
    public ImageView btIcon1;
    public GifImageView gif1;
    public TextView keyName1;
    public ImageView btIcon2;
    public GifImageView gif2;
    public TextView keyName2;
    public ImageView btIcon3;
    public GifImageView gif3;
    public TextView keyName3;
    public ImageView btIcon4;
    public GifImageView gif4;
    public TextView keyName4;
    public RelativeLayout refreshWrapper;
    public TextView refreshText;
    public ImageView refreshIcon;

    /**
     * The four slot containers in layout order, index 0 to 3 for layout_slot_1 to layout_slot_4.
     * The two-key and three-key layouts skip indices, as traced in loadPriorityKeys.
     */
    public ArrayList slotLayouts;
    public ArrayList allKeys; // All other keys
    public ArrayList priorityKeys; // Keys with priority > 0
    /**
     * Key and slot view of the tap being handled. handleSlotAction action 1 reads selectedKey
     * rather than its own key argument, and the unlock methods reset selectedView's icon.
     */
    public EKeyInfo selectedKey;
    public View selectedView;
    public TaggedDispatcher bleManager; // BLE only

    /**
     * Created once by startScan and afterwards only paused and resumed. Its paused state is how
     * startScan tells whether a scan is already running.
     */
    public ObjectAnimator rotationAnimator;
    /**
     * Set false in onCreateView. maybeStartScan and the BLE retry in handleSlotAction only act
     * while it is false.
     */
    public boolean scanActive;
    public boolean firstScanHandled;
    public int permissionsGranted; // Number of Bluetooth permissions granted on Android 12 or above
    /**
     * When true, onDestroy schedules DeferredAction code 5 one second after disconnecting.
     */
    public boolean pendingDisconnect;
    /**
     * Registered for adapter STATE_CHANGED broadcasts in onCreate and unregistered in onDestroy,
     * so each creation is paired with one destroy.
     */
    public final ActionReceiver stateReceiver = new ActionReceiver(3, this);
    /**
     * Holds integer slot indices. bindSlot clears it on every call and adjustListHeight reads its
     * largest value.
     */
    public ArrayList pendingSlots;
    /**
     * Guards requestLocationPermission so that only one location request is outstanding.
     * reloadState and the failure paths of onActivityResult clear it.
     */
    public boolean permissionRequesting;

    /**
     * Requested together under request code 5. Case 5 of onRequestPermissionsResult expects at
     * least three results, one per entry.
     */
    public static final String[] BLUETOOTH_PERMISSIONS = {
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE
    };
    /**
     * keyCallback receives the keyType 1 scan results posted in handleSlotAction.
     * operationCallback observes the connection started by unlockSecureKey and is unregistered in
     * onDestroy.
     */
    public final ListDispatcher keyCallback = new ListDispatcher(0, this);
    public final EKeyCommunicationObserver operationCallback = new EKeyCommunicationObserver(0, this);

    /**
     * For a list row: finds its btn_slot child and plays the list opening gif there. GifLoadAction
     * in mode 1 receives the gif's animation callbacks, and the row is made unclickable while it
     * plays. If GifDrawable fails to load the resource, the exception is printed and the view
     * keeps its previous drawable.
     */
    public static void showSpinner(EKeyFragment fragment, View slotIcon) {
        GifImageView gif = (GifImageView) slotIcon.findViewById(R.id.btn_slot);
        gif.setVisibility(View.VISIBLE);

        GifDrawable imageWrapper;
        try {
            imageWrapper = new GifDrawable(fragment.getResources(), R.drawable.ekey_list_opening);

            GifLoadAction gifCount = new GifLoadAction(slotIcon, 1, fragment);

            // Attaches this listener to follow the gif playback
            imageWrapper.addAnimationListener(gifCount);
            gif.setImageDrawable(imageWrapper);
            slotIcon.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Plays the gif on the slot view
    public static void showGifOnView(EKeyFragment fragment, View id) {
        // Here the view itself is the slot GifImageView. findViewById also matches the view it is
        // called on, so a non-null result means slot 1, which gets the larger main gif, while
        // slots 2 to 4 get the smaller one. Mode 0 on GifLoadAction marks a header slot, where
        // showSpinner passes 1 for a list row.
        GifImageView gif = (GifImageView) id;
        gif.setVisibility(View.VISIBLE);

        GifDrawable imageWrapper;
        try {
            if (id.findViewById(R.id.layout_key_1) != null) {
                imageWrapper = new GifDrawable(fragment.getResources(), R.drawable.ekey_main_opening);
            } else {
                imageWrapper = new GifDrawable(fragment.getResources(), R.drawable.ekey_opening);
            }
            GifLoadAction gifCount = new GifLoadAction(id, 0, fragment);
            imageWrapper.addAnimationListener(gifCount);
            gif.setImageDrawable(imageWrapper);
            id.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * DialogType 2 selects this dialog's content. It is skipped silently when the fragment is
     * detached and getActivity returns null.
     */
    public static void showKeyDialog(EKeyFragment fragment) {

        ClassInfoDialog dialog = new ClassInfoDialog();
        Bundle info = new Bundle();
        info.putInt("DialogType", 2);
        dialog.setArguments(info);
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            dialog.show(activity.getSupportFragmentManager(), null);
        }
    }

    public final void showEmptyState() {
        spinnerBar.setVisibility(View.GONE);
        refreshWrapper.setVisibility(View.GONE);

        // onCreateView calls this only when both key lists are empty and serverLoaded is already
        // set.
        emptyLayout.setVisibility(View.VISIBLE); // Only this section is shown as there is no key
    }

    // Shows the key header and the first slot
    public final void showKeyHeader() {
        // Only undoes the hiding that onCreateView applies when there are no priority keys. The
        // other slots are handled by showVisibleSlots and hideEmptySlots.
        keyHeader.setVisibility(View.VISIBLE);
        ((RelativeLayout) slotLayouts.get(0)).setVisibility(View.VISIBLE);
        keyName1.setVisibility(View.VISIBLE);
    }

    // Hides unused slots when there are fewer than 4 keys
    public final void hideEmptySlots() {
        // Complements showVisibleSlots, which only ever shows. Slot indices follow the centred
        // layouts. Three keys occupy 0, 1 and 3, so index 2 is hidden. Two keys occupy 0 and 2, so
        // 1 and 3 are hidden. One key hides 1 to 3, and zero keys hide all four plus the first
        // name label. Four or more keys leave everything as it is.
        int totalKeys = priorityKeys.size();
        if (totalKeys < 4) {
            if (totalKeys == 3) {
                ((RelativeLayout) slotLayouts.get(2)).setVisibility(View.INVISIBLE);
            } else if (totalKeys == 2){
                ((RelativeLayout) slotLayouts.get(1)).setVisibility(View.INVISIBLE);
                ((RelativeLayout) slotLayouts.get(3)).setVisibility(View.INVISIBLE);
            }
             else {
                // Reached only with zero or one key. Starting at totalKeys leaves slot 0 alone
                // when one key exists.
                for (int i=totalKeys; i<4; i++){
                    if (i==0){
                        ((RelativeLayout) slotLayouts.get(i)).setVisibility(View.INVISIBLE);
                        keyName1.setVisibility(View.INVISIBLE);
                    } else {
                        ((RelativeLayout) slotLayouts.get(i)).setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Moves up to four keys from allKeys into priorityKeys, appending to whatever priorityKeys
     * already holds, then refreshes slot visibility and the list. The first pass moves, in allKeys
     * order, keys matched by the scan. In BLE mode a key matches when its devSn equals an entry of
     * permittedDevSn. Otherwise it matches when its devMac is a substring of a group's
     * macAddresses. The second pass tops up from the front of allKeys. For example, with six keys
     * and one match, that key moves, then the first three remaining, leaving two in the list.
     */
    public static void fillPriorityKeys(EKeyFragment fragment, ArrayList permittedDevSn, ArrayList groupKeys) {

        int borrowedCount = 0; // Number of keys moved to the priority list, at most 4

        Iterator eKeyInfoItem = fragment.allKeys.iterator();
        // The label lets the inner do-while abandon the current key and go straight to the next
        // allKeys entry when nothing matches.
        label42: while (eKeyInfoItem.hasNext()) {

            EKeyInfo eKeyInfo = (EKeyInfo) eKeyInfoItem.next();
            // The check sits after next(), so once four keys have moved the loop ends without
            // removing anything further.
            if (borrowedCount == 4) {
                break;
            }
            if (fragment.keyType == 0) { // BLE
                Iterator deviceSn = permittedDevSn.iterator();

                String sn;
                do {
                    if (!deviceSn.hasNext()) {
                        continue label42;
                    }

                    sn = (String) deviceSn.next();
                } while (!eKeyInfo.devSn.equals(sn));

                // Removing through the iterator is what allows allKeys to change during the walk.
                // Calling allKeys.remove here would make the next call to next() throw
                // ConcurrentModificationException.
                eKeyInfoItem.remove();
                fragment.priorityKeys.add(eKeyInfo);
            } else { // VIANS
                Iterator group = groupKeys.iterator();

                KeyGroup keyGroup;
                do {
                    if (!group.hasNext()) {
                        continue label42;
                    }
                    keyGroup = (KeyGroup) group.next();
                } while (!keyGroup.macAddresses.contains(eKeyInfo.devMac));

                eKeyInfoItem.remove();
                // The first group whose address string contains devMac wins, and its priority is
                // stored in groupId, which unlockSecureKey later encodes together with devSn.
                eKeyInfo.groupId = keyGroup.priority;
                fragment.priorityKeys.add(eKeyInfo);
            }
            borrowedCount++;
        }

        // Fill up to 4 keys with the remaining keys
        if (borrowedCount < 4) {
            // Each step takes index 0, so the remaining keys are moved in their current allKeys
            // order until four are held or allKeys is empty.
            while (borrowedCount < 4 && fragment.allKeys.size() > 0) {
                EKeyInfo keyInfo = (EKeyInfo) fragment.allKeys.get(0);
                fragment.allKeys.remove(0);
                fragment.priorityKeys.add(keyInfo);
                borrowedCount++;
            }
        }

        // showVisibleSlots runs before hideEmptySlots because it only sets VISIBLE. The adapter is
        // notified because allKeys has shrunk.
        fragment.showVisibleSlots();
        fragment.hideEmptySlots();
        fragment.adapter.notifyDataSetChanged();
    }

    /**
     * Updates keyStatus in both lists from the same scan results. macs feeds the BLE comparison
     * against devSn, and groups feeds the keyType 1 group match. Each priority key is then rebound
     * with the two- and three-key slot mapping, so with three keys index 2 goes to slot 3.
     * bindSlot ignores positions above 3.
     */
    public static void refreshKeyStatuses(EKeyFragment fragment, ArrayList macs, ArrayList groups) {
        fragment.updateKeyStatus(fragment.priorityKeys, macs, groups);
        fragment.updateKeyStatus(fragment.allKeys, macs, groups);

        int length = fragment.priorityKeys.size();
        for(int i = 0; i < length; ++i) {
            int slot = i;
            if (length == 3) {
                if (i == 2) {
                    slot = 3;
                }
            } else if (length == 2 && i == 1) {
                slot = 2;
            }

            fragment.bindSlot((EKeyInfo)fragment.priorityKeys.get(i), slot);
        }

        fragment.adapter.notifyDataSetChanged();
    }

    // Shows the idle gif on the slot view
    public final void showIdleIcon(View view) {

        // A list row has a btn_slot child. Otherwise the view is the slot's own GifImageView, with
        // slot 1 getting the main idle gif. unlockKey calls this when submitTransaction returns 0,
        // and unlockSecureKey calls it before connecting.
        GifImageView gif = (GifImageView) view.findViewById(R.id.btn_slot);
        int resId;
        if (gif == null) {
            gif = (GifImageView) view;
            resId = view.findViewById(R.id.layout_key_1) != null ? R.drawable.ekey_main_idle : R.drawable.ekey_idle;
        } else {
            resId = R.drawable.ekey_list_idle;
        }

        gif.setVisibility(View.VISIBLE);

        try {
            gif.setImageDrawable(new GifDrawable(getResources(), resId));
            view.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets the list container height from the largest index in pendingSlots. A value of 1 gives
     * 280dp, 2 leaves the height untouched, and anything else, including an empty list where len
     * stays 0, gives 320dp. dp is converted with the display density plus 0.5 for rounding: at
     * density 3.0, 280dp becomes 840.5 and is truncated to 840 px. setLayoutParams is what makes
     * the new height take effect.
     */
    public static void adjustListHeight(EKeyFragment fragment) {
        int len = 0;

        // Highest pending slot index
        for (Iterator iterator = fragment.pendingSlots.iterator(); iterator.hasNext(); ) {
            int i = (Integer) iterator.next();
            if (len < i) {
                len = i;
            }
        }

        // Custom adjust the list height
        android.view.ViewGroup.LayoutParams params = fragment.listContainer.getLayoutParams();
        if (len == 1) {
            params.height = (int) (280 * fragment.getResources().getDisplayMetrics().density + 0.5f);
        } else if (len == 2) {

        } else {
            params.height = (int) (320 * fragment.getResources().getDisplayMetrics().density + 0.5f);
        }
        fragment.listContainer.setLayoutParams(params);

        String appTag = MyApplication.appTag;
    }

    /**
     * Plays the "opened" gif. An index of 0 to 3 means a header slot whose view is the
     * GifImageView itself. Any other index means a list row, whose btn_slot child is used.
     * ClickableViewAction receives the gif's animation callbacks, with mode 1 for slots and 0 for
     * rows.
     */
    public static void setSlotGif(EKeyFragment fragment, View view, int index) {
        if (index >= 0 && index <= 3) {
            GifImageView gif = (GifImageView) view;

            GifDrawable imageWrapper;
            try {
                if (view.findViewById(R.id.layout_key_1) != null) {
                    imageWrapper = new GifDrawable(fragment.getResources(), R.drawable.ekey_main_opened);
                } else {
                    imageWrapper = new GifDrawable(fragment.getResources(), R.drawable.ekey_opened);
                }
                ClickableViewAction clickableView = new ClickableViewAction(view, 1);
                imageWrapper.addAnimationListener(clickableView);
                gif.setImageDrawable(imageWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            GifImageView gif = (GifImageView) view.findViewById(R.id.btn_slot);

            GifDrawable imageWrapper;
            try {
                imageWrapper = new GifDrawable(fragment.getResources(), R.drawable.ekey_list_opened);
                ClickableViewAction clickableView = new ClickableViewAction(view, 0);
                imageWrapper.addAnimationListener(clickableView);
                gif.setImageDrawable(imageWrapper);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Shows a dialog with the room and time of a key
    public static void showRoomTimeDialog(EKeyFragment fragment, String room, String time) {
        // DialogType 1 tells ClassInfoDialog to read Room and Time from the same bundle.
        ClassInfoDialog info = new ClassInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("DialogType", 1);
        bundle.putString("Room", room);
        bundle.putString("Time", time);
        info.setArguments(bundle);
        info.show(fragment.getActivity().getSupportFragmentManager(), null);
    }

    // Changes the slot icon according to key status
    public static void setStatusIcon(EKeyInfo key, ImageView slot, int position) {

        // Status 1 shows in range and 0 shows unchecked. Any other value, such as the 2 that
        // updateKeyStatus gives a key missed by a scan, shows out of range. Position 0 uses the
        // larger main drawables.
        if (key.keyStatus == 1) {
            if (position == 0) {
                slot.setImageResource(R.drawable.ekey_main_in_range);
            } else {
                slot.setImageResource(R.drawable.ekey_slot_in_range);
            }
        } else if (key.keyStatus == 0) {
            if (position == 0) {
                slot.setImageResource(R.drawable.ekey_main_unchecked);
            } else {
                slot.setImageResource(R.drawable.ekey_slot_unchecked);
            }
        } else {
            if (position == 0) {
                slot.setImageResource(R.drawable.ekey_main_out_of_range);
            } else {
                slot.setImageResource(R.drawable.ekey_slot_out_of_range);
            }
        }
    }

    // Displays key information on slot name and status
    public final void bindSlot(EKeyInfo key, int position) {
        // Cleared on every call, so only entries added after the last bind reach adjustListHeight.
        // Positions outside 0 to 3 bind nothing beyond this clearing.
        pendingSlots.clear();
        if (position == 0) {
            keyName1.setText(key.room);
            // With a single priority key, the list gets 230dp: at density 2.0, 230 × 2 + 0.5
            // truncates to 460 px.
            if (priorityKeys.size() == 1){
                ViewGroup.LayoutParams params = listContainer.getLayoutParams();
                params.height = (int)(230 * getResources().getDisplayMetrics().density + 0.5f);
                listContainer.setLayoutParams(params);
            }
            setStatusIcon(key, btIcon1, position);
        } else if (position == 1) {
            keyName2.setText(key.room);
            // DeferredAction is queued through View.post and runs on the UI thread after the
            // current work. Its code is the slot position plus one, here 2, and 3 and 4 for the
            // slots below.
            keyName2.post(new DeferredAction(this, 2));
            setStatusIcon(key, btIcon2, position);
        } else if (position == 2) {
            keyName3.setText(key.room);
            keyName3.post(new DeferredAction(this, 3));
            setStatusIcon(key, btIcon3, position);
        } else if (position == 3) {
            keyName4.setText(key.room);
            keyName4.post(new DeferredAction(this, 4));
            setStatusIcon(key, btIcon4, position);
        }
    }

    // Amend keyStatus and groupId of the keys according to the scanned devices
    public final void updateKeyStatus(ArrayList keyInfoList, ArrayList groupList, ArrayList keyList) {

        // Keys at status 0 are skipped and stay 0. For the rest, BLE mode compares devSn with each
        // string in groupList. keyType 1 checks every group whose address string contains devMac,
        // and since that loop does not break, the last matching group's priority ends up in
        // groupId. A found key becomes 1. A key not found drops from 1 to 2, and any other value
        // is kept. For example, a key at 1 that a scan misses becomes 2 and stays 2 until a later
        // scan finds it.
        Iterator keyIterator = keyInfoList.iterator();

        while (keyIterator.hasNext()) {
            EKeyInfo keyInfo = (EKeyInfo) keyIterator.next();
            boolean found = false;
            if (keyInfo.keyStatus != 0) {
                if (keyType == 0) {
                    Iterator<String> iterator = groupList.iterator();
                    while (iterator.hasNext()) {
                        String macAddress = iterator.next();
                        if (keyInfo.devSn.equals(macAddress)) {
                            keyInfo.keyStatus = 1;
                            found = true;
                            break;
                        }
                    }
                } else { // VIANS key
                    Iterator<KeyGroup> groupItem = keyList.iterator();
                    while (groupItem.hasNext()) {
                        KeyGroup keyGroup = groupItem.next();
                        String macAddresses = keyGroup.macAddresses;
                        String appTag = MyApplication.appTag;
                        if (macAddresses.contains(keyInfo.devMac)) {
                            keyInfo.groupId = keyGroup.priority;
                            keyInfo.keyStatus = 1;
                            found = true;
                        }
                    }
                }
            }
            if (!found && keyInfo.keyStatus == 1) {
                keyInfo.keyStatus = 2;
            }
        }
    }

    // Starts scanning when scanning is idle and the scan section is shown
    public final void maybeStartScan() {
        // Used after permissions are granted. The scan bar may be GONE, because onCreateView hides
        // it when Bluetooth is off, and then nothing starts.
        if (!scanActive) {
            if (refreshWrapper.getVisibility() == View.VISIBLE) {
                startScan();
            }
        }
    }

    // Send server request for the selected key
    public final void sendOpenRequest(String devSn) {

        // The session, student and server come from onCreate's non-login branch, so this is only
        // called when fromLogin is false. The answer goes to TaggedHandler(16), and an error goes
        // to ImageSelectCallback(16).
        String sessionId = MyApplication.getSessionId(accountId, app);
        JSONObject initialized = apiClient.buildEKeyCheckRequest(studentInfo.studentId, sessionId, devSn);
        initialized.toString();
        JSONObject encrypted = requestEncrypter.encrypt(initialized.toString());
        // The endpoint is the school's baseUrl with the API path appended by
        // StringUtils.appendPath.
        String url = StringUtils.appendPath(new StringBuilder(), serverInfo.baseUrl, "eclassappapi/index.php");
        JsonRequest request = new JsonRequest(url, encrypted, new TaggedHandler(16, this), new ImageSelectCallback(16, this), 0);
        // Volley starts with a 20-second timeout and allows one retry. A backoff multiplier of 1.0
        // adds the current timeout again, so the retry waits 40 seconds.
        request.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0f);
        StringUtils.addRequest(app, request);
    }

    // Sends a server request to inform server of a key event
    public final void sendKeyRecord(int keyType, int action, String deviceSn) {

        // The keyType parameter shadows the field. It is sent in the body and handed to
        // ResponseHandler, which handles both the success and the error of this request.
        String sessionId = MyApplication.getSessionId(accountId, app);
        Date now = Calendar.getInstance().getTime();
        // The timestamp uses the pattern yyyy-MM-dd HH:mm:ss in the device's default locale and
        // time zone.
        String formattedDate = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())).format(now);
        JSONObject contents = apiClient.buildUnlockStatusRequest(sessionId, studentInfo.studentId, deviceSn, keyType, action, formattedDate);

        // Add request to queue
        JSONObject encrypted = requestEncrypter.encrypt(contents.toString());
        String url = StringUtils.appendPath(new StringBuilder(), serverInfo.baseUrl, "eclassappapi/index.php");

        JsonRequest request = new JsonRequest(url, encrypted, new ResponseHandler(this, keyType), new ResponseHandler(this, keyType), 0);
        request.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0f);
        StringUtils.addRequest(app, request);
    }

    /**
     * Replaces allKeys with every ekey row sorted by Room. Rows go into a temporary list and are
     * appended only after the cursor is closed and the database released. AppEKeyID is read but
     * not kept.
     */
    public static void loadAllKeys(EKeyFragment fragment) {
        fragment.allKeys.clear();
        ArrayList keys = fragment.allKeys;
        StudentDatabase db = fragment.keyDb;
        String keyName = db.keyName;
        db.openDatabase();
        ArrayList eKeyItem = new ArrayList();
        String sql = "SELECT * FROM ekey ORDER BY Room ASC";
        Cursor pos = db.database.rawQuery(sql, null);
        if (pos.moveToFirst()) {
            // Columns are looked up by name, so the table's column order does not matter. Values
            // go into EKeyInfo in constructor order.
            do {
                pos.getInt(pos.getColumnIndex("AppEKeyID"));
                String devSn = pos.getString(pos.getColumnIndex("DevSn"));
                String devMac = pos.getString(pos.getColumnIndex("DevMac"));
                int devType = pos.getInt(pos.getColumnIndex("DevType"));
                String eKey = StringUtils.readString(pos, "EKey");
                String devMacAddress = pos.getString(pos.getColumnIndex("DevMacAddress"));
                int priority = pos.getInt(pos.getColumnIndex("Priority"));
                String room = StringUtils.readString(pos, "Room");
                String time = StringUtils.readString(pos, "Time");
                int keyStatus = pos.getInt(pos.getColumnIndex("KeyStatus"));
                int keyModel = pos.getInt(pos.getColumnIndex("KeyModel"));
                EKeyInfo eKeyInfo = new EKeyInfo(devSn, devMac, devType, eKey, room, time, keyStatus, keyModel, devMacAddress, priority);
                eKeyItem.add(eKeyInfo);
            } while (pos.moveToNext());
        }

        pos.close();
        StudentDatabase.releaseDatabase();
        keys.addAll(eKeyItem);
    }

    /**
     * Same row mapping as loadAllKeys, but only for Priority > 0, in ascending priority. One key
     * binds to slot 0, two keys to 0 and 2, three keys to 0, 1 and 3, and four or more to 0 to 3,
     * with extra rows bound to nothing. After onCreate's DELETE, this query returns no rows on a
     * first non-login creation.
     */
    public final void loadPriorityKeys() {
        priorityKeys.clear();
        ArrayList keys = priorityKeys;
        StudentDatabase db = keyDb;
        String keyName = db.keyName;
        db.openDatabase();
        ArrayList eKeyItem = new ArrayList();
        String sql = "SELECT * FROM ekey WHERE Priority > 0 ORDER BY Priority ASC";
        Cursor pos = db.database.rawQuery(sql, null);
        if (pos.moveToFirst()) {
            do {
                pos.getInt(pos.getColumnIndex("AppEKeyID"));
                String devSn = pos.getString(pos.getColumnIndex("DevSn"));
                String devMac = pos.getString(pos.getColumnIndex("DevMac"));
                int devType = pos.getInt(pos.getColumnIndex("DevType"));
                String eKey = StringUtils.readString(pos, "EKey");
                String devMacAddress = pos.getString(pos.getColumnIndex("DevMacAddress"));
                int priority = pos.getInt(pos.getColumnIndex("Priority"));
                String room = StringUtils.readString(pos, "Room");
                String time = StringUtils.readString(pos, "Time");
                int keyStatus = pos.getInt(pos.getColumnIndex("KeyStatus"));
                int keyModel = pos.getInt(pos.getColumnIndex("KeyModel"));
                EKeyInfo eKeyInfo = new EKeyInfo(devSn, devMac, devType, eKey, room, time, keyStatus, keyModel, devMacAddress, priority);
                eKeyItem.add(eKeyInfo);
            } while (pos.moveToNext());
        }

        pos.close();
        StudentDatabase.releaseDatabase();
        keys.addAll(eKeyItem);
        int slotHelper = priorityKeys.size();

        // With three rows, i = 0 goes to slot 0, i = 1 to slot 1 and i = 2 to slot 3, leaving slot
        // 2 for hideEmptySlots to hide.
        for (int i = 0; i < slotHelper; ++i) {
            EKeyInfo item = (EKeyInfo) priorityKeys.get(i);
            if (slotHelper == 3) {
                if (i == 2) {
                    bindSlot(item, 3);
                } else {
                    bindSlot(item, i);
                }
            } else if (slotHelper == 2) {
                if (i == 1) {
                    bindSlot(item, 2);
                } else {
                    bindSlot(item, i);
                }
            } else {
                bindSlot(item, i);
            }
        }

        showVisibleSlots();
        hideEmptySlots();
    }

    // Shows up to four slots according to number of keys
    public final void showVisibleSlots() {
        // The count is capped at 4. This method only sets VISIBLE and never hides, so callers
        // follow it with hideEmptySlots.
        int totalKeys = priorityKeys.size();
        int length = 0;
        if (totalKeys < 4) {
            length = totalKeys;
        } else {
            length = 4;
        }

        for(int i=0; i<length; i++){
            if (i == 0){
                ((RelativeLayout) slotLayouts.get(i)).setVisibility(View.VISIBLE);
                // keyName1 is shown here because hideEmptySlots hides it when there are zero keys.
                keyName1.setVisibility(View.VISIBLE);
            }
            if (totalKeys == 3) {
                if (i == 2){
                    ((RelativeLayout) slotLayouts.get(3)).setVisibility(View.VISIBLE);
                } else {
                    ((RelativeLayout) slotLayouts.get(i)).setVisibility(View.VISIBLE);
                }
            } else if (totalKeys == 2) {
                if (i == 1){
                    ((RelativeLayout) slotLayouts.get(2)).setVisibility(View.VISIBLE);
                } else {
                    ((RelativeLayout) slotLayouts.get(i)).setVisibility(View.VISIBLE);
                }
            } else {
                ((RelativeLayout) slotLayouts.get(i)).setVisibility(View.VISIBLE);
            }
        }
    }


    // Loads the other keys from the local database
    public final void loadOtherKeys() {
        // Replaces the contents with keyDb.getPriorityEkeys(). allKeys is changed in place because
        // the list adapter holds a reference to the same list object.
        allKeys.clear();
        allKeys.addAll(keyDb.getPriorityEkeys());
    }

    // Checks if Bluetooth is enabled
    public final boolean isBluetoothEnabled() {
        // Besides answering, this has a side effect: with no Bluetooth adapter it shows a toast,
        // pops the back stack and returns false, which callers treat like "off".
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter == null) {
            Toast.makeText(this.getContext(), this.getString(R.string.EKey_Bluetooth_Not_Supported), Toast.LENGTH_LONG).show();
            this.getActivity().getSupportFragmentManager().popBackStack();
            return false;
        } else {
            return defaultAdapter.isEnabled();
        }
    }

    // Shows the location permission alert
    public final void showPermissionAlert(int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());

        // Types 1 to 3 all use the same message, and any other type gives an empty one. The type
        // is passed to PermissionRequestListener together with 5, and that listener handles the OK
        // press.
        String message = "";
        if (type == 1) {
            message = this.getString(R.string.ekey_location_permission);
        } else if (type == 2) {
            message = this.getString(R.string.ekey_location_permission);
        } else if (type == 3) {
            message = this.getString(R.string.ekey_location_permission);
        }

        builder.setPositiveButton(R.string.ok, new PermissionRequestListener(type, 5, this));
        StringUtils.showDialog(builder, message, false);
    }

    // Checks whether GPS location is enabled
    public final boolean isLocationEnabled() {
        // Only the GPS provider counts, so a device with network location alone reports false.
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            String appTag = MyApplication.appTag;
            return false;
        } else {
            String appTag = MyApplication.appTag;
            return true;
        }
    }

    // BLE only, unlocks the given key
    public final void unlockKey(EKeyInfo key) {

        // The transaction takes devSn, devMac, devType and eKey, and its outcome goes to
        // ResultCallback with this key. When the call returns 0, the slot's icon is reset to idle
        // immediately. bleManager is set only in onCreateView for keyType 0, so only BLE paths
        // reach this.
        if (bleManager.submitTransaction(key.devSn, key.devMac, key.devType,
                key.eKey, new ResultCallback(this, key, 1)) == 0) {
            showIdleIcon(selectedView);
        }

        String appTag = MyApplication.appTag;
    }

    // Showing the Bluetooth settings popup
    public final void showBluetoothSettings() {
        // bluetoothMode is re-read from preferences before the dialog opens. GenericWorker(8)
        // receives the preferences and acts on the choice. The dialog tag is the same one the
        // options menu's settings dialog uses.
        Context settings = app;
        String appTag = MyApplication.appTag;
        SharedPreferences room = settings.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        bluetoothMode = room.getInt("eKey_BluetoothEnableMode", 0);
        Bundle data = new Bundle();
        data.putInt("DialogType", 0);
        BluetoothModeDialog keyName = new BluetoothModeDialog();
        keyName.setArguments(data);
        keyName.listener = new GenericWorker(8, this, room, false);
        keyName.show(this.getActivity().getSupportFragmentManager(), "bluetoothSettingDialog");
    }

    // Requests to enable location service
    public final void requestLocationPermission() {

        // Only one location request may be outstanding at a time.
        if (permissionRequesting) {
            return;
        }
        // This first handler only performs the services check. The second carries EKeyListCallback
        // as its data and passes 4, the same code that onActivityResult handles in case 4.
        MixedTaskHandler task = new MixedTaskHandler((byte) 0, 18);
        if (task.checkPlayServices(app, this)) {

            MixedTaskHandler taskHandler = new MixedTaskHandler((byte) 0, 18);
            taskHandler.data = new EKeyListCallback(this);
            permissionRequesting = true;
            taskHandler.requestLocationUpdates(getActivity(), app, 4);
        } else {
            // When the services check fails, only the GPS state is checked, and the type 3 alert
            // is shown when it is off. permissionRequesting stays false on this path.
            if (!((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                String appTag = MyApplication.appTag;
                showPermissionAlert(3);
            }
            String appTag = MyApplication.appTag;
        }
    }

    // Turns on Bluetooth if it is off
    public final void enableBluetooth() {
        // Turns Bluetooth on without a prompt when it is off. The change arrives later as a
        // STATE_CHANGED broadcast, which stateReceiver listens for. With no adapter it only shows
        // a toast, without the navigation isBluetoothEnabled performs.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(this.getContext(), this.getString(R.string.EKey_Bluetooth_Not_Supported), Toast.LENGTH_LONG).show();
        } else {
            if (bluetoothAdapter.isEnabled()) {
                String appTag = MyApplication.appTag;
            } else {
                String appTag = MyApplication.appTag;
                bluetoothAdapter.enable();
            }
        }
    }

    // Starts the scanning icon animation and the scan
    public final void startScan() {
        String appTag = MyApplication.appTag;
        // The checks run in order: location first, then the Bluetooth permission count on Android
        // 12 and above, then the adapter state.
        if (!isLocationEnabled()) {
            requestLocationPermission();

        } else {
            // Bluetooth permissions are still missing on Android 12 or above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && permissionsGranted < 3) {
                // permissionsGranted reaches 3 only when onCreateView finds all three permissions
                // granted or case 5 of onRequestPermissionsResult records a grant. Until then,
                // tapping scan does nothing.
                return;
            }
            boolean isEnabled = isBluetoothEnabled();
            boolean proceedToScan = true;
            if (isEnabled) {
                refreshIcon.setClickable(false);
                refreshWrapper.setBackgroundResource(R.color.ekey_scan_active);

                if (rotationAnimator == null) {
                    // A sweep from 0 to 720 degrees is two full turns per cycle. keyType 0 runs it
                    // in 1000 ms (two turns per second) and keyType 1 in 2000 ms. Infinite repeats
                    // with a linear interpolator give a steady spin.
                    rotationAnimator = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0f, 720f);

                    if (keyType == 0) {
                        rotationAnimator.setDuration((long) 1000);
                    } else {
                        rotationAnimator.setDuration((long) 2000);
                    }

                    rotationAnimator.setInterpolator(new LinearInterpolator());
                    rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    rotationAnimator.start();
                } else {
                    // A running, unpaused animator means a scan is already in progress, so a
                    // second tap does not start another.
                    if (rotationAnimator.isPaused()) {
                        rotationAnimator.resume();
                    } else {
                        proceedToScan = false;
                    }
                }

                refreshText.setVisibility(View.VISIBLE);
            }
            // With Bluetooth off, proceedToScan stays true, so handleSlotAction(0) still runs and
            // either turns Bluetooth on or shows the settings dialog.
            if (proceedToScan) {
                handleSlotAction(0, null, null);
            }
        }
    }

    // Pauses the rotating animation
    public final void stopScan() {
        // The animator is paused rather than cancelled, so the next startScan resumes it from its
        // current angle instead of creating a new one.
        if (rotationAnimator != null) {
            rotationAnimator.pause();
        }

        refreshText.setVisibility(View.INVISIBLE);
        refreshIcon.setClickable(true);
        refreshWrapper.setBackgroundResource(R.color.ekey_scan_idle);
    }

    // Executes an action depending on the ID of the slot
    public final void onSlotClicked(View view, int id) {

        // id is the slot position 0 to 3 and is mapped back to a priorityKeys index, the inverse
        // of loadPriorityKeys. With three keys, slot 3 becomes index 2. With two keys, slot 2
        // becomes index 1. With fewer than two keys, the index is always 0.
        int correctIndex;
        int keyListSize = priorityKeys.size();

        if (keyListSize >= 4) {
            correctIndex = id;
        } else if (keyListSize == 3) {
            correctIndex = id;
            if (id == 3) {
                correctIndex = 2;
            }
        } else if (keyListSize == 2) {
            correctIndex = id;
            if (id == 2) {
                correctIndex = 1;
            }
        } else {
            correctIndex = 0;
        }

        EKeyInfo key = (EKeyInfo) priorityKeys.get(correctIndex);
        int status = key.keyStatus;
        String tag = MyApplication.appTag;
        // Status 1 (in range) and 0 (unchecked) both allow opening. Status 2, a key missed in the
        // last scan, shows the default dialog. Other values do nothing.
        if (status == 1 || status == 0) {
            if (!pendingKeyAction) { // Proceed only if there is no pending key
                // The flag is set before the action starts, so taps made while Bluetooth is being
                // enabled or the request is in flight are ignored.
                pendingKeyAction = true;
                selectedKey = key;
                selectedView = view;

                handleSlotAction(1, view, key);
            }
        } else if (status == 2) {
            showDefaultKeyDialog();
        }
    }

    /**
     * DialogType 0 is the dialog shown when a key at status 2 is tapped.
     */
    public final void showDefaultKeyDialog() {
        ClassInfoDialog dialog = new ClassInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("DialogType", 0);
        dialog.setArguments(bundle);
        dialog.show(getActivity().getSupportFragmentManager(), null);
    }

    // Starts scanning (action 0) or opens the selected key (action 1) once Bluetooth is enabled
    public final void handleSlotAction(int actionType, View slotView, EKeyInfo key) {
        // bluetoothMode is re-read on every call, so a changed setting applies at once. With
        // Bluetooth off and a mode other than 0 or 1, nothing happens.
        boolean enableStatus = isBluetoothEnabled();
        Context settings = app;
        String tag = MyApplication.appTag;
        SharedPreferences room = settings.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        bluetoothMode = room.getInt("eKey_BluetoothEnableMode", 0);

        if (enableStatus) {
            if (actionType == 0) { // Start scanning process
                if (keyType == 0) {

                    // A non-zero result from startBleScan pauses the animation and, while
                    // scanActive is false, tries again after 2 seconds through DeferredAction code
                    // 0. Scan results are delivered to ListLoader(0).
                    int status = bleManager.startBleScan(new ListLoader(0, this));
                    if (status != 0) {
                        stopScan();
                        if (!scanActive) {

                            // Retry scan in 2 secs
                            new Handler(Looper.getMainLooper()).postDelayed(new DeferredAction(this, 0), 2000);
                        }
                    }

                } else { // VIANS only

                    // The same object from ByteArrayUtils.get is used as a BleManager for the task
                    // and as a BleConnection for connect, and both casts require that. TaggedTask
                    // 19 is posted on BleManager's handler with keyCallback, then the connection
                    // opens. bleConnected tells onDestroy to disconnect, and DeferredAction code 1
                    // follows after 2 seconds.
                    BleClient bleClient = ByteArrayUtils.get(this.app);
                    ListDispatcher keyCallback = this.keyCallback;

                    BleManager manager = (BleManager) bleClient;
                    BleManager.handler.post(new TaggedTask(19, manager, keyCallback));

                    bleClient = ByteArrayUtils.get(this.app);
                    ((BleConnection) bleClient).connect();
                    bleConnected = true;

                    new Handler(Looper.getMainLooper()).postDelayed(new DeferredAction(this, 1), 2000);
                }
            } else if (actionType == 1) {
                // A non-login screen first asks the server, using selectedKey.devSn that
                // onSlotClicked stored rather than the key argument. The login screen has no
                // server data loaded, so it unlocks directly according to keyType.
                if (!fromLogin) {
                    sendOpenRequest(this.selectedKey.devSn);
                } else {
                    if (keyType == 0) { // BLE
                        unlockKey(this.selectedKey);

                    } else { // VIANS
                        unlockSecureKey(this.selectedKey);
                    }
                }
            }
        } else if (!enableStatus && bluetoothMode == 1) {
            // Mode 1 turns Bluetooth on now and remembers what to do once it is on:
            // pendingBluetoothSetup for a scan, pendingSettingsDialog for an open. The selection
            // is stored only when no action is pending, so the first tapped key is kept.
            enableBluetooth();

            if (actionType == 0) {
                pendingBluetoothSetup = true;
            } else if (actionType == 1) {
                if (!pendingKeyAction) {
                    pendingKeyAction = true;
                    selectedKey = key;
                    selectedView = slotView;
                }
                pendingSettingsDialog = true;
            }

        } else if (!enableStatus && bluetoothMode == 0) {

            // Mode 0 records the same flags and asks the user through the dialog. For an open,
            // onSlotClicked has already stored the selection.
            if (actionType == 0) {
                pendingBluetoothSetup = true;
            } else if (actionType == 1) {
                pendingSettingsDialog = true;
            }
            showBluetoothSettings();
        }
    }

    // VIANS only, opens the given key
    public final void unlockSecureKey(EKeyInfo key) {
        // ResponseListener.init runs before encodeKey. encodeKey combines groupId, filled in by
        // fillPriorityKeys or updateKeyStatus, with devSn. The shared AppActionHandler connects to
        // devMac and reports to operationCallback.
        showIdleIcon(selectedView);
        ResponseListener.init();

        String deviceGroup = ResponseListener.encodeKey(key.groupId, key.devSn);
        String tag = MyApplication.appTag;
        AppActionHandler paymentHandler = AppActionHandler.getInstance();
        paymentHandler.connectAndObserve(key.devMac, deviceGroup, this.operationCallback);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the location request and code 5 the BLUETOOTH_PERMISSIONS request. Cases 2 and
        // 3 change no state.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String appTag = MyApplication.appTag;
                } else {
                    // On a denial, the alert is shown again only when fine location is denied but
                    // coarse location is granted.
                    if(PermissionCompat.checkSelfPermission(app, Manifest.permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED &&
                            PermissionCompat.checkSelfPermission(app, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                        showPermissionAlert(1);
                    }
                }
                break;
            }

            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String appTag = MyApplication.appTag;
                }
                break;
            }

            case 3: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String appTag = MyApplication.appTag;
                } else {
                    String appTag = MyApplication.appTag;
                }
                break;
            }

            case 5: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only the first result is checked, and the count is taken from the array
                    // length. That is 3 for BLUETOOTH_PERMISSIONS, which meets startScan's check,
                    // and maybeStartScan then starts a scan if the bar is visible.
                    permissionsGranted = grantResults.length;
                    maybeStartScan();
                }
                break;
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // Code 3 is answered by checking GPS directly, and code 4 by the result code. A failure in
        // either case clears permissionRequesting and leaves the screen.
        switch (requestCode) {
            case 3:
                if (isLocationEnabled()) {
                    reloadState();
                } else {
                    permissionRequesting = false;
                    FragmentActivity activity = this.getActivity();
                    activity.getSupportFragmentManager().popBackStack();
                }
                break;
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    reloadState();
                } else {
                    permissionRequesting = false;
                    getActivity().getSupportFragmentManager().popBackStack();
                    String appTag = MyApplication.appTag;
                }
                break;
        }

    }

    @Override
    public final void onClick(View view) {
        // The four slot gif ids map to the slot positions 0 to 3 that bindSlot uses, and the scan
        // button maps to startScan.
        if (view.getId() == R.id.layout_key_1) {
            onSlotClicked(view, 0);
        } else if (view.getId() == R.id.layout_key_2) {
            onSlotClicked(view, 1);
        } else if (view.getId() == R.id.layout_key_3) {
            onSlotClicked(view, 2);
        } else if (view.getId() == R.id.layout_key_4) {
            onSlotClicked(view, 3);
        } else if (view.getId() == R.id.btn_scan) {
            startScan();
        }
    }

    public final void reloadState() {

        String appTag = MyApplication.appTag;

        // Runs once location is available. It clears the request guard, re-reads the Bluetooth
        // mode and starts a scan.
        permissionRequesting = false;

        SharedPreferences settings = app
                .getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        bluetoothMode = settings.getInt("eKey_BluetoothEnableMode", 0);


        // These branches together reduce to fromLogin || serverLoaded. The only case that skips
        // the scan is a non-login screen before onViewCreated has queued the key list request.
        if (!fromLogin && serverLoaded) {
            startScan();
        } else if (fromLogin) {
            startScan();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a Bluetooth adapter, the else branch shows a toast and leaves the screen.
        if ((BluetoothAdapter.getDefaultAdapter() != null)) {

            String appTag = MyApplication.appTag;
            SharedPreferences settings = app
                    .getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
            bluetoothMode = settings.getInt("eKey_BluetoothEnableMode", 0);

            boolean proceedToScan = true;
            boolean enableStatus = isBluetoothEnabled();

            // In mode 0 with Bluetooth off, the dialog is shown only when GPS is on, because
            // otherwise the location request from onCreateView comes first. pendingBluetoothCheck
            // is set either way, and proceedToScan = false stops the non-login scan below.
            if (bluetoothMode == 0 && !enableStatus) {
                if (isLocationEnabled()) {
                    showBluetoothSettings();
                    proceedToScan = false;
                }
                pendingBluetoothCheck = true;
            } else if (bluetoothMode == 1 && !enableStatus) {
                pendingBluetoothSetup = true;
                enableBluetooth();
            } else if (enableStatus && fromLogin) {
                // A login screen with Bluetooth on scans right away. A non-login screen waits for
                // server data, handled below.
                maybeStartScan();
            }

            // On the first non-login view, serverLoaded is set before the request is queued, so a
            // recreated view skips the request and scans instead. The key list response goes to
            // EKeyListCallback, and an error goes to AppCallbackDispatcher(18).
            if (!fromLogin && !serverLoaded) {
                serverLoaded = true;

                // Send JSON request to obtain student's key information
                String sessionId = MyApplication.getSessionId(accountId, app);

                JSONObject initialized = apiClient.buildUserEkeyRequest(studentInfo.studentId, sessionId);
                initialized.toString();
                JSONObject encrypted = requestEncrypter.encrypt(initialized.toString());
                String url = StringUtils.appendPath(new StringBuilder(), serverInfo.baseUrl, "eclassappapi/index.php");

                JsonRequest request = new JsonRequest(url, encrypted, new EKeyListCallback(this), new AppCallbackDispatcher(18, this), 0);
                request.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0f);
                StringUtils.addRequest(app, request);

            } else if (!fromLogin && serverLoaded) {
                // A later non-login view scans directly when the Bluetooth dialog was not shown
                // and GPS is on.
                if (proceedToScan) {
                    if (isLocationEnabled()) {
                        startScan();
                    }
                }
            }

        } else {
            Toast.makeText(this.getContext(), this.getString(R.string.EKey_Bluetooth_Not_Supported), Toast.LENGTH_LONG).show();
            this.getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both ids stay 0 and fromLogin stays false.
        if (getArguments() != null) {
            accountId = getArguments().getInt("AppAccountID");
            studentId = getArguments().getInt("AppStudentID");
            fromLogin = getArguments().getBoolean("IsFromLogin", false);
        }

        setHasOptionsMenu(true);

        // Registered here, before the view exists, through CompatUtil on API 34 and above and
        // directly below that. onDestroy undoes the registration.
        IntentFilter filter = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            CompatUtil.registerReceiverOnFragment(requireActivity(), this.stateReceiver, filter);
        } else {
            this.requireActivity().registerReceiver(this.stateReceiver, filter);
        }

        app = (MyApplication) getActivity().getApplicationContext();
        ApiClient requestEncrypter = new ApiClient(app.getAesKey());

        this.requestEncrypter = requestEncrypter;

        // Database
        keyDb = new StudentDatabase(getActivity(), 1);
        accountStore = new AccountDao(app);
        studentStore = new StudentInfoDao(app);

        apiClient = new ApiRequests(15);

        serverLoaded = false;
        // The ekey table is emptied, so until the server answers, the queries in onCreateView find
        // no rows. Student, account and school are then loaded by id, with the school chosen by
        // account.destination.
        if (!fromLogin) {
            // Clear all existing keys in database
            String keyName = keyDb.keyName;
            keyDb.openDatabase();
            keyDb.database.execSQL("DELETE FROM ekey");
            StudentDatabase.releaseDatabase();

            studentInfo = studentStore.getStudentByStudentId(studentId);
            account = accountStore.getAccount(accountId);
            serverInfo = accountStore.getSchoolByCode(account.destination);

            String keyStr = new StudentDatabase(app, 3)
                    .getSchoolFlagValue(account.destination, "eKey_VIANS");

            // A missing school flag gives keyType 0. The value is stored under "eKey_KeyType" so
            // that the login branch below can read it without account data.
            keyType = keyStr != null ? Integer.parseInt(keyStr) : 0;

            Context settings = app;
            String appTag = MyApplication.appTag;
            SharedPreferences.Editor bluetoothEnableMode = settings.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
            bluetoothEnableMode.putInt("eKey_KeyType", keyType);
            bluetoothEnableMode.apply();

        } else {
            Context settings = app;
            String appTag = MyApplication.appTag;
            SharedPreferences cache = settings.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
            // The login path loads no account data and takes the last stored keyType, 0 if none
            // was stored.
            keyType = cache.getInt("eKey_KeyType", 0);

        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Binds every view this fragment uses and creates the key lists, so methods that touch the
        // lists or slots need this to have run first.
        rootView = inflater.inflate(R.layout.fragment_ekey, container, false);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.layout_empty_state);
        keyHeader = (RelativeLayout) rootView.findViewById(R.id.layout_header_body);
        listContainer = (RelativeLayout) rootView.findViewById(R.id.layout_list); // used to adjust height
        recyclerView = (RecyclerView) rootView.findViewById(R.id.r_view);
        spinnerBar = (ProgressBar) rootView.findViewById(R.id.spinner_bar);

        // Slot 1
        btIcon1 = (ImageView) rootView.findViewById(R.id.btn_icon_1);
        gif1 = (GifImageView) rootView.findViewById(R.id.layout_key_1);
        keyName1 = (TextView) rootView.findViewById(R.id.text_doorName_1);
        gif1.setVisibility(View.VISIBLE);

        // Slot 2
        btIcon2 = (ImageView) rootView.findViewById(R.id.btn_icon_2);
        gif2 = (GifImageView) rootView.findViewById(R.id.layout_key_2);
        keyName2 = (TextView) rootView.findViewById(R.id.text_doorName_2);

        // Slot 3
        btIcon3 = (ImageView) rootView.findViewById(R.id.btn_icon_3);
        gif3 = (GifImageView) rootView.findViewById(R.id.layout_key_3);
        keyName3 = (TextView) rootView.findViewById(R.id.text_doorName_3);

        // Slot 4
        btIcon4 = (ImageView) rootView.findViewById(R.id.btn_icon_4);
        gif4 = (GifImageView) rootView.findViewById(R.id.layout_key_4);
        keyName4 = (TextView) rootView.findViewById(R.id.text_doorName_4);

        refreshWrapper = (RelativeLayout) rootView.findViewById(R.id.layout_scanning);
        refreshText = (TextView) rootView.findViewById(R.id.text_scanning);
        refreshIcon = (ImageView) rootView.findViewById(R.id.btn_scan);

        // The order of additions defines the slot indices 0 to 3 used by every slot method.
        slotLayouts = new ArrayList();
        slotLayouts.add((RelativeLayout) rootView.findViewById(R.id.layout_slot_1));
        slotLayouts.add((RelativeLayout) rootView.findViewById(R.id.layout_slot_2));
        slotLayouts.add((RelativeLayout) rootView.findViewById(R.id.layout_slot_3));
        slotLayouts.add((RelativeLayout) rootView.findViewById(R.id.layout_slot_4));

        // The lists are created afresh on each view creation and refilled from the table below.
        allKeys = new ArrayList();
        priorityKeys = new ArrayList();
        rotationAnimator = null;
        pendingSlots = new ArrayList();

        String appTag = MyApplication.appTag;
        if (!fromLogin) {
            // Load keys from local database
            loadPriorityKeys();
            loadOtherKeys();

            // When both lists are empty, serverLoaded decides the display. If it is set, the empty
            // state shows. If not, a spinner shows while the server request is pending, with the
            // scan bar hidden.
            if (priorityKeys.size() == 0 && allKeys.size() == 0 && serverLoaded) {
                showEmptyState();
            } else if (priorityKeys.size() == 0 && allKeys.size() == 0 && !serverLoaded) {

                spinnerBar.setVisibility(View.VISIBLE);
                refreshWrapper.setVisibility(View.GONE);
            }

            // With no priority keys, the header and first slot are hidden until showKeyHeader or
            // showVisibleSlots brings them back.
            if (priorityKeys.size() == 0) {
                keyHeader.setVisibility(View.GONE);
                ((RelativeLayout) slotLayouts.get(0)).setVisibility(View.GONE);
                keyName1.setVisibility(View.GONE);
            }

        } else {

            allKeys.clear();
            ArrayList keys = allKeys;
            StudentDatabase db = keyDb;
            String keyName = db.keyName;
            db.openDatabase();
            ArrayList eKeyItem = new ArrayList();
            // The login screen lists only rows whose Time contains "all", sorted by room. SQLite's
            // LIKE ignores ASCII case. All of them go into the list, and the header stays hidden.
            String sql = "SELECT * FROM ekey WHERE Time LIKE '%all%' ORDER BY Room ASC";
            Cursor pos = db.database.rawQuery(sql, null);
            if (pos.moveToFirst()) {
                do {
                    pos.getInt(pos.getColumnIndex("AppEKeyID"));
                    String devSn = pos.getString(pos.getColumnIndex("DevSn"));
                    String devMac = pos.getString(pos.getColumnIndex("DevMac"));
                    int devType = pos.getInt(pos.getColumnIndex("DevType"));
                    String eKey = StringUtils.readString(pos, "EKey");
                    String devMacAddress = pos.getString(pos.getColumnIndex("DevMacAddress"));
                    int priority = pos.getInt(pos.getColumnIndex("Priority"));
                    String room = StringUtils.readString(pos, "Room");
                    String time = StringUtils.readString(pos, "Time");
                    int keyStatus = pos.getInt(pos.getColumnIndex("KeyStatus"));
                    int keyModel = pos.getInt(pos.getColumnIndex("KeyModel"));
                    EKeyInfo eKeyInfo = new EKeyInfo(devSn, devMac, devType, eKey, room, time, keyStatus, keyModel, devMacAddress, priority);
                    eKeyItem.add(eKeyInfo);
                } while (pos.moveToNext());
            }

            pos.close();
            StudentDatabase.releaseDatabase();
            keys.addAll(eKeyItem);

            keyHeader.setVisibility(View.GONE);
            ((RelativeLayout) slotLayouts.get(0)).setVisibility(View.GONE);
            keyName1.setVisibility(View.GONE);

            if (allKeys.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            }

            // The scan bar is hidden when Bluetooth is off. With no adapter at all,
            // isBluetoothEnabled also pops the back stack.
            if (!isBluetoothEnabled()) {
                refreshWrapper.setVisibility(View.GONE);
            }
        }

        pendingKeyAction = false;
        scanActive = false;

        // The adapter shares the allKeys list. Edit mode is on only when serverLoaded was already
        // true, which happens when the view is recreated.
        adapter = new KeyListAdapter();
        adapter.items = allKeys;
        if (serverLoaded) {
            adapter.editMode = true;
        }
        adapter.fragment = this;

        recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.setAdapter(adapter);

        gif1.setOnClickListener(this);
        gif2.setOnClickListener(this);
        gif3.setOnClickListener(this);
        gif4.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);

        toolbar.setTitle(getString(R.string.ekey_title));
        // The host must be a ToolbarActivity. The up icon is a menu icon on the normal screen and
        // a close icon when opened from login.
        ToolbarActivity activity = (ToolbarActivity) getActivity();
        activity.setSupportActionBar(toolbar);

        ActionBar actionBar = activity.getSupportActionBar();

        if (!fromLogin) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white);
        } else {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white);
        }
        actionBar.setHomeButtonEnabled(true);

        // Ask user for location permission
        if (PermissionCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // The type 1 alert's OK button is handled by PermissionRequestListener. A denied
            // result comes back through case 1 of onRequestPermissionsResult.
            showPermissionAlert(1);
        }

        // Ask for BLUETOOTH_SCAN, BLUETOOTH_ADVERTISE and BLUETOOTH_CONNECT on Android 12 or above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The count is reset, then all three permissions are checked. If any is missing, all
            // three are requested under code 5. Otherwise the count becomes 3, which startScan
            // requires.
            permissionsGranted = 0;
            if (PermissionCompat.checkSelfPermission(app, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED
                    || PermissionCompat.checkSelfPermission(app, Manifest.permission.BLUETOOTH_ADVERTISE) != PackageManager.PERMISSION_GRANTED
                    || PermissionCompat.checkSelfPermission(app, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED
            ) {
                this.requestPermissions(BLUETOOTH_PERMISSIONS, 5);

            } else {
                permissionsGranted = 3;

            }
        }

        if (keyType == 0) { // BLE

            FragmentActivity fragmentActivity = this.getActivity();
            // The shared dispatcher is created once as TaggedDispatcher(18, false). Its payload is
            // set to the current activity on every creation, and it is kept as bleManager.
            if (TaggedDispatcher.instance == null) {
                TaggedDispatcher.instance = new TaggedDispatcher(18, false);
            }

            TaggedDispatcher dispatcher = TaggedDispatcher.instance;
            dispatcher.payload = fragmentActivity;
            this.bleManager = dispatcher;
        }

        if (!isLocationEnabled()) {
            // With GPS off, a location request starts now, and its answer arrives in
            // onActivityResult.
            requestLocationPermission();
        }

        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        requireActivity().unregisterReceiver(this.stateReceiver);
        String appTag = MyApplication.appTag;

        // keyCallback is a final field assigned at construction, so this block always runs. The
        // observer is removed, an open keyType 1 connection is closed, and DeferredAction code 5
        // follows after one second when pendingDisconnect is set.
        if (this.keyCallback != null) {
            AppActionHandler.getInstance().unregisterObserver(this.operationCallback);

            if (this.bleConnected) {
                BleClient bleClient = ByteArrayUtils.get(this.app);
                ((BleConnection) bleClient).disconnect();
                if (this.pendingDisconnect) {
                    new Handler(Looper.getMainLooper()).postDelayed(new DeferredAction(this, 5), 1000);
                }
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The normal screen toggles the host's drawer, so the host must be a MainActivity. The
            // login screen pops itself off the back stack.
            if (!this.fromLogin) {
                FragmentActivity fragmentActivity = this.getActivity();
                ((MainActivity) fragmentActivity).closeDrawer();
            } else {
                FragmentManager fragmentManager = this.getFragmentManager();
                fragmentManager.popBackStack();
            }

            return true;
        } else if (id == R.id.setting) {

            // DialogType 1 opens the settings dialog with VoidErrorListener(9), under the same tag
            // that showBluetoothSettings uses.
            Bundle bundle = new Bundle();
            bundle.putInt("DialogType", 1);
            BluetoothModeDialog dialog = new BluetoothModeDialog();
            dialog.listener = new VoidErrorListener(9);
            dialog.setArguments(bundle);
            dialog.show(this.getActivity().getSupportFragmentManager(), "bluetoothSettingDialog");
            return true;
        } else if (id == R.id.ekey_history) {
            // The history and my-key screens replace frameContainer and are added to the back
            // stack, so Back returns here. Both receive the account and student ids.
            Fragment recordFragment = new RecordPagerFragment();
            Bundle info = new Bundle();
            info.putInt("AppAccountID", this.accountId);
            info.putInt("AppStudentID", this.studentId);
            recordFragment.setArguments(info);
            FragmentManager supportFragmentManager = this.getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.replace(R.id.frameContainer, recordFragment, "eKeyRecordFragment");
            transaction.addToBackStack(null);
            transaction.commit();
            return true;
        } else if (id != R.id.ekey_my_key) {
            return super.onOptionsItemSelected(item);
        } else {
            Bundle args = new Bundle();
            args.putInt("AppAccountID", this.accountId);
            args.putInt("AppStudentID", this.studentId);
            EKeyPeriodFragment fragment = new EKeyPeriodFragment();
            fragment.setArguments(args);
            FragmentManager supportFragmentManager = this.getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.replace(R.id.frameContainer, fragment, "EKeyMyKeyFragment");
            transaction.addToBackStack(null);
            transaction.commit();
            return true;
        }
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated only on the normal screen, so the settings, history and my-key
        // items exist only there.
        if (!fromLogin) {
            inflater.inflate(R.menu.menu_ekey, menu);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Marks drawer item 24 on the host, which must be a MainActivity on the normal screen.
        if (!fromLogin) {
            ((MainActivity) this.getActivity()).checkMenuItem(24);
        }
    }
}
