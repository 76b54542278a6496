/*
 * Handles the binding to the Bluetooth LE service. When the binder arrives, it publishes the
 * service through BleController's static fields, attaches a kind-0 GATT callback and resolves the
 * system Bluetooth manager and adapter. It then starts a connection to the device held in
 * BleController.device, reporting -3 through BleController.notifyResult when that device or its
 * MAC is missing. After a successful connect call, a timer task is scheduled, with its kind and
 * delay chosen by BleController.state.
 */
package app.ble3;

import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lockis.sdk.bluetooth.BluetoothLeService;

import java.util.Locale;
import java.util.Objects;
import java.util.Timer;

public final class BleServiceConnection
        implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        BluetoothLeService leService = ((LocalBinder)service).service;
        BluetoothLeService.broadcaster = LocalBroadcastManager.getInstance(BleController.context);
        BleController.bleService = leService;
        leService.gattCallback = new LeGattCallback(0, leService);

        // The service is dropped to null in two cases: the manager is still missing after asking
        // the system, or the adapter cannot be obtained. A null service makes the whole connection
        // block below skip, so no result is reported.
        if (BleController.bleService.bluetoothManager == null
                && (BleController.bleService.bluetoothManager =
                        (BluetoothManager)
                                leService
                                        .getSystemService(Context.BLUETOOTH_SERVICE)) == null
                || (BluetoothLeService.bluetoothAdapter =
                            BleController.bleService.bluetoothManager.getAdapter()) == null)
            BleController.bleService = null;

        if (BleController.bleService != null
                && BleController.context != null) {

            DeviceInfo currentDevice = BleController.device;
            // Both a missing device and a missing MAC report -3, the same value DeviceInfo uses
            // for ERR_MAC_NULL.
            if (currentDevice == null) {
                BleController.notifyResult(-3, null);
                return;
            }

            String address = currentDevice.devMac;
            if (address == null) {
                BleController.notifyResult(-3, null);
                return;
            }

            Objects.toString(BleController.context);

            /* connect device */
            int handle = BleController.state;
            // For any state outside the five listed codes, a successful connect schedules task
            // kind 0 after 15000 ms. For one of those five codes it schedules task kind 1 after
            // 18000 ms. The MAC is upper-cased before connecting, and a connect that returns false
            // schedules nothing.
            if (handle != 0x25 && handle != 0x0f
                    && handle != 0x10 && handle != 0x31
                    && handle != 0x12 && BleController.bleService.connect(address.toUpperCase(Locale.CHINA), BleController.context)) {
                // A new non-daemon Timer replaces BleController.timer without cancelling the
                // previous one here.
                BleController.timer = new Timer(false);
                ActionTimerTask task = new ActionTimerTask(0);
                BleController.timer.schedule(task, 15000L);
            } else if ((handle == 0x25 || handle == 0x0f
                    || handle == 0x10 || handle == 0x31
                    || handle == 0x12) && BleController.bleService.connect(address.toUpperCase(Locale.CHINA), BleController.context)) {
                BleController.timer = new Timer(false);
                ActionTimerTask task = new ActionTimerTask(1);
                BleController.timer.schedule(task, 18000L);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
