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
        BluetoothLeService.broadcaster = LocalBroadcastManager.getInstance(DoorSession.context);
        DoorSession.service = leService;

        // The service is dropped when no BluetoothManager is available or it has no adapter. The
        // assignments inside the condition also cache the manager and set the static adapter.
        if (DoorSession.service.bluetoothManager == null
                && (DoorSession.service.bluetoothManager =
                        (BluetoothManager)
                                leService
                                        .getSystemService(Context.BLUETOOTH_SERVICE)) == null
                || (BluetoothLeService.bluetoothAdapter =
                            DoorSession.service.bluetoothManager.getAdapter()) == null)
            DoorSession.service = null;

        if (DoorSession.service != null
                && DoorSession.context != null) {

            DeviceInfo currentDevice = ActivityViewHolder.session.device;
            // A missing device or MAC reports -3 and skips connecting.
            if (currentDevice == null) {
                DoorSession.notifyResult(-3, null);
                return;
            }

            String address = currentDevice.devMac;
            if (address == null) {
                DoorSession.notifyResult(-3, null);
                return;
            }

            Objects.toString(DoorSession.context);

            /* connect device */
            int handle = DoorSession.operation;
            // Operations 0x25, 0x0f, 0x10, 0x31 and 0x12 use timer task kind 1 after 18000 ms. A
            // successful connect in this first test uses kind 0 after 15000 ms.
            if (handle != 0x25 && handle != 0x0f
                    && handle != 0x10 && handle != 0x31
                    && handle != 0x12 && DoorSession.service.connect(address.toUpperCase(Locale.CHINA), DoorSession.context)) {
                // A new non-daemon Timer replaces DoorSession.timer without cancelling the
                // previous one here.
                DoorSession.timer = new Timer(false);
                ConnectTimerTask task = new ConnectTimerTask(0);
                DoorSession.timer.schedule(task, 15000L);
            } else if (DoorSession.service.connect(address.toUpperCase(Locale.CHINA), DoorSession.context)) {
                DoorSession.timer = new Timer(false);
                ConnectTimerTask task = new ConnectTimerTask(1);
                DoorSession.timer.schedule(task, 18000L);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
