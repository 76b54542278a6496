package app.album;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The answer to the channels screen's ApiRequestVersion request: answered or not, the loader then
 * asks for the photo list.
 */
public final class VersionCheckListener implements Response.Listener, Response.ErrorListener {
    public final PhotoListLoader loader;

    public VersionCheckListener(PhotoListLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onResponse(Object reply) {
        loader.sendRequest();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        loader.sendRequest();
    }
}
