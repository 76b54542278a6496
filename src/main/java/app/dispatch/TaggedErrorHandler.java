package app.dispatch;

import app.album.DigitalChannelsFragment;
import app.album.PhotoListLoader;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Failed replies of tagged requests, picked by kind; 9 is the photo list (target the
 * PhotoListLoader): the channels screen shows the albums it has stored and stops loading, as it
 * does for a reply it cannot read.
 */
public final class TaggedErrorHandler implements Response.ErrorListener {
    public final int kind;
    public final Object target;

    public TaggedErrorHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        DigitalChannelsFragment callback = ((PhotoListLoader) target).callback;
        if (callback != null) {
            callback.refreshRecommended();
        }
    }
}
