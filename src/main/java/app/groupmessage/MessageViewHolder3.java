package app.groupmessage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One group of the group list: name, sender and text of the latest message, its time, the unread
 * count and the group's icons. The adapter assigns the views after inflating the row.
 */
public final class MessageViewHolder3 extends RecyclerView.ViewHolder {
    public View container;
    public View divider;
    public TextView titleText;
    public TextView subtitleText;
    public TextView descriptionText;
    public TextView timeText;
    public TextView countBadge;
    public ImageView avatarImage;
    public ImageView trailingImage;

    public MessageViewHolder3(View itemView) {
        super(itemView);
    }
}
