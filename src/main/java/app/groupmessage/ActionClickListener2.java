/*
 * Click listener whose behavior is set by an action code; the adapter builds row listeners with
 * the holder constructor, which sets code 0, so row clicks return without doing anything.
 */
package app.groupmessage;

import android.view.View;

public final class ActionClickListener2 implements View.OnClickListener {
    public ActionClickListener2(int action) {
        this.action = action;
    }

    public ActionClickListener2(UserGroupViewHolder holder) {
        this.action = 0;
    }

    public final int action;

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                return;
            case 1:
                break;
            default:
                System.exit(0);
                break;
        }
    }
}
