package app.home;

import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;

import app.ekey.ModeDialogListener;

/**
 * The home eKey's answer to the Bluetooth-mode dialog: the choice is kept in the settings and
 * Bluetooth is turned on; the key action left pending runs once it is on (ActionReceiver).
 */
public final class ModeChoiceListener implements ModeDialogListener {
    public final EKeyManager manager;
    public final SharedPreferences prefs;

    public ModeChoiceListener(EKeyManager manager, SharedPreferences prefs) {
        this.manager = manager;
        this.prefs = prefs;
    }

    @Override
    public void onModeCancelled() {
    }

    @Override
    public void onModeConfirmed(boolean modeEnabled) {
        manager.bluetoothEnableMode = modeEnabled ? 1 : 0;
        prefs.edit().putInt("eKey_BluetoothEnableMode", manager.bluetoothEnableMode).apply();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) adapter.enable();
    }
}
