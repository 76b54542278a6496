/*
 * Handles broadcasts by type, with obj holding the object that type acts on; each branch casts obj
 * to the class it expects. Types 16, 13, 12, 11, 10 and 2 are handled, and any other type ignores
 * the broadcast.
 */
package app.background;

import app.bluetooth.BluetoothScanner;
import app.bluetooth.ScanHandler;
import app.bluetooth.ScanTask;
import app.close.CloseHelper;
import app.device.DeviceRecord;
import app.fetch.FetchController;
import app.list.ListRefresher;
import app.result.ResultHandler;
import app.result.ResultParser;
import app.support.ActivityFragment;
import app.tasks.ReceiverTask;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Kinds of ActionReceiver that no app code constructs, moved out of it unchanged: receivers of
// library code merged into the class (media HDMI audio plug, Fetch2 backoff reset, an executor's
// and a list's refresh, a close helper) and a Bluetooth discovery scanner that stands in no file of
// the tree. This file is not compiled (tools/left-out.txt).
final class ActionReceiverLibrary extends BroadcastReceiver {
    public Object obj;
    public int type;

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (this.type) {
            case 16: {
                // Skips the last sticky broadcast replayed at registration, so only new changes
                // reach the handler.
                if (this.isInitialStickyBroadcast()) return;
                ResultHandler resultHandler = (ResultHandler) this.obj;
                resultHandler.handle(ResultParser.parse(context, intent, resultHandler.primaryKey, resultHandler.secondaryKey));
                return;
            }
            case 13: {
                CloseHelper.close((CloseHelper) this.obj);
                return;
            }
            // The work runs as a task on the fragment's executor, off the receiver's thread.
            case 12: {
                ((ActivityFragment) this.obj).executor.execute(new ReceiverTask(24, this, context));
                return;
            }
            case 11: {
                if (context == null) return;
                if (intent == null) return;
                String action = intent.getAction();
                if (action == null) return;
                // Only the backoff-reset action is acted on, and only while the controller is
                // neither paused nor released.
                if (!action.equals("com.tonyodev.fetch2.action.QUEUE_BACKOFF_RESET") || ((FetchController) this.obj).paused || ((FetchController) this.obj).released) return;
                // A reset sent for another namespace is ignored.
                if (!"LibGlobalFetchLib".equals(intent.getStringExtra("com.tonyodev.fetch2.extra.NAMESPACE"))) return;
                ((FetchController) this.obj).resetBackoff();
                return;
            }
            case 10: {
                ((ListRefresher) this.obj).refresh();
                return;
            }
            case 2: {
                String action = intent.getAction();
                BluetoothScanner scanner = (BluetoothScanner) this.obj;
                if ("android.bluetooth.device.action.FOUND".equals(action)) {
                    BluetoothDevice bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    // getExtras() must not be null here. A missing RSSI extra reads as 0.
                    short rssi = intent.getExtras().getShort("android.bluetooth.device.extra.RSSI");
                    if (bluetoothDevice == null) return;
                    // The value is 10^((|rssi| - 50) / 25) and grows tenfold per 25 dB. For
                    // example, rssi -50 gives 1.0, -75 gives 10.0, -100 gives 100.0, and a missing
                    // 0 gives 0.01.
                    scanner.addDevice(DeviceRecord.create(Math.pow(10.0, ((double) Math.abs(rssi) - 50.0) / 25.0), bluetoothDevice));
                    return;
                }
                if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action)) {
                    // Scan task code 2 is posted to the shared handler, not run on this thread.
                    ScanHandler.handler.post(new ScanTask(scanner, 2));
                    return;
                }
                if (!"android.bluetooth.adapter.action.STATE_CHANGED".equals(action)) return;
                // A missing state extra reads as Integer.MIN_VALUE, which matches neither 10 nor
                // 12, so nothing happens.
                int n2 = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
                // 10 is BluetoothAdapter.STATE_OFF. The selection is dropped and scan task code 4
                // is posted.
                if (n2 == 10) {
                    scanner.selectedDevice = null;
                    ScanHandler.handler.post(new ScanTask(scanner, 4));
                    return;
                }
                // 12 is STATE_ON. The selection is dropped and a new scan starts at once.
                if (n2 != 12) return;
                scanner.selectedDevice = null;
                scanner.startScan();
                return;
            }
        }
    }
}
