/*
 * Bundles an EKeyFragment and an action code into a Runnable so that one step can be executed
 * later through run, which switches on the code fixed at construction.
 */
package app.ekey;

import android.bluetooth.BluetoothAdapter;
import android.widget.Toast;

import app.ble.BleManager;
import app.bytes.ByteArrayUtils;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

/**
 * actionType selects the action. 0 starts a scan, 1 ends the VIANS lock scan, 2 to 4 record a
 * slot name's line count, and any other value handles Bluetooth.
 */
public final class DeferredAction implements Runnable {
    public final int actionType;
    public final EKeyFragment target;

    public DeferredAction(EKeyFragment target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public void run() {
        EKeyFragment t = this.target;
        switch (this.actionType) {
            case 0:
                t.maybeStartScan();
                String refString = MyApplication.appTag;
                return;
            case 1:
                ((BleManager) ByteArrayUtils.get(t.app)).execute();
                String refString1 = MyApplication.appTag;
                return;
            case 2:
                // Cases 2 to 4 each record the line count of one key name view, read when run
                // executes, so the view must already be laid out. The list height is adjusted when
                // the number of recorded values equals one less than the number of priority keys;
                // for example, with 4 priority keys the third recorded count triggers
                // adjustListHeight.
                t.pendingSlots.add(t.keyName2.getLineCount());
                if (t.pendingSlots.size() == t.priorityKeys.size() - 1) {
                    EKeyFragment.adjustListHeight(t);

                    return;
                }
                return;
            case 3:
                t.pendingSlots.add(t.keyName3.getLineCount());
                if (t.pendingSlots.size() == t.priorityKeys.size() - 1) {
                    EKeyFragment.adjustListHeight(t);

                    return;
                }
                return;
            case 4:
                t.pendingSlots.add(t.keyName4.getLineCount());
                if (t.pendingSlots.size() == t.priorityKeys.size() - 1) {
                    EKeyFragment.adjustListHeight(t);

                    return;
                }
                return;
            default:
                // Devices without Bluetooth return null here and get a toast instead.
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter == null) {
                    Toast.makeText(t.getContext(), t.getString(R.string.EKey_Bluetooth_Not_Supported), Toast.LENGTH_LONG).show();
                    return;
                }
                // This branch only turns Bluetooth off; an adapter that is already off is left
                // unchanged.
                if (adapter.isEnabled()) {
                    String refString2 = MyApplication.appTag;
                    adapter.disable();
                } else {
                    String refString3 = MyApplication.appTag;
                }
        }
    }

}
