/*
 * Holds the views of one push message row. NotifyListAdapter.getView looks them up once and stores
 * this holder as the row's tag, so a recycled row skips the lookups. Every field is public and
 * written directly, and each stays null until getView fills it.
 */
package app.notice;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

/*
    ViewHolder
*/
public final class ItemViewHolder {
    public RelativeLayout containerLayout;
    public RelativeLayout cardLayout;
    public ImageView statusIcon;
    public TextView categoryText;
    public TextView titleText;
    public ImageView attachmentIcon;
    public Button actionButton;
    public LinearLayout contentLayout;
    public TextView contentText;
    public NetworkImageView networkImage;
    public TextView timeText;
    public RelativeLayout buttonBar;
    public Button starButton;
    public Button pinButton;
    public Button signUpButton;
    public Button viewButton;
    public Button payButton;
    public LinearLayout paidLayout;
    public ImageView paidIcon;
    public TextView paidText;
    public LinearLayout linkLayout;
    public TextView linkText;
}
