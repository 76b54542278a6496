package app.notice;

// The default branch of NotifyClickListener, moved out unchanged: media3's PlayerControlView
// playback-speed list (a GroupInfoAdapter owned by a ChannelFragment), which only
// GroupInfoAdapterLibrary creates (kind 2). This file is not compiled (tools/left-out.txt).

import app.groupmessage.GroupInfoAdapter;
import player.ChannelFragment;

class NotifyClickListenerLibrary {
    public int kind;
    public Object target;
    public int messageId;

    public final void onClick() {
        switch (kind) {
            default:
                GroupInfoAdapter groupInfoAdapter = (GroupInfoAdapter) target;
                ChannelFragment parent = (ChannelFragment) groupInfoAdapter.owner;
                float[] groupItems = (float[]) groupInfoAdapter.groupItems;
                int selectedPosition = groupInfoAdapter.selectedPosition;
                // Here messageId is used as an index into groupItems. Picking the current
                // selection applies nothing, but the dialog is dismissed either way.
                if (messageId != selectedPosition) {
                    float textSize = groupItems[messageId];
                    ChannelFragment.applyTextSize(parent, textSize);
                }
                parent.dialog.dismiss();
        }
    }
}
