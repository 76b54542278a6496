package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.content.Context;

/**
 * The app's Bluetooth LE client of the VIANS door locks, one per app: it scans for locks, and the
 * scan stays suspended while a lock is being commanded (TaskHolder.restartSearch starts it again
 * once no command is left). Found locks go to scanCallback.
 */
public final class BleManager {
    private static BleManager instance;
    public final Context context;
    public boolean scanSuspended;
    public ScanCallback scanCallback = new ScanCallback() {
    };

    private BleManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BleManager getInstance(Context context) {
        if (instance == null) instance = new BleManager(context);
        return instance;
    }

    public void startScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled() && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().startScan(scanCallback);
        }
    }
}
