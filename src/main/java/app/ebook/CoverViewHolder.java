/*
 * Holds a cover tile for LocalBookAdapter. The adapter sets its cover field after construction.
 */
package app.ebook;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class CoverViewHolder extends RecyclerView.ViewHolder {
    public ImageView cover;

    public CoverViewHolder(View itemView) {
        super(itemView);
    }
}
