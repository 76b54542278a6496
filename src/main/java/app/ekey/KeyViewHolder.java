/*
 * Row holder for KeyListAdapter. The adapter fills title, subtitle and icon after construction, so
 * they are null until then.
 */
package app.ekey;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class KeyViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public TextView subtitle;
    public ImageView icon;

    public KeyViewHolder(View view) {
        super(view);
    }
}
