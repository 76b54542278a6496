package app.ble3;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lockis.sdk.bluetooth.BluetoothLeService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

/**
 * The one running door-lock operation: its state (the operation code, then the command it waits
 * for), the lock's characteristics, the bound service and the callback that takes its result.
 */
public final class BleController {
    public static int state;
    public static int charType;
    public static BluetoothGattCharacteristic notifyChar;
    public static BluetoothGattCharacteristic writeChar;
    public static BluetoothLeService bleService;
    public static FragmentActivity fragmentManager;
    public static Context context;
    public static DeviceInfo device;
    public static Timer timer;
    /** The callback of the running operation. */
    public static ResultCallback onSetBatteryLevel;
    public static int rssiCount;
    public static int rssiSum;
    public static final Handler uiHandler = new Handler(Looper.getMainLooper());
    public static final ArrayList<String> fingerprints = new ArrayList<>();
    public static final ArrayList<HashMap<String, Object>> cardRecords = new ArrayList<>();
    static final GattEventReceiver receiver = new GattEventReceiver();
    static final BleServiceConnection connection = new BleServiceConnection();
    private static boolean serviceBound;

    /** Binds the lock service for the operation; BleServiceConnection connects to the device. */
    public static int start(FragmentActivity activity, int operation, ResultCallback callback) {
        if (onSetBatteryLevel != null) return -113;
        state = operation;
        onSetBatteryLevel = callback;
        fragmentManager = activity;
        context = activity.getApplicationContext();
        notifyChar = writeChar = null;
        resetState();
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"ACTION_GATT_CONNECTED", "ACTION_GATT_DISCONNECTED", "ACTION_SERVICE_DISCOVERED", "ACTION_DATA_CALLBACK", "ACTION_WRITE_SUCCESS_CALL_BACK", "ACTION_DATA_RSSI", "ACTION_WRITE_DESCRIPTOR_SUCCESS_CALLBACK"}) {
            filter.addAction("com.intelligoo.doormaster." + action);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        serviceBound = context.bindService(new Intent(context, BluetoothLeService.class), connection, Context.BIND_AUTO_CREATE);
        if (!serviceBound) {
            finish();
            return -100;
        }
        return 0;
    }

    /** Ends the operation and hands its result to its callback on the main thread. */
    public static void notifyResult(int code, Bundle data) {
        ResultCallback callback = onSetBatteryLevel;
        finish();
        if (callback != null) uiHandler.post(() -> callback.onResult(code, data));
    }

    static void finish() {
        onSetBatteryLevel = null;
        if (timer != null) timer.cancel();
        timer = null;
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            if (bleService != null) {
                bleService.close();
            }
            if (serviceBound) {
                serviceBound = false;
                context.unbindService(connection);
            }
        }
        bleService = null;
        DeviceProtocol.sendBuffer = null;
        DeviceProtocol.sendBufferIndex = 0;
    }

    /** Writes one chunk (at most 20 bytes) to the lock's write characteristic. */
    public static void send(byte[] chunk) {
        BluetoothGatt gatt = BluetoothLeService.f;
        if (chunk == null || gatt == null || writeChar == null) return;
        FrameCodec.logBytes(chunk);
        writeChar.setValue(chunk);
        gatt.writeCharacteristic(writeChar);
    }

    /** Sends a whole frame: its first chunk now, the rest on each write success. */
    public static void sendCommand(byte[] frame) {
        send(DeviceProtocol.nextSendChunk(frame));
    }

    /** Forgets a partly received frame before the next command. */
    public static void resetState() {
        FrameCodec.receiveIndex = 0;
        FrameCodec.receiveRemaining = 0;
        FrameCodec.receiveState = 0;
    }

    public static void clearRecords() {
        fingerprints.clear();
        cardRecords.clear();
    }
}
