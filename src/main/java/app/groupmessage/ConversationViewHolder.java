package app.groupmessage;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

/**
 * Only passes the row view to BaseItemViewHolder. All the view fields below start null and have to
 * be assigned before a bind reads them.
 */
public final class ConversationViewHolder extends BaseItemViewHolder {

    public ImageView leftIcon, leftExtraIcon;
    public TextView titleText, senderText;

    public TextView extraText;
    public TextView countText;
    public ProgressBar progressBar;
    public TextView statusText;

    public CardView cardView;
    public RelativeLayout rowLayout;
    public RelativeLayout footerLayout;

    public ImageView rightIcon, rightExtraIcon;
    public TextView previewText;

    public ImageView badgeIcon;
    public TextView dateText;
    public TextView labelText;

    public View divider;

    public ConversationViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
