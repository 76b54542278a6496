/*
 * Holds the views of one list row for LocalBookAdapter. The fields start null, and
 * onCreateViewHolder fills them from the inflated layout.
 */
package app.ebook;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class LocalBookViewHolder extends RecyclerView.ViewHolder {
    public ImageView cover;
    public TextView title;
    public ImageView downloadIcon;
    public TextView size;
    public ImageView selectIcon;
    public View detailsView;

    public LocalBookViewHolder(View itemView) {
        super(itemView);
    }
}
