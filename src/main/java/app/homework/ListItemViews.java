package app.homework;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Object representing the item view for the list
 */
public final class ListItemViews {

    /**
     * Fields start null and are filled by whoever inflates the row.
     */
    public TextView subtitleView;
    public ImageView iconView;
    public TextView statusView;
    public TextView titleView;
    public TextView dateView;

}
