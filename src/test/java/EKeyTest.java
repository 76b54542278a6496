/*
 * Robolectric tests of the eKey door keys, the temperature and rapid test declarations, and the
 * app's handling of lock replies. device() runs before each test: it clears static lock SDK
 * holders, grants permissions, turns on location and Bluetooth, and attaches EKeyServer with its
 * data file to the shared server. Door tests bind BluetoothLeService through lockNearby, install a
 * DoorLock that advertises, and read the outcome from the lock's opened and refused counts and the
 * server's unlocks list. The last tests hand a framed reply straight to GattEventReceiver and read
 * what BleController.onSetBatteryLevel receives.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import java.io.FileOutputStream;
import android.net.ConnectivityManager;
import com.ralravik.eclassstudent.main.MainActivity;
import org.robolectric.shadows.ShadowDialog;
import android.location.LocationManager;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.ekey.BluetoothModeDialog;
import app.ekey.ClassInfoDialog;
import com.lockis.sdk.bluetooth.BluetoothLeService;
import com.ralravik.eclassstudent.R;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONObject;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** eKey door keys and the temperature / rapid test declaration, on the school stand-in's eKey requests (EKeyServer). */
public class EKeyTest extends AppTest {
    /**
     * Set anew in device() before each test, with the server's eKey data, unlocks and records.
     */
    EKeyServer ekey;

