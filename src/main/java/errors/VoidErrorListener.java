package errors;

import android.util.Log;

import app.ekey.ModeDialogListener;
import app.groupmessage.GroupActionListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.reactivex.functions.Consumer;

/**
 * The failure and outcome handlers that keep only their kind: a request's error, an RxJava error,
 * the eKey Bluetooth-mode dialog's choice and the group-message action outcome before a screen
 * listens. Holding no screen, each one only logs what it hears.
 */
public final class VoidErrorListener implements Response.ErrorListener, Consumer<Object>, ModeDialogListener, GroupActionListener {
    public final int kind;

    public VoidErrorListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.w("VoidErrorListener", kind + ": " + error);
    }

    @Override
    public final void accept(Object error) {
        Log.w("VoidErrorListener", kind + ": " + error);
    }

    @Override
    public final void onModeCancelled() {
        Log.d("VoidErrorListener", kind + ": cancelled");
    }

    @Override
    public final void onModeConfirmed(boolean modeEnabled) {
        Log.d("VoidErrorListener", kind + ": " + modeEnabled);
    }

    @Override
    public final void onNewMessagesNotSaved() {
        Log.d("VoidErrorListener", kind + ": failed");
    }

    @Override
    public final void onNewMessagesSaved() {
        Log.d("VoidErrorListener", kind + ": done");
    }
}
