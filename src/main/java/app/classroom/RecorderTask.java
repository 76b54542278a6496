/*
 * Runnable with three jobs for a RecorderFragment, chosen by action. Action 0 sizes and places the
 * dialog window, action 1 starts the record button's animation, and any other action keeps
 * measuring recording time.
 */
package app.classroom;

import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

public final class RecorderTask implements Runnable {

    public final int action;
    public final RecorderFragment owner;

    public RecorderTask(RecorderFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                RecorderFragment recorderFragment = this.owner;
                Window w = recorderFragment.getDialog().getWindow();
                float fScale = recorderFragment.getResources().getDisplayMetrics().density;
                // Size is 400 by 70 density-independent pixels. For example, at density 2.0 that
                // is 800 by 140 pixels, pinned to the bottom of the screen.
                w.setLayout((int) (fScale * 400.0f), (int) (70.0f * fScale));
                w.setGravity(Gravity.BOTTOM);
                // Not-touch-modal lets touches outside the dialog reach the windows behind it, and
                // the background is left undimmed.
                w.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                recorderFragment.getView().invalidate();
                return;
            case 1:
                RecorderFragment recorderFragment2 = this.owner;
                ((AnimationDrawable) recorderFragment2.recordButton.getBackground()).start();
                return;
            default:
                long now = SystemClock.uptimeMillis();
                RecorderFragment recorderFragment3 = this.owner;
                recorderFragment3.totalDuration = now - recorderFragment3.startUptime;
                RecorderFragment.updateTimeLabel(recorderFragment3, recorderFragment3.totalDuration);
                // Reposts itself with no delay, so totalDuration keeps growing until setState(2)
                // removes this runnable.
                recorderFragment3.handler.postDelayed(this, 0L);
                return;
        }
    }
}
