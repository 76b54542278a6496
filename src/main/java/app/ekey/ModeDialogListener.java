/*
 * Callbacks through which BluetoothModeDialog reports a cancel or the confirmed mode.
 */
package app.ekey;

public interface ModeDialogListener {
    void onModeCancelled();
    void onModeConfirmed(boolean modeEnabled);
}
