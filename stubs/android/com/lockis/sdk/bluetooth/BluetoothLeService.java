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
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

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
    /** The SDK's GATT callback; its protocol copy is app/ble3/LeGattCallback (kind 0, owner this service). */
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
        if (broadcaster != null) broadcaster.sendBroadcast(new Intent(action));
    }

    public static boolean refreshDeviceCache(BluetoothGatt gatt) {
        return gatt != null;
    }
}
