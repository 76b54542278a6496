package app.ble3;

import android.os.Binder;

import com.lockis.sdk.bluetooth.BluetoothLeService;

/**
 * BleServiceConnection casts the bound IBinder to this class to reach the service directly.
 */
public final class LocalBinder
        extends Binder {

    /* --- public params or final params --- */

    public final BluetoothLeService service;

    /* --- constructor of subClass --- */

    public LocalBinder(BluetoothLeService service) {
        this.service = service;
    }

}
