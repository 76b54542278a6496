package app.groupmessage;

import android.view.View;

// This class implements the click interface
public final class DialogClickListener implements View.OnClickListener {
    public final int action;
    public final MuteDialogFragment dialog;

    public DialogClickListener(MuteDialogFragment dialog, int action) {
        this.action = action;  this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Actions 0 and 1 only dismiss. Every other value sends option index 0, which is the
        // zero-hour entry when a mute time is stored.
        switch(action) {
            case 0: // Cancel button
                dialog.dismiss();
                break;
            case 1: // Dismiss button
                dialog.dismiss();
                break;
            default: // Mute button
                dialog.mutePushMessage(0);
        }  // End of switch
    } // End of onClick
} // End of DialogClickListener
