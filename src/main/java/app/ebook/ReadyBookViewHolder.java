package app.ebook;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.includes.view.FadeInNetworkImageView;

/**
 * Holds the views of one row in the default mode of BookListAdapter. Views are looked up once
 * here, so binding does no view searches.
 */
public final class ReadyBookViewHolder extends RecyclerView.ViewHolder {
    public final View root;
    public final TextView title;
    public final TextView date;
    public final TextView statusText;

    public final FadeInNetworkImageView cover;

    public ReadyBookViewHolder(View itemView) {
        super(itemView);
        this.root = itemView.findViewById(2131362145);
        this.title = itemView.findViewById(2131363682);
        this.date = itemView.findViewById(2131363250);
        this.statusText = itemView.findViewById(2131363591);
        this.cover = itemView.findViewById(2131362027);
    }
}
