/*
 * Holds the views of one message row as public fields: name and message text, a play button, seek
 * bar, progress bar, time and date, and a reply preview. The constructor only passes the item view
 * to BaseItemViewHolder, so every field starts null.
 */
package app.groupmessage;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

public final class MessageViewHolder2 extends BaseItemViewHolder {
    public CardView replyCard;
    public TextView nameText, messageText;
    public RelativeLayout rowLayout, markLayout;
    public ImageView playButton;
    public ProgressBar progressBar;
    public TextView timeText;

    public TextView dateText;
    public TextView replyNameText;
    public ImageView replyIcon; public SeekBar seekBar; public TextView replyText;
	public ImageView replyImage;

    public MessageViewHolder2(@NonNull View itemView) {
        super(itemView);
    }
}
