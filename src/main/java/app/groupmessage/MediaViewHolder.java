package app.groupmessage;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

/**
 * View fields start null, since the constructor does no lookup. ItemLongClickListener variant 1
 * casts to this type and tints rowLayout.
 */
public final class MediaViewHolder extends BaseItemViewHolder {
    public ImageView playButton;
    public ImageView replyIcon;
    public TextView nameText;
    public CardView replyCard;
    public TextView messageText;
    public RelativeLayout rowLayout;
    public RelativeLayout markLayout;
    public TextView timeText;
    public SeekBar seekBar;
    public TextView dateText;
    public TextView replyNameText;
    public TextView replyText;
    public ImageView replyImage;
    public ProgressBar progressBar;

    public MediaViewHolder(View view) {
        super(view);
    }
}
