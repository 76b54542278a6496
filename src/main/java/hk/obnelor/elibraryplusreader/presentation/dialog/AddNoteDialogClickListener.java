/*
 * Click handler shared by two buttons of an AddNoteDialog. Kind 0 calls dismiss on the dialog, and
 * any other value calls saveNote.
 */
package hk.obnelor.elibraryplusreader.presentation.dialog;

import android.view.View;

public final class AddNoteDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final AddNoteDialog dialog;

    public AddNoteDialogClickListener(AddNoteDialog addNoteDialog, int i) {
        this.kind = i;
        this.dialog = addNoteDialog;
    }

    @Override
    public final void onClick(View v) {
        // Any kind other than 0 falls to saveNote, not just 1.
        switch (this.kind) {
            case 0:
                this.dialog.dismiss();
                break;
            default:
                this.dialog.saveNote();
                break;
        }
    }
}
