/*
 * Opens a GATT connection to BluetoothLeService's static bluetoothDevice, with autoConnect false
 * and the service's gattCallback, and stores the result in the static bluetoothGatt. Both switch
 * branches make the same call, so kind does not change the outcome. bluetoothDevice must be
 * non-null before run, or the call throws NullPointerException.
 */
package app.ble3;

import com.lockis.sdk.bluetooth.BluetoothLeService;

public final class ConnectRunnable implements Runnable {

    /* --- public params or final params --- */

    public final int kind;
    public final BluetoothLeService service;

    /* --- constructor of subClass --- */

    public ConnectRunnable(BluetoothLeService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    /* --- public methods --- */

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                BluetoothLeService.bluetoothGatt = BluetoothLeService.bluetoothDevice
                                  .connectGatt(service, false, service.gattCallback);
                break;
            }
            default: {
                BluetoothLeService.bluetoothGatt = BluetoothLeService.bluetoothDevice
                                  .connectGatt(service, false, service.gattCallback);
                break;
            }
        }
    }

}
