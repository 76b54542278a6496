/*
 * Runs one EKeyManager action chosen by the action code when posted: 0 refreshes the key from the
 * server, 1 starts the icon rotation, and 2 triggers key action 1 with the loading GIF and current
 * key.
 */
package app.home;

import app.ble.BleManager;

import com.ralravik.eclassstudent.includes.MyApplication;

import app.bytes.ByteArrayUtils;

public final class ActionRunnable implements Runnable {
    public final EKeyManager owner;
    public final int action;

    public ActionRunnable(EKeyManager owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        EKeyManager manager = this.owner;
        switch (this.action) {
            case 0:
                manager.refreshKeyFromServer(manager.icon);
                break;
            case 1:
                manager.startRotation(manager.icon, true);
                break;
            case 2:
                manager.onKeyAction(1, manager.loadingGif, manager.currentKey, true);
                break;
            // Any other code, negatives included, fetches the app's BleManager and calls
            // execute().
            default:
                String str = MyApplication.appTag;
                BleManager bluetoothController = (BleManager) ByteArrayUtils.get(manager.app);
                bluetoothController.execute();
                break;
        }
    }
}
