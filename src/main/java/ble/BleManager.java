package ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The door-lock SDK's Bluetooth state: the adapter, the connection state (1 idle .. 8
 * disconnected, set by app/ble3/LeGattCallback) and the callback its GATT results go to.
 */
public final class BleManager {
    private static BleManager instance;
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public int state = 1;
    public Context context;
    public BluetoothAdapter adapter;
    public BluetoothGattCallback listener;

    public static synchronized BleManager getInstance() {
        if (instance == null) instance = new BleManager();
        return instance;
    }

    public void post(Runnable task) {
        handler.post(task);
    }
}
