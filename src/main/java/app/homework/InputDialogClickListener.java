/*
 * Turns a button press in TextInputDialogFragment into one updateRow call on that fragment's
 * listener, sending its action type, row position, show-in-list state, a flag and the typed text.
 * Each button gets its own instance, and its actionType picks which values are sent.
 */
package app.homework;

import android.content.DialogInterface;
import android.widget.EditText;

public final class InputDialogClickListener implements DialogInterface.OnClickListener {

    public final int actionType;
    public final TextInputDialogFragment dialogFragment;
    public final EditText input;

    public InputDialogClickListener(TextInputDialogFragment dialogFragment, EditText input, int actionType) {
        this.actionType = actionType;
        this.dialogFragment = dialogFragment;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {

        switch (this.actionType) {
            // OK in add mode: the list state and the flag are both sent as 0, whatever the
            // fragment holds.
            case 0: {
                String inputText = input.getText().toString();
                if (this.dialogFragment.listener != null) {
                    this.dialogFragment.listener.updateRow(this.dialogFragment.actionType, this.dialogFragment.position, 0, 0, inputText);
                }
                break;
            }
            case 1: {
                String inputText = input.getText().toString();
                if (this.dialogFragment.listener != null) {
                    this.dialogFragment.listener.updateRow(this.dialogFragment.actionType, this.dialogFragment.position, this.dialogFragment.showInList, 0, inputText);
                }
                break;
            }
            // Delete button: same as an edit OK except that the fourth argument is 1.
            case 2: {
                String inputText = input.getText().toString();
                if (this.dialogFragment.listener != null) {
                    this.dialogFragment.listener.updateRow(this.dialogFragment.actionType, this.dialogFragment.position, this.dialogFragment.showInList, 1, inputText);
                }
                break;
            }
            // Show/Hide button: flips showInList before reporting, 1 becoming 0 and any other
            // value becoming 1, e.g. 0 is stored and sent as 1. The flip stays on the fragment
            // even when no listener is set.
            default: {
                String inputText = input.getText().toString();
                if (this.dialogFragment.showInList == 1) {
                    this.dialogFragment.showInList = 0;
                } else {
                    this.dialogFragment.showInList = 1;
                }
                if (this.dialogFragment.listener != null) {
                    this.dialogFragment.listener.updateRow(this.dialogFragment.actionType, this.dialogFragment.position, this.dialogFragment.showInList, 0, inputText);
                }
                break;
            }
        }
    }
}
