/*
 * Routes the three buttons of GroupActionDialogFragment by action code: 0 and any code other than
 * 1 only dismiss the dialog, while 1 first reports a confirm to the dialog's target fragment.
 */
package app.groupmessage;

import android.view.View;

public final class DialogClickListener2 implements View.OnClickListener {
    public final int action;
    public final GroupActionDialogFragment dialog;

    public DialogClickListener2(GroupActionDialogFragment dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                this.dialog.dismiss();
                return;
            case 1:
                GroupActionDialogFragment dialog = this.dialog;
                // Request code 4 with result -1 (the value of Activity.RESULT_OK) and no data; a
                // target fragment must be set on the dialog before confirm is pressed.
                dialog.getTargetFragment().onActivityResult(4, -1, null);
                dialog.dismiss();
                return;
            default:
                this.dialog.dismiss();
                return;
        }
    }
}
