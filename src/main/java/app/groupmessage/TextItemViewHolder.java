/*
 * Text-only row holder; its date and message TextViews start null for the adapter to assign.
 */
package app.groupmessage;

import android.view.View;
import android.widget.TextView;

public final class TextItemViewHolder extends BaseItemViewHolder {
    public TextView dateText;
    public TextView messageText;

    public TextItemViewHolder(View view) {
        super(view);
    }
}
