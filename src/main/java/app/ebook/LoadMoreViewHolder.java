/*
 * Holds LocalBookAdapter's footer row. The adapter sets its click listener when binding.
 */
package app.ebook;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class LoadMoreViewHolder extends RecyclerView.ViewHolder {
    public LoadMoreViewHolder(View itemView) {
        super(itemView);
    }
}
