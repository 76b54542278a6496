/*
 * Holds the views of one group row; every field starts null and is filled by
 * SectionAdapter.onCreateViewHolder right after construction.
 */
package app.ekey;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class GroupViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView title;
    public RecyclerView list;
    public LinearLayout panel;

    public GroupViewHolder(View view) {
        super(view);
    }
}
