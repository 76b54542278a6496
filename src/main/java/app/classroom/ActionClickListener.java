/*
 * Dialog click callback that branches on kind. Kind 0 passes payload, as a path string, to the
 * classroom fragment's upload. Any other kind treats target as a click handler that holds the
 * temperature form and a position, and removes that photo from the form.
 */
package app.classroom;

import app.album.ClickHandler;

import app.temperature.ApplyTemperatureFragment;

import android.content.DialogInterface;
import android.view.View;

public final class ActionClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object target;
    public final Object payload;

    public ActionClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                ((ClassroomFragment) target).uploadFile((String) payload);
                return;
            // Removes the parent of the payload view from the photo container, then drops the
            // entry for the handler's position from photoPaths, then refreshes the submit button.
            default:
                ((ApplyTemperatureFragment) ((ClickHandler) target).target).photoContainer.removeView((View) ((View) payload).getParent());
                ((ApplyTemperatureFragment) (((ClickHandler) target).target)).photoPaths.remove(Integer.valueOf(((ClickHandler) target).position));
                ((ApplyTemperatureFragment) (((ClickHandler) target).target)).updateSubmitButton();
        }
    }
}
