/*
 * Header row holder for GroupedListAdapter. The constructor looks up the divider, title, arrow and
 * background container once and registers a ClickHandler with variant 1 on the whole row.
 * clickHandler is assigned by the adapter after creation.
 */
package app.groupmessage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ebook.ClickHandler;
import app.holder.ObjectHolder;

import com.ralravik.eclassstudent.R;

public final class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
    public final View divider;
    public final TextView headerText;
    public final ImageView arrow;
    public final ConstraintLayout container;
    public ObjectHolder clickHandler;

    public SectionHeaderViewHolder(View view) {
        super(view);
        this.divider = view.findViewById(R.id.list_divider);
        this.headerText = view.findViewById(R.id.list_item_title);
        this.arrow = view.findViewById(R.id.list_item_arrow_right_img);
        this.container = view.findViewById(R.id.back_layout);
        // Registered here, so every header is clickable before its first bind.
        view.setOnClickListener(new ClickHandler(1, this));
    }
}
