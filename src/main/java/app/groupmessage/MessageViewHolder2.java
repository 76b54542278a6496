package app.groupmessage;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

/**
 * Only passes the row view to BaseItemViewHolder. Every view field starts null and has to be
 * assigned before anything reads it.
 */
public final class MessageViewHolder2 extends BaseItemViewHolder {
    public CardView cardView;
    public TextView dateText, nameText;
    public RelativeLayout leftLayout, rightLayout;
    public ImageView arrowIcon;
    public ProgressBar progressBar;
    public TextView countText;

    public TextView statusText;
    public TextView timeText;
    public ImageView badgeIcon; public SeekBar seekBar; public TextView badgeText;
	public ImageView avatarImage;

    public MessageViewHolder2(@NonNull View itemView) {
        super(itemView);
    }
}
