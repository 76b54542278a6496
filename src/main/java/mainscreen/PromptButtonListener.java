package mainscreen;

import android.app.Dialog;
import android.view.View;

import groupmessage.IpxPromptDialog;
import handlers.ActionHandler;

/**
 * The new-app prompt's buttons: 0 closes it, 1 runs its action (open or get the new app), 2 (the
 * only way out once the old app's time is over) closes the prompt and the main screen.
 */
public final class PromptButtonListener implements View.OnClickListener {
    public final IpxPromptDialog prompt;
    public final int button;

    public PromptButtonListener(IpxPromptDialog prompt, int button) {
        this.prompt = prompt;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        ((Dialog) prompt.dialog).dismiss();
        ActionHandler action = (ActionHandler) prompt.clickListener;
        if (button == 1) {
            action.onClick(view);
        } else if (button == 2) {
            ((android.app.Activity) action.target).finish();
        }
    }
}
