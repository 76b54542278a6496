package app.dialog;

import android.content.DialogInterface;

/**
 * Cancel listener of the Play services error dialog that MixedTaskHandler.checkPlayServices shows
 * for its location handler; cancelling leaves the location check where it stands.
 */
public final class DialogListener implements DialogInterface.OnCancelListener {
    public final Object handler;

    public DialogListener(Object handler) {
        this.handler = handler;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
