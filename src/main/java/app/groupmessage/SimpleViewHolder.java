/*
 * RecyclerView row holder exposing a container view and a title; the constructor leaves both null
 * for the adapter to fill.
 */
package app.groupmessage;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SimpleViewHolder extends RecyclerView.ViewHolder {
    public View container;
    public TextView titleView;

    public SimpleViewHolder(View view) {
        super(view);
    }
}
