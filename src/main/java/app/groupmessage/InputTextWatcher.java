/*
 * Text watcher for the group edit fields that calls updateClearButton after each change, with mode
 * 0 for the name field and any other mode for the description. The before and during callbacks
 * dispatch on mode to empty helpers, so only afterTextChanged affects state.
 */
package app.groupmessage;

import android.text.Editable;
import android.text.TextWatcher;

public final class InputTextWatcher implements TextWatcher {
    public final int mode;
    public final GroupInfoEditFragment owner;

    public InputTextWatcher(GroupInfoEditFragment f, int mode) {
        this.mode = mode;
        this.owner = f;
    }

    private void onTextEventOne(int start, int before, int count, CharSequence s) {
        // No-op
    }

    private void onTextEventTwo(int start, int before, int count, CharSequence s) {
        // No-op
    }

    private void onTextEventThree(int start, int before, int count, CharSequence s) {
        // No-op
    }

    private void onTextEventFour(int start, int before, int count, CharSequence s) {
        // No-op
    }

    public void beforeTextChanged(CharSequence s, int start, int before, int count)
    {
        // The dispatch mirrors afterTextChanged, but both target helpers have empty bodies.
        switch (this.mode) {
            case 0:
                onTextEventOne(start, before, count, s);
                return;
            default:
                onTextEventTwo(start, before, count, s);
        }
    }

    public void onTextChanged(CharSequence c, int start, int before, int count)
    {
        switch (this.mode) {
            case 0:
                onTextEventThree(start, before, count, c);
                return;
            default:
                onTextEventFour(start, before, count, c);
        }
    }

    public void afterTextChanged(Editable s)
    {
        GroupInfoEditFragment fragment;
        switch (this.mode) {
            case 0:
                fragment = this.owner;
                // Passing the Editable selects the text branch of updateClearButton, which updates
                // fieldFilled[0] and the save item; the hasFocus value of true is not read on that
                // branch.
                GroupInfoEditFragment.updateClearButton(fragment, s, 0, fragment.clearNameButton, fragment.nameEdit, true);
                return;
            default:
                fragment = this.owner;
                GroupInfoEditFragment.updateClearButton(fragment, s, 1, fragment.clearDescButton, fragment.descEdit, true);
        }
    }
}
