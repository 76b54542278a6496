/*
 * Caches the views of one reservation row for BookListAdapter when its mode is neither 0 nor 1.
 * Each view is looked up by id once in the constructor, and the root view receives the row's click
 * listener.
 */
package app.ebook;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.view.FadeInNetworkImageView;

public final class ReadyBookViewHolder extends RecyclerView.ViewHolder {
    public final View root;
    public final TextView title;
    public final TextView date;
    public final TextView statusText;

    public final FadeInNetworkImageView cover;

    public ReadyBookViewHolder(View itemView) {
        super(itemView);
        this.root = itemView.findViewById(R.id.book_row);
        this.title = itemView.findViewById(R.id.sectionTitle);
        this.date = itemView.findViewById(R.id.reserve_date);
        this.statusText = itemView.findViewById(R.id.status_text);
        this.cover = itemView.findViewById(R.id.book_cover);
    }
}
