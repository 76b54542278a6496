package app.opendoor.codec;

import android.util.Log;

import app.groupmessage.GroupLoadListener;

import com.android.volley.Response;

import io.reactivex.functions.Consumer;

/**
 * Listeners that keep only their kind: a reply that nothing reads (17: the group-message device
 * error log) and the group-message manager's load callbacks before a screen listens (18), the door
 * lock connector's timer errors (20, 21), the weather request failing (12). Holding
 * no screen, each one only logs what it hears.
 */
public final class ResponseListener implements Response.Listener<Object>, Response.ErrorListener, GroupLoadListener, Consumer<Object> {
    public final int kind;

    public ResponseListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onResponse(Object response) {
        Log.d("ResponseListener", kind + ": " + response);
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        Log.d("ResponseListener", kind + ": " + error);
    }

    @Override
    public final void accept(Object error) {
        Log.d("ResponseListener", kind + ": " + error);
    }

    @Override
    public final void onSuccess() {
        Log.d("ResponseListener", kind + ": success");
    }

    @Override
    public final void onFailure() {
        Log.d("ResponseListener", kind + ": failure");
    }

    /** The VIANS lock codec has no tables to load; kept for its callers' order (init, then encode). */
    public static void init() {
    }

    /** The VIANS open command's payload: the key's group, then its serial, as hex text. */
    public static String encodeKey(int groupId, String devSn) {
        return String.format("%02X", groupId & 0xFF) + util.HexUtil.toHex(devSn.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
    }
}
