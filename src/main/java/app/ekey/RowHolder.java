/*
 * Holds a row's title and nested list; the constructor leaves both fields null for the adapter to
 * assign.
 */
package app.ekey;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class RowHolder extends RecyclerView.ViewHolder {
    public RecyclerView listView;
    public TextView titleView;

    public RowHolder(View view) {
        super(view);
    }
}
