/*
 * Dispatches Handler messages according to the mode fixed at construction. Mode 0 restarts the
 * shared periodic scanner. Mode 1 runs a one-second retry around command 42 and then sends a
 * follow-up chosen by the controller state. Mode 2 only accepts messages that carry no object, and
 * any other mode falls back to the base Handler.
 */
package app.ble3;

import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ble.BleManager;
import ble.PeriodScanner;
import ble.ScanSession;


public class CallbackMessageHandler extends Handler {
    public final int mode;

    public CallbackMessageHandler(Looper looper, int mode) {
        super(looper);
        this.mode = mode;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (mode) {
            case 0:
                switch (msg.what) {
                    case 1:
                        var scanManager = BleManager.getInstance();
                        ScanSettings settings = new ScanSettings.Builder().build();
                        PeriodScanner p = ScanSession.periodScanner;
                        if (p != null) {
                            // Default settings are installed and the stop flag is cleared, then
                            // every callback queued on the scanner's handler is dropped before
                            // rescheduling, so earlier queued work does not run next to the new
                            // schedule.
                            p.settings = settings;
                            p.stopped = false;
                            p.handler.removeCallbacksAndMessages(null);
                            p.schedule();
                            return;
                        } else {
                            // With no scanner registered, the message fails with an exception
                            // instead of being ignored.
                            throw new IllegalArgumentException("this PeriodScanCallback is Null!");
                        }
                }
                break;
            case 1:
                switch (msg.what) {
                    case 1:
                        // Status counts attempts. At status 0 the else branch sends command 42,
                        // raises status to 1 and reposts message 1 after 1000 ms. That reposted
                        // message lands here, sets status back to 0, and sends command 15 in state
                        // 41 or command 26 in states 43 and 26. Other states send nothing.
                        if (DeviceProtocol.status >= 1) {
                            DeviceProtocol.status = 0;
                            switch (BleController.state) {
                                case 41:
                                    BleController.send(FrameCodec.buildCommand(15));
                                    break;
                                case 43:
                                case 26:
                                    final byte[] cmd = FrameCodec.buildCommand(26);
                                    // A null command is neither logged nor sent.
                                    if (cmd != null) {
                                        FrameCodec.logBytes(cmd);
                                        BleController.send(cmd);
                                    }
                                    break;
                            }
                        } else {
                            BleController.send(FrameCodec.buildCommand(42));
                            DeviceProtocol.status++;
                            this.sendEmptyMessageDelayed(1, 1000L);
                        }
                        return;
                    case 2:
                        BleController.send(FrameCodec.buildCommand(53));
                        return;
                }
                break;
            case 2:
                // Any payload attached to these messages is rejected.
                if (msg.what == 6) {
                    if (msg.obj != null) {
                        throw new ClassCastException();
                    }
                } else if (msg.obj != null) {
                    throw new ClassCastException();
                }
                msg.obj = null;
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    /**
     * When the callback passed here returns true for a message, Handler's dispatch skips this
     * class's handleMessage entirely.
     */
    public CallbackMessageHandler(Looper looper, Handler.Callback callback, int mode) {
        super(looper, callback);
        this.mode = mode;
    }
}
