package app.notice;

import com.android.volley.Response;

import org.json.JSONObject;

/** Reply of a push message's pin request (isPinned the state sent): the screen fetches the server's lists again. */
public final class PinResponseListener implements Response.Listener<JSONObject> {
    public final PushMessageFragment fragment;
    public final int messageId;
    public final int isPinned;

    public PinResponseListener(PushMessageFragment fragment, int messageId, int isPinned) {
        this.fragment = fragment;
        this.messageId = messageId;
        this.isPinned = isPinned;
    }

    @Override
    public final void onResponse(JSONObject response) {
        fragment.fetchRemoteMessages();
    }
}