    /** A phone with Bluetooth and location on, the app allowed to use them. */
    @Before
    public void device() throws Exception {
        // The lock SDK's scan and operation holders outlive an app start in this process.
        ble.ScanSession.callback = null;
        ble.BleManager.getInstance().context = null;
        // A callback left by an earlier test would otherwise still be called.
        app.ble3.BleController.onSetBatteryLevel = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.CAMERA);
        // The gps provider is turned on, with location permission granted above.
        shadowOf((LocationManager) app.getSystemService("location")).setProviderEnabled("gps", true);
        BluetoothAdapter.getDefaultAdapter().enable();
        // The device must report Bluetooth LE as a system feature before the eKey screens scan.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", true);
        ekey = EKeyServer.attach(server, "stubs/server/ekey-data.json");
    }

    String text(String id) {
        return ((TextView) find(id)).getText().toString();
    }

    @Test
    public void eKeyListsTheStudentsKeys() throws Exception {
        login();
        openDrawerItem("eKey");
        assertEquals("Room 101", text("text_doorName_1"));
        assertEquals("Science lab", text("text_doorName_3"));
        // The third slot is shown as well as filled.
        assertEquals(View.VISIBLE, find("layout_slot_3").getVisibility());
    }

    @Test
    public void declaredTemperatureAndRapidTestAppearInTheRecordsList() throws Exception {
        login();
        openDrawerItem("Rapid antigen tests");
        // Opens a new declaration form.
        shadowOf(current).clickMenuItem(R.id.add_record);
        settle();
        step("type:edit_temperature=36.8");
        step("tap:rat_section");
        // Picks the first answer of the rapid test choices.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // A photo taken with the camera app is attached and goes with the declaration.
        ComponentName camera = new ComponentName("camera", "camera.Shoot");
        shadowOf(current.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter shoot = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        shoot.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers an activity answering ACTION_IMAGE_CAPTURE in the default category, so the app
        // finds a camera app to start.
        shadowOf(current.getPackageManager()).addIntentFilterForActivity(camera, shoot);
        step("tap:rat_photo");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent shot = shadowOf(current).getNextStartedActivity();
        // The app keeps the photo's path in its preferences; the PNG is written there before the
        // camera result comes back.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(current.getSharedPreferences("MyPrefsFile", 0).getString("NewApplyTemperatureFragment_PhotoPath", "")));
        // null data: the app reads the file at the path it kept.
        shadowOf(current).receiveResult(shot, Activity.RESULT_OK, null);
        settle();
        step("tap:submit_btn");
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your temperature record has been submitted.", shadowOf(result).getMessage());
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The server stores RapidStatus 2 and the one photo with the record.
        assertEquals(2, ekey.records.get("DEMO/1001").getJSONObject(0).getInt("RapidStatus"));
        assertEquals(1, ekey.records.get("DEMO/1001").getJSONObject(0).getJSONArray("ImageData").length());
        assertNotNull(byText(current.getWindow().getDecorView(), "36.8"));
    }

    @Test
    public void bodyTemperatureAloneIsSubmittedOnceConfirmed() throws Exception {
        // Turns the rapid test module off for the account, so only the temperature is declared.
        server.school("DEMO").getJSONArray("accounts").getJSONObject(0).getJSONObject("modules").put("RapidAntigenTests", 0);
        login();
        openDrawerItem("Body temperature");
        menu("add_record");
        step("type:edit_temperature=37.2");
        step("tap:submit_btn");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("37.2", ekey.records.get("DEMO/1001").getJSONObject(0).getString("TemperatureValue"));
    }

    @Test
    public void aListedTemperatureRecordOpensItsForm() throws Exception {
        server.school("DEMO").getJSONArray("accounts").getJSONObject(0).getJSONObject("modules").put("RapidAntigenTests", 0);
        // A record from yesterday with CanEdit 0.
        ekey.records.put("DEMO/1001", new org.json.JSONArray().put(new JSONObject().put("RecordID", 5).put("Date", java.time.LocalDate.now().minusDays(1).toString())
                .put("Time", "08:00").put("TemperatureValue", "36.6").put("CanEdit", 0)));
        login();
        openDrawerItem("Body temperature");
        View row = byText(current.getWindow().getDecorView(), "36.6");
        while (!(row.getParent() instanceof android.widget.ListView)) row = (View) row.getParent();
        android.widget.ListView list = (android.widget.ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        settle();
        // The form opens filled with the record's temperature.
        assertEquals("36.6", text("edit_temperature"));
    }

    /** The menu entry of the screen shown, as a tap on it does. */
    void menu(String id) throws Exception {
        // Resolves the menu id by its name; an unknown name gives 0.
        shadowOf(current).clickMenuItem(current.getResources().getIdentifier(id, "id", current.getPackageName()));
        settle();
    }

    @SuppressWarnings("unchecked")
    <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : ((FragmentActivity) current).getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return (T) f;
        return null;
    }

    int bluetoothMode() {
        // -1 when no mode has been kept yet.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0).getInt("eKey_BluetoothEnableMode", -1);
    }

    @Test
    public void expiredKeyIsRefusedWithItsRoomAndTime() throws Exception {
        login();
        openDrawerItem("eKey");
        step("tap:layout_key_3");
        View info = fragment(ClassInfoDialog.class).getView();
        assertEquals("Science lab", ((TextView) info.findViewById(R.id.LocationText)).getText().toString());
        // The key's valid period, which ends in the past, is shown with its room.
        assertEquals("2020-09-01 08:00 - 2021-07-31 18:00", ((TextView) info.findViewById(R.id.TimeText)).getText().toString());
        // An expired key reports no unlock to the server.
        assertTrue(ekey.unlocks.isEmpty());
    }

    @Test
    public void bluetoothModeIsKeptFromTheMenu() throws Exception {
        login();
        openDrawerItem("eKey");
        menu("setting");
        fragment(BluetoothModeDialog.class).getView().findViewById(R.id.EnableLayout).performClick();
        // The EnableLayout choice is kept as mode 1.
        assertEquals(1, bluetoothMode());
    }

    @Test
    public void bluetoothOffAsksFirstThenTurnsItselfOnInTheModeChosen() throws Exception {
        login();
        BluetoothAdapter.getDefaultAdapter().disable();
        openDrawerItem("eKey");
        View dialog = fragment(BluetoothModeDialog.class).getView();
        // The checkbox and then the confirm button keep mode 1 and turn Bluetooth on.
        dialog.findViewById(R.id.EnabledCheckBox).performClick();
        dialog.findViewById(R.id.ConfirmButton).performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(1, bluetoothMode());
        BluetoothAdapter.getDefaultAdapter().disable();
        openDrawerItem("Home");
        openDrawerItem("eKey");
        // With mode 1 kept, opening eKey again turns Bluetooth back on without asking.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    @Test
    public void accessRecordsListTheMonthsUnlocks() throws Exception {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        ekey.unlocks.add(new JSONObject().put("UserID", 1001).put("DevSn", "1000000001").put("UnlockStatus", 2).put("UnlockTime", now));
        login();
        openDrawerItem("eKey");
        menu("ekey_history");
        assertNotNull(byText(current.getWindow().getDecorView(), "Room 101"));
        // Characters 11 to 16 of "yyyy-MM-dd HH:mm:ss" are HH:mm, so 14:05:09 is shown as 14:05.
        assertNotNull(byText(current.getWindow().getDecorView(), now.substring(11, 16)));
    }

    @Test
    public void myKeysListTheRoomsAndTheirPeriods() throws Exception {
        login();
        openDrawerItem("eKey");
        menu("ekey_my_key");
        assertEquals("1/F", text("lesson_detail_location"));
        RecyclerView rooms = (RecyclerView) find("period_list");
        // The key's room has two periods.
        assertEquals(2, rooms.getAdapter().getItemCount());
    }

    /** The system binds the door-lock SDK's service, and the lock of key 1000000001 is near, holding the given key. */
    DoorLock lockNearby(String key) throws Exception {
        // The lock of key 1000000001 uses the address AA:BB:CC:00:00:01.
        return lockNearby("1000000001", "AA:BB:CC:00:00:01", key);
    }

    DoorLock lockNearby(String serial, String mac, String key) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Binding the SDK's service delivers the binder of a service set up here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), Robolectric.setupService(BluetoothLeService.class).onBind(null));
        return DoorLock.install(serial, mac, key);
    }

    @Test
    public void validKeyOpensTheDoorAndTheUnlockIsReported() throws Exception {
        DoorLock lock = lockNearby("00112233445566778899AABBCCDDEEFF");
        login();
        openDrawerItem("eKey");
        lock.advertise();
        settle();
        step("tap:layout_key_1");
        assertEquals(1, lock.opened);
        assertEquals("1000000001", ekey.unlocks.get(0).getString("DevSn"));
        assertEquals(2, ekey.unlocks.get(0).getInt("UnlockStatus"));
        // The lock's battery level is reported as Electricity.
        assertEquals(lock.battery, ekey.unlocks.get(0).getInt("Electricity"));
    }

    @Test
    public void withMoreThanFourKeysTheSecondSlotOpensTheSecondKey() throws Exception {
        JSONArray keys = ekey.data.getJSONObject("DEMO").getJSONObject("1001").getJSONArray("PriorityEKey");
        for (int i = 2; i <= 5; i++) {
            // Copies key 0 with the serial, address, room and priority of i, so i = 2 gives
            // 1000000003, AA:BB:CC:00:00:03, "Room 102" and priority 2.
            keys.put(new JSONObject(keys.getJSONObject(0).toString()).put("DevSn", "100000000" + (i + 1)).put("DevMac", "AA:BB:CC:00:00:0" + (i + 1)).put("Title", "Room 10" + i).put("Priority", i));
        }
        // The lock of the copy made for i = 2.
        DoorLock lock = lockNearby("1000000003", "AA:BB:CC:00:00:03", "00112233445566778899AABBCCDDEEFF");
        login();
        openDrawerItem("eKey");
        lock.advertise();
        settle();
        step("tap:layout_key_2");
        assertEquals(1, lock.opened);
    }

    @Test
    public void keysOfTheLastSessionOpenTheDoorFromTheLoginScreenOffline() throws Exception {
        DoorLock lock = lockNearby("00112233445566778899AABBCCDDEEFF");
        login();
        openDrawerItem("eKey");
        MainActivity.logout((MainActivity) current);
        settle();
        server.stop();
        // With the server stopped and no active network, the login has to work offline.
        shadowOf((ConnectivityManager) current.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        step("type:accountIdInput=s1001");
        step("type:passwordInput=apple123");
        step("tap:submitButton");
        // The prompt the login shows offers to open the door keys.
        ShadowDialog.getLatestDialog().findViewById(R.id.ekey_prompt_open).performClick();
        settle();
        lock.advertise();
        settle();
        ((RecyclerView) find("r_view")).getChildAt(0).performClick();
        settle();
        assertEquals(1, lock.opened);
    }

    @Test
    public void aLockAcceptingSubCommandTwoOfTypeFourReportsSuccess() throws Exception {
        int[] code = {-1};
        app.ble3.BleController.onSetBatteryLevel = (c, data) -> code[0] = c;
        // resetState clears what an earlier reply left in the controller.
        app.ble3.BleController.resetState();
        // A frame of type 4 with payload {0} and sub-command 2.
        byte[] reply = app.ble3.FrameCodec.wrapCommand(4, new byte[]{0}, 2);
        new app.ble3.GattEventReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("com.intelligoo.doormaster.ACTION_DATA_CALLBACK").putExtra("com.intelligoo.doormaster.EXTRA_DATA", reply));
        // Idling the main looper runs the callback the receiver posts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The listener gets code 0 for the accepted command.
        assertEquals(0, code[0]);
    }

    @Test
    public void theLastLogPageOfTypeFourHandsTheCollectedLogToTheListener() throws Exception {
        android.os.Bundle[] got = {null};
        app.ble3.BleController.onSetBatteryLevel = (c, data) -> got[0] = data;
        app.ble3.BleController.resetState();
        app.ble3.DeviceProtocol.logBuffer.setLength(0);
        // The last log page of type 4, sub-command 1.
        byte[] reply = app.ble3.FrameCodec.wrapCommand(4, new byte[]{0, 1, 1, 0x0A, 0x0B, 0x0C, 0x0D}, 1);
        new app.ble3.GattEventReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("com.intelligoo.doormaster.ACTION_DATA_CALLBACK").putExtra("com.intelligoo.doormaster.EXTRA_DATA", reply));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The log is handed over as hex text of the collected bytes.
        assertEquals("0A0B0C0D", got[0].getString("com.intelligoo.sdk.ConstantsUtils.LOG_DATA"));
        // The collected log is emptied once it is handed over.
        assertEquals(0, app.ble3.DeviceProtocol.logBuffer.length());
    }

    @Test
    public void doorNotFoundIsOutOfRangeAndAWrongKeyIsRefusedAndReported() throws Exception {
        // The lock nearby holds a different key from the one the app sends.
        DoorLock lock = lockNearby("FFEEDDCCBBAA99887766554433221100");
        login();
        openDrawerItem("eKey");
        lock.advertise();
        settle();
        step("tap:layout_key_3");
        // Key 3's door is not nearby, so the dialog has type 0.
        assertEquals(0, fragment(ClassInfoDialog.class).getArguments().getInt("DialogType"));
        assertNotNull(byText(fragment(ClassInfoDialog.class).getView(), "The door was not found."));
        // A door not found reports no unlock.
        assertTrue(ekey.unlocks.isEmpty());
        fragment(ClassInfoDialog.class).dismiss();
        step("tap:layout_key_1");
        assertEquals(1, lock.refused);
        // The refused attempt is reported with UnlockStatus 3, where an opened door gives 2.
        assertEquals(3, ekey.unlocks.get(0).getInt("UnlockStatus"));
        // A door found but refused gives dialog type 2.
        assertEquals(2, fragment(ClassInfoDialog.class).getArguments().getInt("DialogType"));
        assertNotNull(byText(fragment(ClassInfoDialog.class).getView(), "The door could not be opened. Please try again."));
    }
}
