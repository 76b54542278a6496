/*
 * Caches an option row's title and check icon views for reuse.
 */
package app.album;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemHolder {
    public TextView titleView;
    public ImageView iconView;

    public ItemHolder() {
    }
}
