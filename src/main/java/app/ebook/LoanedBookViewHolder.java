/*
 * Caches the views of one loan row for BookListAdapter in mode 0. Each view is looked up by id
 * once in the constructor, so binding does not search the layout again. The ids must exist in the
 * inflated layout; a missing id leaves its field null, and binding that field then throws.
 */
package app.ebook;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.view.FadeInNetworkImageView;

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
        this.root = itemView.findViewById(R.id.book_row);
        this.title = itemView.findViewById(R.id.sectionTitle);
        this.borrowDate = itemView.findViewById(R.id.borrow_date);
        this.dueDate = itemView.findViewById(R.id.due_date);
        this.renewCount = itemView.findViewById(R.id.renew_count);
        this.statusText = itemView.findViewById(R.id.status_text);
        this.cover = itemView.findViewById(R.id.book_cover);
    }
}
