/*
 * Holds the view references for one detail message row: sender name, message text, image or
 * sticker, file name, times and date, progress bar and a reply preview card. Every field starts
 * null because the constructor only passes the view up, so the creating adapter must assign them;
 * ItemLongClickListener's default variant casts to this type and tints rowLayout.
 */
package app.groupmessage;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

public final class DetailViewHolder2 extends BaseItemViewHolder {
    public TextView nameText;
    public RelativeLayout rowLayout;
    public TextView messageText;
    public RelativeLayout markLayout;
    public ImageView imageView;
    public TextView fileText;
    public CardView replyCard;
    public TextView timeText;
    public TextView imageTimeText;
    public TextView dateText;
    public TextView replyNameText;
    public ImageView stickerView;
    public ImageView replySticker;
    public ImageView replyIcon;
    public ProgressBar progressBar;
    public TextView replyText;
    public ImageView replyImage;

    public DetailViewHolder2(View view) {
        super(view);
    }
}
