package ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.ble3.BleController;
import app.ble3.ResultCallback;

/** Entry points of the door-lock SDK: whether Bluetooth can be used, and starting an operation. */
public final class BleSupport {
    public static boolean isBluetoothReady(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Starts operation 0 (open the door) or 11 (read the lock's configuration) on the validated device. */
    public static int startScan(FragmentActivity activity, int operation, ResultCallback callback) {
        if (!isBluetoothReady(activity)) return -100;
        return BleController.start(activity, operation, callback);
    }
}
