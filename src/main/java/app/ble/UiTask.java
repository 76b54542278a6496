/*
 * Runs one of two deferred actions, chosen by kind. For kind 1, source is a TaskHolder whose
 * tertiary field holds weak references to CommunicationObserver instances, and target is a
 * BleWriteRequest. In that case run turns value, an error code, into a localized message and
 * passes it to each live observer that accepts the request id. It then hands the holder and
 * request to TaskHolder.restartSearch. Any other kind, including the 2 set by the TextView
 * constructor, applies the Typeface in source to the TextView in target, with value as the style.
 */
package app.ble;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.ralravik.eclassstudent.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.vians.ble.connect.inter.CommunicationObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.core.TaskHolder;
import app.shared.AppCallbackDispatcher;

import request.BleWriteRequest;

import app.logging.BleLog;

import app.resources.ResourceStrings;

/**
 * The fields are final and public, and run reads them with unchecked casts, so their runtime types
 * must match the kind.
 */
public final class UiTask implements Runnable {
    /**
     * A value of 1 selects the observer-notification branch; every other value selects the
     * typeface branch.
     */
    public final int kind;
    public final Object source;
    public final Object target;

    /**
     * Holds the error code for kind 1 and the typeface style for every other kind.
     */
    public final int value;

    /**
     * The parameter order differs from the field order, with kind last. A caller passing kind 1
     * must pass a TaskHolder as source and a BleWriteRequest as target.
     */
    public UiTask(Object source, Object target, int value, int kind) {
        this.kind = kind;
        this.source = source;
        this.target = target;
        this.value = value;
    }

