// Stand-in for the DoorMaster door-lock SDK's Bluetooth service (com.lockis.sdk, no public
// artifact): a bound service that holds the one GATT connection to a lock; the radio is
// android.bluetooth (Robolectric's shadows in tests), the protocol is the app's app/ble3.
package com.lockis.sdk.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.UUID;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ble3.LocalBinder;

public class BluetoothLeService extends Service {
    public static LocalBroadcastManager broadcaster;
    public static BluetoothAdapter bluetoothAdapter;
    public static BluetoothDevice bluetoothDevice;
    public static BluetoothGatt bluetoothGatt;
    /** The GATT and its write characteristic once the lock's services are found. */
    public static BluetoothGatt f;
    public static BluetoothGattCharacteristic e;
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public BluetoothManager bluetoothManager;
    public boolean reconnect;
    /** The SDK's GATT callback: app/ble3/BleServiceConnection puts in LeGattCallback kind 0, which broadcasts each event. */
    public BluetoothGattCallback gattCallback = new BluetoothGattCallback() {};

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder(this);
    }

    public boolean connect(String address, Context context) {
        if (bluetoothAdapter == null || address == null) return false;
        bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
        bluetoothGatt = bluetoothDevice.connectGatt(this, false, gattCallback);
        f = bluetoothGatt;
        return bluetoothGatt != null;
    }

    public void close() {
        if (bluetoothGatt != null) bluetoothGatt.close();
        bluetoothGatt = null;
        f = null;
        e = null;
    }

    public static void broadcastUpdate(BluetoothLeService service, String action) {
        if (action.endsWith("ACTION_SERVICE_DISCOVERED") && bluetoothGatt != null) {
            f = bluetoothGatt;
            BluetoothGattService lock = f.getService(UUID.fromString("0886b765-9f76-6472-96ef-ab19c539878a"));
            if (lock != null) for (BluetoothGattCharacteristic c : lock.getCharacteristics()) {
                String uuid = c.getUuid().toString();
                if (uuid.startsWith("0000878c") || uuid.startsWith("0000855c")) e = c;
            }
        }
        if (broadcaster != null) broadcaster.sendBroadcast(new Intent(action));
    }

    public static boolean refreshDeviceCache(BluetoothGatt gatt) {
        return gatt != null;
    }
}
