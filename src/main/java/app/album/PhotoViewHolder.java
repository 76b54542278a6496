/*
 * Caches the views of one photo list row so that PhotoListAdapter's binding fills them without
 * repeated lookups. likeIcon serves as the selection tick, checkOverlay covers rows that may not
 * be picked, and container receives the row's click listener.
 */
package app.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.view.FadeInNetworkImageView;

public final class PhotoViewHolder extends RecyclerView.ViewHolder {
    public final RelativeLayout container;
    public final FadeInNetworkImageView thumbnail;
    public final TextView nameText;
    public final TextView dateText;
    public final ImageView videoIcon;
    public final ImageView likeIcon;
    /**
     * Typed as a plain View since only its visibility changes.
     */
    public final View checkOverlay;

    public PhotoViewHolder(View view) {
        super(view);
        container = (RelativeLayout) view.findViewById(R.id.container);
        thumbnail = (FadeInNetworkImageView) view.findViewById(R.id.thumbnail);
        nameText = (TextView) view.findViewById(R.id.txt_name);
        dateText = (TextView) view.findViewById(R.id.txt_date);
        videoIcon = (ImageView) view.findViewById(R.id.video_icon);
        likeIcon = (ImageView) view.findViewById(R.id.like_icon);
        checkOverlay = view.findViewById(R.id.select_overlay);
    }
}
