package app.notice;

// The branch of ScrollTopListener for kind 4, moved out unchanged: a library's drop-down popup
// (AppCompat's list popup scroll listener). No app code creates kind 4. This file is not compiled
// (tools/left-out.txt).

import android.os.Handler;
import android.widget.AbsListView;

import glue.DropdownPopup;
import glue.PopupDismissTask;

class ScrollTopListenerLibrary {
    public int type;
    public Object target;

    public final void onScrollStateChanged(AbsListView absListView, int i) {
        int i2 = this.type;
        switch (i2) {
            default:
            // State 1 is SCROLL_STATE_TOUCH_SCROLL, and input method mode 2 is
            // INPUT_METHOD_NOT_NEEDED. The task runs as soon as the user starts dragging, unless
            // the popup needs no input method or has no content.
            if (i2 == 4 && i == 1) {
                DropdownPopup dropdownPopup = (DropdownPopup) this.target;
                if (dropdownPopup.popupWindow.getInputMethodMode() != 2) {
                    if (dropdownPopup.popupWindow.getContentView() != null) {
                        Handler handler = dropdownPopup.handler;
                        PopupDismissTask popupDismissTask = dropdownPopup.dismissTask;
                        // Dropping the queued post first keeps the task from running a second time
                        // later.
                        handler.removeCallbacks(popupDismissTask);
                        popupDismissTask.run();
                    }
                }
            }
        }
    }
}
