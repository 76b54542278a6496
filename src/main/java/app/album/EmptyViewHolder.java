/*
 * Wraps a row view with no bound content in a RecyclerView holder.
 */
package app.album;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View view0) {
        super(view0);
    }
}
