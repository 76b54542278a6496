/*
 * Tap handler that asks its FileListAdapter's downloadManager to scroll to the message at the
 * stored index; every variant value runs that same call.
 */
package app.groupmessage;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final int variant;
    public final FileListAdapter owner;
    public final int index;

    /**
     * Arguments arrive as adapter, index, variant, which is not the field order.
     */
    public ActionClickListener(FileListAdapter fileListAdapter, int i, int i2) {
        this.variant = i2;
        this.owner = fileListAdapter;
        this.index = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
            case 1:
            case 2:
            default:
                this.owner.downloadManager.scrollToMessage(this.index);
                break;
        }
    }
}
