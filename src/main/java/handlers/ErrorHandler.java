package handlers;

import android.util.Log;

import app.groupmessage.ItemChangeListener;
import app.groupmessage.RefreshCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.reactivex.functions.Consumer;

/**
 * The error and update handlers that keep only their kind: a request's or an RxJava error, and the
 * group-message manager's refresh and item callbacks before a screen listens. Holding no screen,
 * each one only logs what it hears.
 */
public final class ErrorHandler implements Response.ErrorListener, Consumer<Object>, RefreshCallback, ItemChangeListener {
    public final int kind;

    public ErrorHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.w("ErrorHandler", kind + ": " + error);
    }

    @Override
    public final void accept(Object error) {
        Log.w("ErrorHandler", kind + ": " + error);
    }

    @Override
    public final void onRefresh() {
        Log.d("ErrorHandler", kind + ": refresh");
    }

    @Override
    public final void onClear() {
        Log.d("ErrorHandler", kind + ": clear");
    }

    @Override
    public final void onItemInserted(int itemPosition) {
        Log.d("ErrorHandler", kind + ": inserted " + itemPosition);
    }

    @Override
    public final void onItemSelected(int itemPosition) {
        Log.d("ErrorHandler", kind + ": selected " + itemPosition);
    }
}
