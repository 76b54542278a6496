package app.chatbox;

import android.view.View;

import com.ralravik.chatboxview.ChatBoxView;

/**
 * Clicks on a chat box's controls, told apart by which: 1 the send button sends the typed text,
 * 2 the mic button toggles recording, 3 the extra button asks for an attachment. A tap in the
 * input field (0) only focuses it.
 */
public final class ChatBoxClickListener implements View.OnClickListener {
    public final ChatBoxView chatBox;
    public final int which;

    public ChatBoxClickListener(ChatBoxView chatBox, int which) {
        this.chatBox = chatBox;
        this.which = which;
    }

    @Override
    public void onClick(View view) {
        ChatBoxCallback listener = chatBox.listener;
        switch (which) {
            case 1:
                listener.onSend(chatBox.inputField.getText().toString());
                break;
            case 2:
                listener.onRecordingToggled();
                break;
            case 3:
                listener.onAttach();
                break;
        }
    }
}
