/*
 * Caches the views of one media cell: the image, the video badge, the select icon and the overlay.
 * They are looked up by id once, when the holder is created, so MediaAdapter can set them on every
 * bind without repeating the lookups.
 */
package app.album;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.view.FadeInNetworkImageView;

public final class MediaViewHolder extends RecyclerView.ViewHolder {

    public final FadeInNetworkImageView image;

    public final ImageView videoIcon;

    public final ImageView selectIcon;

    public final View overlay;

    public MediaViewHolder(android.view.View view) {

        super(view);
        image = view.findViewById(R.id.photo);
        videoIcon = view.findViewById(R.id.videoIcon);
        selectIcon = view.findViewById(R.id.iv_select_album_photo);
        overlay = view.findViewById(R.id.ll_select_album_photo_overlay);
    }
}
