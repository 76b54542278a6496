/*
 * Routes Android GATT callbacks to one of two owners chosen by kind. With kind 0 the owner is a
 * BluetoothLeService, and events become local broadcasts sent through
 * BluetoothLeService.broadcaster. On some service-discovery failures it refreshes the cache and
 * reconnects automatically. Any other kind treats the owner as a BleManager: each event is logged,
 * the handler message tied to that operation is removed, and a GattResultTask or TaskRunnable is
 * posted to the manager or its state field is updated. BleServiceConnection creates the kind-0
 * instance once the service is bound.
 */
package app.ble3;

import app.dispatch.TaskRunnable;

import util.HexUtil;
import util.LogUtil;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.lockis.sdk.bluetooth.BluetoothLeService;

import ble.BleManager;

/**
 * 当前类用于处理与 Ble 相关的回调处理，子方法体中
 *  部分由 {@link BleManager} 和
 *  {@link BluetoothLeService} 两个类处理。
 */
public final class LeGattCallback
        extends BluetoothGattCallback {

    /* --- public params or final params --- */

    public final int kind;
    /**
     * Kind 0 expects owner to be a BluetoothLeService, and any other kind expects a
     * BleManager. The casts in every callback rely on this pairing.
     */
    public final Object owner;

    /* --- constructor of subClass --- */

    public LeGattCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    /* --- public methods --- */

    @Override
    public final void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        // Kind 0 broadcasts the RSSI only on GATT_SUCCESS, while other kinds forward every status,
        // failures included, to the posted task. In the manager branches each operation clears its
        // own handler message code: characteristic write 1, descriptor write 2, characteristic
        // read 3, descriptor read 4, RSSI 5, and service discovery or disconnect 6.
        switch (kind) {
            case 0: {
                if (status != BluetoothGatt.GATT_SUCCESS)
                    break;
                Intent intent = new Intent("com.intelligoo.doormaster.ACTION_DATA_RSSI");
                intent.putExtra("com.intelligoo.doormaster.EXTRA_DATA", rssi);
                BluetoothLeService.broadcaster.sendBroadcast(intent);
                break;
            }
            default: {
                LogUtil.log("onReadRemoteRssi  status: " + status + ", rssi:" + rssi);
                BleManager ble3CallBack = (BleManager)owner;
                if (ble3CallBack.listener != null) {
                    // Nothing is posted when the manager has no listener. The handler check only
                    // guards the message removal, so the result is still posted without a handler.
                    if (ble3CallBack.handler != null)
                        ble3CallBack.handler.removeMessages(5);
                    ble3CallBack.post(new GattResultTask(this, status, rssi));
                }
                break;
            }
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        // Unlike the other callbacks, only kind exactly 1 reaches the manager here. Kind 0 and any
        // kind above 1 go to the superclass method, which is empty in BluetoothGattCallback.
        switch (kind) {
            default: { super.onDescriptorRead(gatt, descriptor, status); break; }
            case 1: {
                LogUtil.log("onDescriptorRead  status: " + status + ", data:"
                        + HexUtil.toHex(descriptor.getValue()));
                BleManager ble3CallBack = (BleManager)owner;
                if (ble3CallBack.listener != null) {
                    if (ble3CallBack.handler != null)
                        ble3CallBack.handler.removeMessages(4);
                    // The last GattResultTask argument tags the operation across these callbacks:
                    // 0 characteristic read, 1 characteristic write, 2 descriptor read, 3
                    // descriptor write. The RSSI result uses the constructor without a tag.
                    ble3CallBack.post(new GattResultTask(this, status, descriptor, 2));
                }
                break;
            }
        }
    }

    /**
     * Callback triggered as a result of a remote characteristic change.
     * @param gatt GATT service current binds to
     * @param characteristic Characteristic that has been updated as a result
     */
    @Override
    public final void onCharacteristicChanged(
            BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic) {
        // Kind 0 silently drops a call with a null gatt or characteristic and otherwise broadcasts
        // the raw changed bytes. Other kinds log the value first, so characteristic must be
        // non-null. They then post TaskRunnable kind 26 without the listener and handler checks
        // the other callbacks make.
        switch (kind) {
            case 0: {
                if (gatt == null
                        || characteristic == null)
                    return;
                Intent intent = new Intent("com.intelligoo.doormaster.ACTION_DATA_CALLBACK");
                intent.putExtra("com.intelligoo.doormaster.EXTRA_DATA", characteristic.getValue());
                BluetoothLeService.broadcaster.sendBroadcast(intent);
                break;
            }
            default: {
                LogUtil.log("onCharacteristicChanged data:"
                        .concat(HexUtil.toHex(characteristic.getValue())));
                TaskRunnable task = new TaskRunnable(26, LeGattCallback.this, characteristic);
                ((BleManager)owner).post(task);
                break;
            }
        }
    }

    @Override
    public final void onCharacteristicWrite(
            BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic,
            int status) {
        // Kind 0 drops failed writes without any broadcast. Only successful writes are announced,
        // carrying the bytes that were written.
        switch (kind) {
            case 0: {
                if (gatt == null
                        || characteristic == null
                        || status != BluetoothGatt.GATT_SUCCESS) return;
                Intent intent = new Intent("com.intelligoo.doormaster.ACTION_WRITE_SUCCESS_CALL_BACK");
                intent.putExtra("com.intelligoo.doormaster.EXTRA_DATA", characteristic.getValue());
                BluetoothLeService.broadcaster.sendBroadcast(intent);
                break;
            }
            default: {
                LogUtil.log("onCharacteristicWrite  status: " + status + ", data:"
                        + HexUtil.toHex(characteristic.getValue()));
                BleManager ble3CallBack = (BleManager)owner;
                if (ble3CallBack.listener != null) {
                    if (ble3CallBack.handler != null)
                        ble3CallBack.handler.removeMessages(1);
                    ble3CallBack.post(new GattResultTask(this, status, characteristic, 1));
                }
                break;
            }
        }
    }

    @Override
    public final void onCharacteristicRead(
            BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic,
            int status) {
        // Kind 0 ignores read results entirely, so characteristic reads reach only a BleManager
        // owner.
        switch (kind) {
            case 0: {
                break;
            }
            default: {
                LogUtil.log("onCharacteristicRead  status: " + status + ", data:"
                        + HexUtil.toHex(characteristic.getValue()));
                BleManager ble3CallBack = (BleManager)owner;
                if (ble3CallBack.listener != null) {
                    if (ble3CallBack.handler != null)
                        ble3CallBack.handler.removeMessages(3);
                    ble3CallBack.post(new GattResultTask(this, status, characteristic, 0));
                }
                break;
            }
        }
    }

    @Override
    public final void onDescriptorWrite(
            BluetoothGatt gatt,
            BluetoothGattDescriptor descriptor,
            int status) {
        // Kind 0 sends an action-only broadcast with no data, and only on GATT_SUCCESS.
        switch (kind) {
            case 0: {
                if (gatt == null
                        || descriptor == null
                        || status != BluetoothGatt.GATT_SUCCESS)
                    return;
                BluetoothLeService bleService = (BluetoothLeService)owner;
                BluetoothLeService.broadcastUpdate(bleService,
                        "com.intelligoo.doormaster.ACTION_WRITE_DESCRIPTOR_SUCCESS_CALLBACK");
                break;
            }
            default: {
                LogUtil.log("onDescriptorWrite  status: " + status + ", data:"
                        + HexUtil.toHex(descriptor.getValue()));
                BleManager ble3CallBack = (BleManager)owner;
                if (ble3CallBack.listener != null) {
                    if (ble3CallBack.handler != null)
                        ble3CallBack.handler.removeMessages(2);
                    ble3CallBack.post(new GattResultTask(this, status, descriptor, 3));
                }
                break;
            }
        }
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        switch (kind) {
            case 0: {
                if (gatt == null) return;
                BluetoothLeService bleService = (BluetoothLeService)owner;
                // Statuses 129 and 133 start a recovery: the device cache is refreshed, reconnect
                // is set and the static connection is disconnected. The resulting
                // STATE_DISCONNECTED in onConnectionStateChange then reconnects instead of
                // broadcasting. Any other failure status is dropped with no broadcast.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    BluetoothLeService.broadcastUpdate(bleService,
                            "com.intelligoo.doormaster.ACTION_SERVICE_DISCOVERED");
                }
                else if (status == 129
                        || status == 133) {
                    BluetoothLeService.refreshDeviceCache(BluetoothLeService.bluetoothGatt);
                    bleService.reconnect = true;
                    BluetoothLeService.bluetoothGatt.disconnect();
                }
                break;
            }
            default: {
                LogUtil.log("onServicesDiscovered  status: " + status);
                BleManager ble3CallBack = (BleManager)owner;
                if (ble3CallBack.handler != null)
                    ble3CallBack.handler.removeMessages(6);
                // The manager's state becomes 5 after a successful discovery and 6 after a failed
                // one. onConnectionStateChange writes 4 for connecting and 8 for disconnected.
                if (status == BluetoothGatt.GATT_SUCCESS)
                    ble3CallBack.state = 5;
                else
                    ble3CallBack.state = 6;
                break;
            }
        }
    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newstate) {
        switch (kind) {
            case 0: {
                if (gatt == null) return;
                BluetoothLeService bleService = (BluetoothLeService)owner;
                // On connect, a 50 ms pause comes before discovery and the connected broadcast,
                // and an interrupt is only printed. Discovery runs on the static bluetoothGatt,
                // not on the gatt argument.
                if (newstate == BluetoothProfile.STATE_CONNECTED) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    BluetoothLeService.bluetoothGatt.discoverServices();
                    BluetoothLeService.broadcastUpdate(bleService,
                            "com.intelligoo.doormaster.ACTION_GATT_CONNECTED");
                } else if (newstate == BluetoothProfile.STATE_DISCONNECTED) {
                    // With reconnect set, the flag is cleared, the existing connection is closed
                    // if there is one, the flag is set again after close, and a kind-0
                    // ConnectRunnable is posted to the service handler. This path returns without
                    // the disconnect broadcast, even when bluetoothDevice is null and nothing is
                    // posted.
                    if (bleService.reconnect) {
                        bleService.reconnect = false;
                        if (BluetoothLeService.bluetoothDevice != null) {
                            if (BluetoothLeService.bluetoothGatt != null)
                                bleService.close();
                            bleService.reconnect = true;
                            BluetoothLeService.handler
                                    .post(new ConnectRunnable(bleService,0));
                        }
                        return;
                    }
                    bleService.close();
                    BluetoothLeService.broadcastUpdate(bleService,
                            "com.intelligoo.doormaster.ACTION_GATT_DISCONNECTED");
                }
                break;
            }
            default: {
                LogUtil.log("onConnectionStateChange  status: " + status
                        + " ,newState: " + newstate
                        + "  ,thread: " + Thread.currentThread().getId());
                // Other kinds start discovery on the callback's own gatt when connected.
                // Disconnection sets state 8 and drops message 6, as onServicesDiscovered does.
                // Connecting sets 4, and disconnecting leaves the state unchanged.
                if (newstate == BluetoothGatt.STATE_CONNECTED) {
                    gatt.discoverServices();
                } else {
                    BleManager ble3CallBack = (BleManager)owner;
                    if (newstate == BluetoothGatt.STATE_DISCONNECTED) {
                        ble3CallBack.state = 8;
                        if (ble3CallBack.handler != null)
                            ble3CallBack.handler.removeMessages(6);
                    } else if (newstate == BluetoothGatt.STATE_CONNECTING)
                        ble3CallBack.state = 4;
                }
                break;
            }
        }
    }

    /* --- private or local methods --- */

    private void handleCharacteristic(
            BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic,
            int status) {
    }

}
