/*
 * Long-click listener where kind 0 consumes the event by returning true, so no further handling
 * runs; other kinds return false and let default handling proceed.
 */
package app.webview;

import android.view.View;

public final class LongClickHandler implements View.OnLongClickListener {
    public final int kind;

    public LongClickHandler(int i) {
        this.kind = i;
    }

    public final boolean onLongClick(View view) {
        switch (this.kind) {
            case 0:
                return true;
            case 1:
                return false;
            default:
                return false;
        }
    }
}
