package app.classroom;

import android.content.DialogInterface;

import storage.FileStorage;

public final class RecordDialogListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final RecorderFragment owner;

    public RecordDialogListener(RecorderFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Mode 0 closes the recorder, first stopping recording or playback as the Stop button
        // does. Any other mode starts a fresh recording, repeating the record button's idle-state
        // steps in the same order.
        switch (this.mode) {
            case 0 :
                owner.onClick(owner.stopButton);
                owner.dismiss();
                return;
            default :
                RecorderFragment this_ = owner;
                this_.setState(1);
                // A new recorder replaces the previous one, and filePath is overwritten with the
                // new take.
                this_.recorder = new FileStorage(9);
                this_.filePath = this_.recorder.startRecording();
                return;
        }
    }
}
