/*
 * Runs one reporting step when the timer fires. For kind 0 in controller state 11 with a pending
 * configuration, it hands that configuration over with result 0. Every other case reports result
 * 48.
 */
package app.ble3;

import java.util.TimerTask;

public final class ActionTimerTask extends TimerTask {
    public final int kind;

    public ActionTimerTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                if (BleController.state == 11 && DeviceProtocol.pendingConfig != null) {
                    BleController.notifyResult(0, DeviceProtocol.pendingConfig);
                    // The configuration is cleared after it is delivered, so a second firing
                    // reports 48 instead of sending it again.
                    DeviceProtocol.pendingConfig = null;
                    return;
                }
                BleController.notifyResult(48, null);
            }
            default -> BleController.notifyResult(48, null);
        }
    }
}
