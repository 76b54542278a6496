package app.section;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One section of a sectioned list: a header row from headerLayout, then getItemCount() rows from
 * itemLayout. The list adapter (app.ekey.PaymentMethodListAdapter) inflates and binds them.
 */
public abstract class HeaderedSection {
    public final int headerLayout;
    public final int itemLayout;

    public HeaderedSection(int headerLayout, int itemLayout) {
        this.headerLayout = headerLayout;
        this.itemLayout = itemLayout;
    }

    public abstract int getItemCount();

    public abstract RecyclerView.ViewHolder createHeaderViewHolder(View view);

    public abstract RecyclerView.ViewHolder createItemViewHolder(View view);

    public abstract void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder);

    public abstract void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int index);
}
