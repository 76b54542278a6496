package app.shared;

import android.util.Log;

import app.groupmessage.GroupLifecycleListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.reactivex.functions.Consumer;

/**
 * The outcome handlers that keep nothing but their kind: a request's error (or a reply nobody
 * reads), an RxJava item or error, the group-message manager's outcome before a screen listens.
 * Holding no screen, each one only logs what it hears.
 */
public final class ErrorListener implements Response.ErrorListener, Response.Listener<Object>, Consumer<Object>, GroupLifecycleListener {
    public final int kind;

    public ErrorListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.w("ErrorListener", kind + ": " + error);
    }

    @Override
    public final void onResponse(Object response) {
        Log.d("ErrorListener", kind + ": " + response);
    }

    @Override
    public final void accept(Object value) {
        Log.d("ErrorListener", kind + ": " + value);
    }

    @Override
    public final void onLoadComplete() {
        Log.d("ErrorListener", kind + ": done");
    }

    @Override
    public final void onLoadFailed() {
        Log.d("ErrorListener", kind + ": stopped");
    }
}
