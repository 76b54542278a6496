package app.notice;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** A failed pin (10), star (11) or noted-time (12) request of the push screen: the list reloads as it is stored. */
public final class ReadTimeErrorListener implements Response.ErrorListener {
    public final PushMessageFragment fragment;
    public final int kind;

    public ReadTimeErrorListener(PushMessageFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        fragment.reload();
    }
}
