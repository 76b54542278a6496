package app.album;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches, picked by kind: on a voice message's seek bar 3 lets the bar take them (its file is
 * here), 4 swallows them (the file is still loading); on the channels tabs 0 swallows them while
 * the albums load, 1 lets them through.
 */
public final class TabTouchListener implements View.OnTouchListener {
    public final int kind;

    public TabTouchListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return kind == 4 || kind == 0;
    }
}
