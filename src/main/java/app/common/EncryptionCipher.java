package app.common;

import app.groupmessage.GroupMessageFragment2;
import app.groupmessage.GroupMessageManager;
import app.groupmessage.GroupViewListener;
import app.groupmessage.SelectionInfo;
import app.model.Record;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

/**
 * Group-message callbacks in two roles, picked by kind. Kind 7: the group info update of a
 * GroupMessageManager got no reply; its item listener hears the request code as a failure. Kind
 * 8: the attachment that a chat room (GroupMessageFragment2) asked for at row value has been
 * fetched, or not; the row shows its file and the progress goes.
 */
public final class EncryptionCipher implements Response.ErrorListener, GroupViewListener {
    public final int value;
    public final int kind;
    public final Object target;

    public EncryptionCipher(int value, int kind, Object target) {
        this.value = value;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        ((GroupMessageManager) target).itemListener.onItemInserted(value);
    }

    @Override
    public final void onRefreshStarted() {
        GroupMessageFragment2 fragment = (GroupMessageFragment2) target;
        SelectionInfo row = fragment.messages.get(value);
        ArrayList<Record> records = new ArrayList<>();
        records.add(row.context);
        row.label = fragment.resolveAttachmentPaths(records).get(0);
        fragment.messageAdapter.notifyItemChanged(value);
        fragment.dismissProgress();
    }

    @Override
    public final void onRefreshFinished() {
        ((GroupMessageFragment2) target).dismissProgress();
    }
}
