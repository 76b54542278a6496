/*
 * Static helpers that write messages to the Android log under one tag, at debug, info or warning
 * level. buffer is a shared StringBuilder that none of these methods use.
 */
package app.logging;

import android.util.Log;

/** Log lines of the door-lock Bluetooth code (one class for the names app.logging, app.log, log, logging, login.log). */
public final class BleLog {
    private static final String TAG = "BleLog";
    public static final StringBuilder buffer = new StringBuilder();

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(String message, Object value) {
        Log.d(TAG, message + " " + value);
    }

    /**
     * String.valueOf lets a null message be logged as "null".
     */
    public static void debug(Object message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void info(Object message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void logInfoPair(String first, String second) {
        Log.i(TAG, first + " " + second);
    }

    public static void logAssert(String message, boolean failed) {
        // Only a true failed flag writes the warning; false logs nothing.
        if (failed) Log.w(TAG, message);
    }
}
