/*
 * A Runnable whose action is picked by the kind given at construction. Only kind 1 calls anything:
 * it passes code 56 with no Bundle to the battery-level callback, if one is set. The other kinds
 * return without calling anything, and toString names kind 7 as EmptyRunnable.
 */
package app.ble3;

import android.os.Trace;

import androidx.fragment.app.FragmentActivity;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class MaintenanceRunnable implements Runnable {

    public final int kind;

    public MaintenanceRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                FragmentActivity fragmentManager = BleController.fragmentManager;
                break;
            }
            case 1:
                ResultCallback cb = BleController.onSetBatteryLevel;
                // A null callback means code 56 is dropped without any report.
                if (cb != null) {
                    cb.onResult(56, null);
                }
                break;
            case 2: {
                FragmentActivity fragmentManager = BleController.fragmentManager;
                break;
            }
            case 3: {
                FragmentActivity fragmentManager = BleController.fragmentManager;
                break;
            }
            case 4: {
                FragmentActivity fragmentManager = BleController.fragmentManager;
                break;
            }
            case 5: {
                FragmentActivity fragmentManager = BleController.fragmentManager;
                break;
            }
            case 6: {
                FragmentActivity fragmentManager = BleController.fragmentManager;
                break;
            }
            case 7:
                break;
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 7:
                return "EmptyRunnable";
            default:
                return super.toString();
        }
    }
}
