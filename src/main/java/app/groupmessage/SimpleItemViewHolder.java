/*
 * Row holder with no views of its own beyond the inherited lineView.
 */
package app.groupmessage;

import android.view.View;

public final class SimpleItemViewHolder extends BaseItemViewHolder {
    public SimpleItemViewHolder(View view) {
        super(view);
    }
}
