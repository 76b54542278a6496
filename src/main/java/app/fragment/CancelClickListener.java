package app.fragment;

import android.content.DialogInterface;

/** A dialog's "later" button: it only cancels the dialog. */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
