/*
 * Reacts to a view gaining or losing focus in the way chosen by kind, with target holding the
 * object that kind works on. Most kinds ignore focus loss and, on gain, post a runnable 200 ms
 * later to the focused view's queue; they pass this handler so the runnable can reach target, and
 * the number given to it picks its action. Kind 9 shows a cancel button only while a non-empty
 * school-name field has focus, and it rebuilds the scroll view's margins. Kind 10 clicks a chat
 * box's mic button when focus arrives during a drag.
 */
package app.album;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;

import app.dialog.DialogRunnable;
import app.dispatch.TaskRunnable;
import app.payment5.DelayedActionRunnable;
import com.ralravik.chatboxview.ChatBoxView;
import com.ralravik.eclassstudent.login.OnboardPageSchoolListActivity;

public final class FocusChangeHandler implements View.OnFocusChangeListener {
    /**
     * Kind values that have no case, such as 8 or anything above 12, take the default branch.
     */
    public final int kind;
    /**
     * Kinds 9 and 10 cast this to a specific class, and a target of another type throws
     * ClassCastException on the first focus change.
     */
    public final Object target;

    public FocusChangeHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            case 0:
                if (hasFocus) {
                    // The delay lets the focus change finish before the runnable acts, and posting
                    // through the view runs the runnable on the UI thread.
                    view.postDelayed(new TaskRunnable(5, this), 200L);
                    return;
                }
                return;
            case 1:
                if (hasFocus) {
                    view.postDelayed(new TaskRunnable(11, this), 200L);
                    return;
                }
                return;
            case 2:
                if (hasFocus) {
                    view.postDelayed(new TaskRunnable(15, this), 200L);
                    return;
                }
                return;
            case 3:
                if (hasFocus) {
                    view.postDelayed(new TaskRunnable(16, this), 200L);
                    return;
                }
                return;
            case 4:
                if (hasFocus) {
                    view.postDelayed(new TaskRunnable(17, this), 200L);
                    return;
                }
                return;
            case 5:
                if (hasFocus) {
                    view.postDelayed(new TaskRunnable(18, this), 200L);
                    return;
                }
                return;
            case 6:
                if (hasFocus) {
                    view.postDelayed(new TaskRunnable(19, this), 200L);
                    return;
                }
                return;
            case 7:
                if (hasFocus) {
                    view.postDelayed(new TaskRunnable(23, this), 200L);
                    return;
                }
                return;
            case 9:
                OnboardPageSchoolListActivity activity = (OnboardPageSchoolListActivity) this.target;
                // Both conditions are needed: a focused but empty field, or an unfocused field
                // with text, hides the button while keeping its space.
                if (hasFocus && activity.schoolNameInput.length() > 0) {
                    activity.cancelButton.setVisibility(View.VISIBLE);
                } else {
                    activity.cancelButton.setVisibility(View.INVISIBLE);
                }
                // Move the layout up while the field has focus.
                if (hasFocus) {
                    // New LayoutParams fill the parent's width and wrap the content's height,
                    // replacing any rules the scroll view had in its RelativeLayout. The only
                    // argument that differs from the focus-loss branch is the top margin, -100
                    // here.
                    ViewGroup.MarginLayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    param.setMargins(com.bumptech.glide.c_2.K(0, activity.getApplicationContext()), com.bumptech.glide.c_2.K(-100, activity.getApplicationContext()), com.bumptech.glide.c_2.K(0, activity.getApplicationContext()), com.bumptech.glide.c_2.K(0, activity.getApplicationContext()));
                    activity.scrollView.setLayoutParams(param);
                    return;
                }
                // On focus loss all four margin arguments go back to 0.
                ViewGroup.MarginLayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.setMargins(com.bumptech.glide.c_2.K(0, activity.getApplicationContext()), com.bumptech.glide.c_2.K(0, activity.getApplicationContext()), com.bumptech.glide.c_2.K(0, activity.getApplicationContext()), com.bumptech.glide.c_2.K(0, activity.getApplicationContext()));
                activity.scrollView.setLayoutParams(param);
                return;
            case 10:
                if (hasFocus) {
                    ChatBoxView chatBoxView = (ChatBoxView) this.target;
                    // A focus gain while isDragging is set runs the mic button's click handling as
                    // a real tap would; otherwise nothing happens.
                    if (chatBoxView.isDragging) {
                        chatBoxView.micButton.performClick();
                        return;
                    }
                    return;
                }
                return;
            case 11:
                if (hasFocus) {
                    // Kinds 11 and 12 post a DialogRunnable with codes 28 and 29 instead of a
                    // TaskRunnable.
                    view.postDelayed(new DialogRunnable(28, this), 200L);
                    return;
                }
                return;
            case 12:
                if (hasFocus) {
                    view.postDelayed(new DialogRunnable(29, this), 200L);
                    return;
                }
                return;
            default:
                if (hasFocus) {
                    // Kind 8 also lands here and posts DelayedActionRunnable code 1.
                    view.postDelayed(new DelayedActionRunnable(1, this), 200L);
                    return;
                }
                return;
        }
    }
}
