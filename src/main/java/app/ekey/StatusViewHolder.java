/*
 * Holds a holiday row's date, name and status text views, which SectionAdapter assigns after
 * creating it.
 */
package app.ekey;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class StatusViewHolder extends RecyclerView.ViewHolder {

    public TextView date;
    public TextView name;
    public TextView status;

    public StatusViewHolder(View view) {
        super(view);
    }
}
