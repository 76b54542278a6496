package app.groupmessage;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Kind 0: the reply to the mute request of a MuteDialogFragment (host). The dialog closes and the
 * group list it was opened from asks for the mute time again, which stores it and sets the mute
 * icon.
 */
public final class CachedImageView implements Response.Listener<JSONObject> {
    public final int kind;
    public final Object host;

    public CachedImageView(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onResponse(JSONObject response) {
        MuteDialogFragment dialog = (MuteDialogFragment) this.host;
        if (dialog.pendingRequest != null) {
            dialog.pendingRequest.requestMuteTime();
        }
        dialog.dismissAllowingStateLoss();
    }
}
