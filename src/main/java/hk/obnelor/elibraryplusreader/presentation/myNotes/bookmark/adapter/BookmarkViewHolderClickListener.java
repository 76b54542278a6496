/*
 * Click handler for a bookmark row that forwards the holder, the adapter and the clicked View to a
 * static BookmarkViewHolder method. Kind 0 goes to handleBookmarkClick and any other kind to
 * handleDeleteClick.
 */
package hk.obnelor.elibraryplusreader.presentation.myNotes.bookmark.adapter;

import android.view.View;

public final class BookmarkViewHolderClickListener implements View.OnClickListener {
    public final int kind;
    public final BookmarkAdapter.BookmarkViewHolder holder;
    public final BookmarkAdapter adapter;

    public BookmarkViewHolderClickListener(BookmarkAdapter.BookmarkViewHolder bookmarkViewHolder, BookmarkAdapter bookmarkAdapter, int i) {
        this.kind = i;
        this.holder = bookmarkViewHolder;
        this.adapter = bookmarkAdapter;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                // Holder and adapter are both passed explicitly because the static method receives
                // no instance of its own.
                BookmarkAdapter.BookmarkViewHolder.handleBookmarkClick(this.holder, this.adapter, v);
                break;
            default:
                BookmarkAdapter.BookmarkViewHolder.handleDeleteClick(this.holder, this.adapter, v);
                break;
        }
    }
}
