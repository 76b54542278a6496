/*
 * Plain field holder that groups a row's three text views, two image views and container layout,
 * with no logic of its own.
 */
package announcement;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class NewsItemViewHolder {
    public TextView titleText;
    public TextView dateText;
    public TextView sourceText;
    public ImageView thumbnail;
    public ImageView badge;
    public RelativeLayout container;
}
