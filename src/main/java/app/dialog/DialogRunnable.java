package app.dialog;

import com.ralravik.chatboxview.ChatBoxView;

import java.util.Locale;

/**
 * A posted task in several roles, picked by kind; each part adds its own. Kind 26: the chat box's
 * recording clock (target the ChatBoxView): while a drag lasts, its label shows the time since
 * the drag began (mm:ss), once a second.
 */
public final class DialogRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DialogRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 26: {
                ChatBoxView chatBox = (ChatBoxView) target;
                if (chatBox.isDragging) {
                    long seconds = (System.currentTimeMillis() - chatBox.calendar.getTimeInMillis()) / 1000;
                    chatBox.labelView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
                    chatBox.handler.postDelayed(this, 1000L);
                }
                break;
            }
        }
    }
}
