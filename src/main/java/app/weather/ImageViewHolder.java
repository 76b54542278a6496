/*
 * Holds one RecyclerView item view; the constructor leaves imageView null, so whoever creates the
 * holder must assign it.
 */
package app.weather;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class ImageViewHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;

    public ImageViewHolder(View itemView) {
        super(itemView);
    }

}
