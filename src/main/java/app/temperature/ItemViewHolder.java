/*
 * Groups the five text views and one image view of a single list row, with no logic.
 */
package app.temperature;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
    public TextView timeView;
    public TextView valueView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView dateView;
    public ImageView iconView;
}
