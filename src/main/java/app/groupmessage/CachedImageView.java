package app.groupmessage;

import app.chatbox.ChatBoxCallback;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Kind 0: the reply to the mute request of a MuteDialogFragment (host). The dialog closes and the
 * group list it was opened from asks for the mute time again, which stores it and sets the mute
 * icon. Kind 1: the chat box of a chat room (GroupMessageFragment2, host) sends its typed text.
 */
public final class CachedImageView implements Response.Listener<JSONObject>, ChatBoxCallback {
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

    @Override
    public final void onSend(String message) {
        ((GroupMessageFragment2) this.host).sendTextMessage(message);
    }

    @Override
    public final void onAttach() {
    }

    @Override
    public final void onRecordingToggled() {
    }

    @Override
    public final void onRefresh() {
    }

    @Override
    public final void onReset() {
    }

    @Override
    public final void onClose() {
    }
}
