// Stand-in for the VIANS door-lock SDK's Bluetooth manager (com.vians.ble has no public artifact;
// the app names its classes app.ble.*): a device stack can't be rebuilt, so there is no radio
// here: a scan finds no lock, connect and disconnect only keep the state.
package app.ble;

import android.os.Handler;
import android.os.Looper;

public class BleManager implements BleClient, BleConnection {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    private static BleManager instance;
    /** Who hears the scan's results (the app's list callback). */
    public Object scanListener;
    public boolean scanning, scanSuspended, connected;
    /** Set by the app's BleConnector before its first start(). */
    public boolean started;

    public static synchronized BleManager getInstance() {
        if (instance == null) instance = new BleManager();
        return instance;
    }

    /** Starts the SDK's service: no radio here, so there is nothing to bring up. */
    public void start() {
    }

    public void startScan() {
        scanning = true;
    }

    /** Ends the scan. */
    public void execute() {
        scanning = false;
    }

    @Override
    public void connect() {
        connected = true;
    }

    @Override
    public void disconnect() {
        connected = false;
    }
}
