/*
 * Caches one list row's text, image and divider views for a RecyclerView adapter. The constructor
 * sets none of them, so they stay null until assigned.
 */
package app.groupmessage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class DetailViewHolder extends RecyclerView.ViewHolder {
    public TextView subtitleText;
    public TextView titleText;
    public TextView timeText;
    public ImageView avatarImage;
    public ImageView statusImage;
    public ImageView badgeImage;
    public View root;
    public View divider;

    public DetailViewHolder(View view) {
        super(view);
    }
}
