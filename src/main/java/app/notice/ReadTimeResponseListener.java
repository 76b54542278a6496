package app.notice;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Reply of a push message's star (kind 0) or noted-time (kind 1) request: a noted time that came
 * back is stored for the message, then the screen fetches the server's lists again, so the list
 * shows what the server keeps.
 */
public final class ReadTimeResponseListener implements Response.Listener<JSONObject> {
    public final PushMessageFragment fragment;
    public final int messageId;
    public final int kind;

    public ReadTimeResponseListener(PushMessageFragment fragment, int messageId, int kind) {
        this.fragment = fragment;
        this.messageId = messageId;
        this.kind = kind;
    }

    @Override
    public final void onResponse(JSONObject response) {
        JSONObject result = fragment.apiClient.decryptResponse(response).optJSONObject("Result");
        if (kind == 1 && result != null && result.has("ResponseNotedTime")) {
            fragment.messageDatabase.markResponseNoted(messageId, result.optString("ResponseNotedTime"));
        }
        fragment.fetchRemoteMessages();
    }
}
