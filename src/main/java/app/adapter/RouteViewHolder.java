/*
 * Holds one route row; the constructor leaves titleView null, and BusListAdapter's
 * onCreateViewHolder assigns it.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class RouteViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;

    public RouteViewHolder(View view) {
        super(view);
    }
}
