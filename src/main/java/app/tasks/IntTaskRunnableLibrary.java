/*
 * Runs one of two kinds picked by selector, with value and payload read differently by each. Kind
 * 3 hands value as a result code and payload as a Bundle to the callback shared in BleCallbacks.
 * In callback state 0 or 44, with a door config and a stored access token, it then builds an
 * open-door record and queues it on the door executor. Kind 4 takes value as a colour for the
 * window in payload.
 */
package app.tasks;

// Kinds of IntTaskRunnable that only libraries create, moved out unchanged: a door-opening SDK's
// result callback (3, the Bundle constructor) and a window's navigation-bar colour (4). No app
// code creates these kinds. This file is not compiled (tools/left-out.txt).

import A5.TaskRunnable;
import V7.DoorExecutor;
import V7.DoorSdk;
import V7.ResultCallback;
import Z7.OpenDoorRecord;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class IntTaskRunnableLibrary {
    /**
     * Only 3 and 4 do anything; any other selector returns without effect.
     */
    public int selector;
    public int value;
    public Object payload;

    public final void run() {
        switch (selector) {
            case 3:
                if (V7.BleCallbacks.state == 26) {
                    throw null;
                }
                // The callback is read once into a local, so the null check and the call see the
                // same object.
                final ResultCallback resultCallback = V7.BleCallbacks.callback;
                if (resultCallback != null) {
                    int mainResultCode = value;
                    resultCallback.onResult(mainResultCode, (Bundle) payload);
                    if (V7.BleCallbacks.state == 0 || V7.BleCallbacks.state == 44) {
                        Context context = c8.AppContextProvider.getContext();
                        String accessToken = PreferenceManager.getDefaultSharedPreferences(context).getString("doormaster_sdk_accesstoken", "");
                        DoorSdk doorMgr = DoorSdk.instance;
                        if (doorMgr.config != null) {
                            // The record is built only when a non-empty access token is stored.
                            if (accessToken != null && accessToken.length() > 0) {
                                OpenDoorRecord openDoorRecord = new OpenDoorRecord();
                                openDoorRecord.status = 0;
                                openDoorRecord.doorId = doorMgr.config.doorId;
                                // Result code 0 records event type 19; any other code records 79.
                                openDoorRecord.eventType = mainResultCode == 0 ? 19 : 79;
                                Locale selectedLocale = Locale.getDefault();
                                // The timestamp is the device's local time with second precision,
                                // e.g. "2024-01-05 08:30:00" style.
                                openDoorRecord.timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", selectedLocale).format(new Date());
                                try {
                                    throw null;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    DoorExecutor.executor.execute(new TaskRunnable(25, openDoorRecord));
                                }
                            }
                        }
                    }
                }
                return;
            case 4:
                ((Window) payload).setNavigationBarColor(value);
                return;
        }
    }
}
