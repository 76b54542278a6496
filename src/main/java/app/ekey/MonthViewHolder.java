/*
 * Row holder for a month-style group: icon, title and nested list, all assigned by SectionAdapter
 * after construction.
 */
package app.ekey;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class MonthViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView title;
    public RecyclerView list;

    public MonthViewHolder(View view) {
        super(view);
    }
}
