/*
 * Holds references to the views of one conversation message row as public fields. These cover the
 * message text, sender name, image, sticker, file, time, progress bar and a reply preview card.
 * The constructor only hands the item view to BaseItemViewHolder, so every field stays null until
 * something outside this class assigns it.
 */
package app.groupmessage;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

public final class ConversationViewHolder extends BaseItemViewHolder {

    public ImageView imageView, stickerView;
    public TextView messageText, nameText;

    public TextView fileText;
    public TextView timeText;
    public ProgressBar progressBar;
    public TextView imageTimeText;

    public CardView replyCard;
    public RelativeLayout rowLayout;
    public RelativeLayout markLayout;

    public ImageView replyIcon, replyImage;
    public TextView dateText;

    public ImageView replySticker;
    public TextView replyNameText;
    public TextView replyText;

    public View separatorLine;

    public ConversationViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
