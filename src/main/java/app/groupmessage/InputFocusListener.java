/*
 * Focus listener for the group edit fields: mode 0 updates the name field and its clear button,
 * and any other mode updates the description field. Each call passes a null Editable, so
 * updateClearButton shows the button only when the field has both text and focus.
 */
package app.groupmessage;

import android.view.View;

public final class InputFocusListener implements View.OnFocusChangeListener {
    public final int mode;
    public final GroupInfoEditFragment owner;

    public InputFocusListener(GroupInfoEditFragment f, int mode) {
        this.mode = mode;
        this.owner = f;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        GroupInfoEditFragment fragment;
        switch (this.mode) {

            case 0:
                fragment = this.owner;
                GroupInfoEditFragment.updateClearButton(fragment, null, 0, fragment.clearNameButton, fragment.nameEdit, hasFocus);
                return;
            default:
                fragment = this.owner;
                GroupInfoEditFragment.updateClearButton(fragment, null, 1, fragment.clearDescButton, fragment.descEdit, hasFocus);
        }
    }
}
