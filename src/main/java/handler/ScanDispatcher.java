package handler;

import java.util.ArrayList;

import app.ble3.ListLoaderBase;

/** Hands the serials and RSSIs a lock scan found to the scan's callback. */
public final class ScanDispatcher {
    public final int kind;
    public final ListLoaderBase callback;

    public ScanDispatcher(int kind, ListLoaderBase callback) {
        this.kind = kind;
        this.callback = callback;
    }

    public void onScanResults(ArrayList<String> serials, ArrayList<Integer> rssis) {
        callback.loadItems(serials, rssis);
    }
}
