/*
 * Runs timed BLE scan rounds: start() checks the adapter of manager, schedule() starts a scan and
 * posts its end on the main thread after periodMs, and onScanResult fills the shared
 * ScanSession.results meanwhile. The posted end either starts another round or hands the map's
 * contents to ScanSession.callback and empties both.
 */
package ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import handler.ScanDispatcher;

/**
 * Scans for locks in rounds of periodMs. A lock advertises its 10-character serial as its name.
 * At the end of a round the found serials and RSSIs go to the session's callback; with repeating
 * set, a round that found nothing is followed by another.
 */
public final class PeriodScanner extends ScanCallback {
    public BleManager manager;
    public boolean repeating;
    public int periodMs = 1000;
    public ScanSettings settings;
    public boolean stopped;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public int start() {
        BluetoothAdapter adapter = manager.adapter;
        if (adapter == null || !adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) return -100;
        if (settings == null) settings = new ScanSettings.Builder().build();
        stopped = false;
        schedule();
        return 0;
    }

    public void schedule() {
        BluetoothLeScanner scanner = manager.adapter.getBluetoothLeScanner();
        // No filters are given, so every advertisement reaches onScanResult, which keeps only
        // 10-character names.
        scanner.startScan(null, settings, this);
        handler.postDelayed(() -> {
            if (manager.adapter.isEnabled()) scanner.stopScan(this);
            // Another round runs only while repeating, not stopped, nothing found yet and the
            // scanner still present; otherwise the session ends here.
            if (repeating && !stopped && ScanSession.results.isEmpty()
                    && manager.adapter.getBluetoothLeScanner() != null) {
                schedule();
                return;
            }
            stopped = true;
            // The callback is taken and cleared before it is called, so one session's results are
            // delivered at most once.
            ScanDispatcher callback = ScanSession.callback;
            ScanSession.callback = null;
            // LinkedHashMap keeps insertion order, so serials.get(i) and rssis.get(i) belong to
            // the same lock.
            ArrayList<String> serials = new ArrayList<>(ScanSession.results.keySet());
            ArrayList<Integer> rssis = new ArrayList<>(ScanSession.results.values());
            ScanSession.results.clear();
            if (callback != null) callback.onScanResults(serials, rssis);
        }, periodMs);
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
        if (name == null) name = result.getDevice().getName();
        // A serial seen again overwrites its RSSI with the latest reading but keeps its first
        // position.
        if (name != null && name.length() == 10) ScanSession.results.put(name, result.getRssi());
    }
}
