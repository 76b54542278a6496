/*
 * Thumbnail plus selection overlay holder; ImageListAdapter.onCreateViewHolder fills both fields,
 * since this constructor looks nothing up.
 */
package app.groupmessage;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class ThumbnailOverlayViewHolder extends RecyclerView.ViewHolder {
    public ImageView thumbnail;
    public View overlay;

    public ThumbnailOverlayViewHolder(View view) {
        super(view);
    }
}
