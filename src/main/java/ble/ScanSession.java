package ble;

import java.util.LinkedHashMap;

import handler.ScanDispatcher;

/** The running lock scan: who takes its results and the devices found so far (serial, RSSI). */
public final class ScanSession {
    public static int mode;
    public static ScanDispatcher callback;
    public static final LinkedHashMap<String, Integer> results = new LinkedHashMap<>();
    public static final PeriodScanner periodScanner = new PeriodScanner();
}
