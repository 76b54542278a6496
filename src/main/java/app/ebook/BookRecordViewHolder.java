/*
 * Holds direct references to the seven child views of one book row, found once by id when the
 * holder is built, so binding a row later needs no more lookups. Every field is final and public,
 * and is set only in the constructor.
 */
package app.ebook;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.view.FadeInNetworkImageView;

/**
 * Row holder for a book record: a container view, a cover image and several
 * text fields.
 */
public final class BookRecordViewHolder extends RecyclerView.ViewHolder {

    public final View container;
    public final TextView authorView;
    public final TextView dateView;
    public final FadeInNetworkImageView coverImage;
    public final TextView priceView;
    public final TextView statusView;
    public final TextView titleView;

    /**
     * Any id missing from the inflated layout leaves its field null.
     */
    public BookRecordViewHolder(View view) {
        super(view);
        container = view.findViewById(R.id.container);
        coverImage = view.findViewById(R.id.cover_image);
        titleView = view.findViewById(R.id.bookTitle);
        statusView = view.findViewById(R.id.bookStatus);
        authorView = view.findViewById(R.id.bookAuthor);
        priceView = view.findViewById(R.id.bookPrice);
        dateView = view.findViewById(R.id.bookDate);
    }
}
