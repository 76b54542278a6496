package util;

import android.util.Log;

/** Log lines of the DoorMaster lock protocol (app/ble3). */
public final class LogUtil {
    public static void log(String message) {
        Log.d("LogUtil", message);
    }
}
