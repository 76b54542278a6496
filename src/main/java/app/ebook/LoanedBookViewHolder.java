package app.ebook;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.includes.view.FadeInNetworkImageView;

/**
 * Row holder for mode 0 of BookListAdapter. The root, title, status and cover views use the same
 * ids as in ReadyBookViewHolder, so both row layouts must define them or binding hits a null view.
 */
public final class LoanedBookViewHolder extends RecyclerView.ViewHolder {
    public final View root;
    public final TextView title;
    public final TextView borrowDate;
    public final TextView dueDate;
    public final TextView renewCount;
    public final TextView statusText;
    public final FadeInNetworkImageView cover;

    public LoanedBookViewHolder(View itemView) {
        super(itemView);
        this.root = itemView.findViewById(2131362145);
        this.title = itemView.findViewById(2131363682);
        this.borrowDate = itemView.findViewById(2131362037);
        this.dueDate = itemView.findViewById(2131362309);
        this.renewCount = itemView.findViewById(2131363247);
        this.statusText = itemView.findViewById(2131363591);
        this.cover = itemView.findViewById(2131362027);
    }
}
