/*
 * Holds one row's thumbnail, two text views and an icon; the fields start null and whoever creates
 * the holder fills them.
 */
package app.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.includes.view.FadeInNetworkImageView;

public final class ImageItemViewHolder extends RecyclerView.ViewHolder {
    public FadeInNetworkImageView thumbnail;
    public TextView title;
    public TextView subtitle;
    public ImageView icon;

    public ImageItemViewHolder(View v) {
        super(v);
    }
}