    /**
     * Fixes kind at 2, so run takes the default branch. Here value is the style passed to
     * TextView.setTypeface, such as Typeface.BOLD.
     */
    public UiTask(TextView textView, Typeface typeface, int value) {
        this.kind = 2;
        this.target = textView;
        this.source = typeface;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                TaskHolder holder = (TaskHolder) source;
                // The cast is unchecked: only the ArrayList type is verified here. A wrong element
                // type shows up as a ClassCastException when an element is read.
                ArrayList<WeakReference<CommunicationObserver>> reference =
                        ((ArrayList<WeakReference<CommunicationObserver>>)
                                holder.tertiary);
                BleWriteRequest request = (BleWriteRequest)target;
                // Observers are visited in list order, and the list is read in place rather than
                // copied first.
                for (int i = 0; i < reference.size(); ++i) {
                    // A cleared weak reference yields null, and that entry is skipped without
                    // being removed from the list.
                    CommunicationObserver listener = reference.get(i).get();
                    // Only observers whose e check returns true for this request id receive the
                    // message; the others are passed over.
                    if (listener != null && listener.e(request.requestId)) {
                        int reqId = request.requestId;
                        String name = request.name;

                        // The shared dispatcher is created lazily, and only once a matching
                        // observer is found. The second null check inside the lock stops a thread
                        // that waited on the lock from replacing an instance another thread just
                        // created.
                        if (AppCallbackDispatcher.instance == null) {
                            synchronized (AppCallbackDispatcher.class) {
                                if (AppCallbackDispatcher.instance == null) {
                                    AppCallbackDispatcher.instance = new AppCallbackDispatcher(0, false);
                                }
                            }
                        }
                        AppCallbackDispatcher dispatcher = AppCallbackDispatcher.instance;
                        // The chain below tests codes in order and takes the first match, so
                        // several codes can share a message. Any code that matches nothing falls
                        // through to ble_unknown_error. For example, 5 and 6 both give viBusy, 39
                        // gives connect_lost_error, and 99 gives ble_unknown_error. The dispatcher
                        // is the first argument of every lookup.
                        int errorCode = value;
                        BleLog.log("出现错误转换code转String", errorCode);

                        // Map the error code to its message
                        String message = (errorCode == 0)
                                ? ResourceStrings.getString(dispatcher, R.string.connectFailed)
                                : (errorCode == 39)
                                ? ResourceStrings.getString(dispatcher, R.string.connect_lost_error)
                                : (errorCode == 253)
                                ? ResourceStrings.getString(dispatcher, R.string.GATT_TIMEOUT_ERROR)
                                : (errorCode == 3001)
                                ? ResourceStrings.getString(dispatcher, R.string.ble_manager_serial)
                                : (errorCode == 2)
                                ? ResourceStrings.getString(dispatcher, R.string.viAuthFailed)
                                : (errorCode == 5002)
                                ? ResourceStrings.getString(dispatcher, R.string.ble_enable_service)
                                : (errorCode == 5003)
                                ? ResourceStrings.getString(dispatcher, R.string.ble_no_enable)
                                : (errorCode == 5004)
                                ? ResourceStrings.getString(dispatcher, R.string.ble_need_bind)
                                : (errorCode == 3)
                                ? ResourceStrings.getString(dispatcher, R.string.viCommandError)
                                : (errorCode == 4)
                                ? ResourceStrings.getString(dispatcher, R.string.viReject)
                                : (errorCode == 5 || errorCode == 6)
                                ? ResourceStrings.getString(dispatcher, R.string.viBusy)
                                : (errorCode == 13)
                                ? ResourceStrings.getString(dispatcher, R.string.viEmergencyMode)
                                : (errorCode == 14)
                                ? ResourceStrings.getString(dispatcher, R.string.viInsufficientEnergy)
                                : (errorCode == 15)
                                ? ResourceStrings.getString(dispatcher, R.string.viUploadRecordFailed)
                                : (errorCode == 7)
                                ? ResourceStrings.getString(dispatcher, R.string.viToMuch)
                                : (errorCode == 8)
                                ? ResourceStrings.getString(dispatcher, R.string.viBadsign)
                                : (errorCode == 9)
                                ? ResourceStrings.getString(dispatcher, R.string.viInternalError)
                                : (errorCode == 10)
                                ? ResourceStrings.getString(dispatcher, R.string.viKeyNotExits)
                                : (errorCode == 11)
                                ? ResourceStrings.getString(dispatcher, R.string.viKeyItemNotExits)
                                : (errorCode == 12)
                                ? ResourceStrings.getString(dispatcher, R.string.viKeyItemMaxNumbers)
                                : (errorCode == 14)
                                ? ResourceStrings.getString(dispatcher, R.string.viUserInval)
                                : (errorCode == 15)
                                ? ResourceStrings.getString(dispatcher, R.string.viInvalSignal)
                                : (errorCode == 16)
                                ? ResourceStrings.getString(dispatcher, R.string.viDataExpire)
                                : (errorCode == 17)
                                ? ResourceStrings.getString(dispatcher, R.string.viSubdertDataMa)
                                : (errorCode == 18)
                                ? ResourceStrings.getString(dispatcher, R.string.viPlanataryDataEr)
                                : (errorCode == 19)
                                ? ResourceStrings.getString(dispatcher, R.string.viDwarlikeDataErr)
                                : (errorCode == 20)
                                ? ResourceStrings.getString(dispatcher, R.string.viRegisterFailed)
                                : (errorCode == 21)
                                ? ResourceStrings.getString(dispatcher, R.string.viCertificateError)
                                : (errorCode == 22)
                                ? ResourceStrings.getString(dispatcher, R.string.viNeedAdmin)
                                : (errorCode == 23)
                                ? ResourceStrings.getString(dispatcher, R.string.viFingerDataEr)
                                : (errorCode == 24)
                                ? ResourceStrings.getString(dispatcher, R.string.viDoorAdjustment)
                                : (errorCode == 2001)
                                ? ResourceStrings.getString(dispatcher, R.string.viFingerRepate)
                                : (errorCode == 2002)
                                ? ResourceStrings.getString(dispatcher, R.string.viAssistData)
                                : (errorCode == 35)
                                ? ResourceStrings.getString(dispatcher, R.string.ble_password_err)
                                : (errorCode == 36) ?
                                ResourceStrings.getString(dispatcher, R.string.ble_password_change_err)
                                : (errorCode == 37) ?
                                ResourceStrings.getString(dispatcher, R.string.ble_password_over_times)
                                : (errorCode == 25) ?
                                ResourceStrings.getString(dispatcher, R.string.ble_update_version_err)
                                : (errorCode == 41) ?
                                ResourceStrings.getString(dispatcher, R.string.ble_account_face_exist)
                                : (errorCode == 42) ?
                                ResourceStrings.getString(dispatcher, R.string.ble_cancel_bind_face_repeat)
                                : (errorCode == 43) ?
                                ResourceStrings.getString(dispatcher, R.string.ble_need_face_hasten)
                                : (errorCode == 26) ?
                                ResourceStrings.getString(dispatcher, R.string.ble_voice_manager_user_exist_err)
                                : (errorCode == 27) ?
                                ResourceStrings.getString(dispatcher, R.string.ble_voice_manager_user_full_err)
                                : (errorCode == 28) ?
                                ResourceStrings.getString(dispatcher, R.string.ble_voice_manager_user_timeout_err)
                                : ResourceStrings.getString(dispatcher, R.string.ble_unknown_error);

                        // Each matching observer gets this request's id and name with the message,
                        // and the message is rebuilt for every match.
                        listener.a(reqId, name, message);

                    }
                }
                // Runs once after the loop, whether or not any observer matched or any list entry
                // was still live.
                TaskHolder.restartSearch((TaskHolder) source, (BleWriteRequest) target);
                break;

            // Reached for kind 2 and every other kind except 1. Target must be a TextView and
            // source a Typeface, or the casts throw ClassCastException.
            default:
                TextView textView = (TextView) target;
                Typeface typeface = (Typeface) source;
                int value2 = this.value;
                textView.setTypeface(typeface, value2);
                break;
        }
    }
}
