/*
 * Row holder for a RecyclerView image item; the constructor binds no views, so whoever creates it
 * must assign icon, badge and thumbnail before use.
 */
package app.homework;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.includes.view.FadeInNetworkImageView;

public final class ImageViewHolder extends RecyclerView.ViewHolder {

    // UI Variables
    public ImageView icon;
    public ImageView badge;
    public FadeInNetworkImageView thumbnail;

    public ImageViewHolder(View itemView) {
        // Initialization
        super(itemView);
    }
}
