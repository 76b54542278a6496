/*
 * Carries one GATT callback result (its status, value and operation code) and replays it on the
 * listener held by the callback's owner, read as a BleManager, when run. The three-int constructor
 * fixes the operation at 4 and boxes the RSSI as the value.
 */
package app.ble3;

import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import ble.BleManager;

/**
 * Hands one GATT result on to the manager's listener on the main thread. Operation: 0
 * characteristic read, 1 characteristic write, 2 descriptor read, 3 descriptor write, 4 RSSI.
 */
public final class GattResultTask implements Runnable {
    public final LeGattCallback callback;
    public final int status;
    public final Object value;
    public final int operation;

    public GattResultTask(LeGattCallback callback, int status, int rssi) {
        this(callback, status, rssi, 4);
    }

    public GattResultTask(LeGattCallback callback, int status, Object value, int operation) {
        this.callback = callback;
        this.status = status;
        this.value = value;
        this.operation = operation;
    }

    @Override
    public void run() {
        // With no listener set on the owner, the result is dropped without a call.
        BluetoothGattCallback listener = ((BleManager) callback.owner).listener;
        if (listener == null) return;
        switch (operation) {
            // The gatt argument is null in every branch. value is cast to the type the operation
            // code implies, so a value that doesn't match its code throws ClassCastException.
            case 0 -> listener.onCharacteristicRead(null, (BluetoothGattCharacteristic) value, status);
            case 1 -> listener.onCharacteristicWrite(null, (BluetoothGattCharacteristic) value, status);
            case 2 -> listener.onDescriptorRead(null, (BluetoothGattDescriptor) value, status);
            case 3 -> listener.onDescriptorWrite(null, (BluetoothGattDescriptor) value, status);
            // Every code other than 0 to 3 lands here, so value must then be an Integer.
            default -> listener.onReadRemoteRssi(null, (Integer) value, status);
        }
    }
}
