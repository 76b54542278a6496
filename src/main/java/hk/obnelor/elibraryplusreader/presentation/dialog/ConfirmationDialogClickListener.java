/*
 * Click handler for a ConfirmationDialog. Kind 0 runs the dialog's positive callback and then
 * dismisses it, and any other kind only dismisses.
 */
package hk.obnelor.elibraryplusreader.presentation.dialog;

import android.view.View;

public final class ConfirmationDialogClickListener implements View.OnClickListener {
    public final int kind;
    public final ConfirmationDialog dialog;

    public ConfirmationDialogClickListener(ConfirmationDialog confirmationDialog, int i) {
        this.kind = i;
        this.dialog = confirmationDialog;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                // The callback runs before dismiss, so it sees the dialog still open. If invoke
                // throws, dismiss is not reached.
                this.dialog.getPositiveCallback().invoke();
                this.dialog.dismiss();
                break;
            default:
                this.dialog.dismiss();
                break;
        }
    }
}
