package app.groupmessage;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

/**
 * View fields start null and must be assigned by the creator. ItemLongClickListener's default
 * variant casts to this type and tints rowLayout on long press.
 */
public final class DetailViewHolder2 extends BaseItemViewHolder {
    public TextView authorText;
    public RelativeLayout rowLayout;
    public TextView tagText;
    public RelativeLayout panelLayout;
    public ImageView arrow;
    public TextView statusText;
    public CardView card;
    public TextView countText;
    public TextView titleText;
    public TextView noteText;
    public TextView dateText;
    public ImageView icon;
    public ImageView image;
    public ImageView thumbnail;
    public ProgressBar progress;
    public TextView subtitleText;
    public ImageView badge;

    public DetailViewHolder2(View view) {
        super(view);
    }
}
