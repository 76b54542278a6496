/*
 * Negative-button callback for the recorder's confirm dialogs that acts on the code fixed at
 * construction, not on the button index passed in. Codes 5, 6, 7 and 11 dismiss the dialog and 10
 * cancels it. Every other code does nothing.
 */
package app.classroom;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {

    /**
     * Chosen action code, shadowed in onClick by the button-index parameter of the same name.
     * RecorderFragment passes 0 and 1, so only the AlertDialog's own closing on a button press
     * happens.
     */
    public final int which;

    public DialogDismissListener(int which) {
        this.which = which;
    }

    private final void handleOptionA(DialogInterface d, int which) {}
    private final void handleOptionB(DialogInterface d, int which) {}
    private final void handleOptionC(DialogInterface d, int which) {}
    private final void handleOptionD(DialogInterface d, int which) {}
    private final void handleOptionE(DialogInterface d, int which) {}
    private final void handleOptionF(DialogInterface d, int which) {}
    private final void handleOptionG(DialogInterface d, int which) {}
    private final void handleOptionH(DialogInterface d, int which) {}
    private final void handleOptionI(DialogInterface d, int which) {}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Switches on the field through this.which, so the clicked button never changes the
        // outcome.
        switch (this.which) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                break;
            case 5:
                dialog.dismiss();
                break;
            case 6:
                dialog.dismiss();
                return;
            case 7:
                dialog.dismiss();
                return;
            case 8:
            case 9:
                return;
            case 10:
                dialog.cancel();
                return;
            case 11:
                dialog.dismiss();
                return;
            default:
                return;
        }
    }
}
