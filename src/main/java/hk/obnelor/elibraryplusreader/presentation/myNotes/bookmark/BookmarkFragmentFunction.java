/*
 * Kotlin one-argument function that passes an EPUBBookmark, together with the stored fragment, to
 * a static BookmarkFragment helper. Kind 0 calls onBookmarkClicked and any other kind calls
 * showDeleteConfirmation.
 */
package hk.obnelor.elibraryplusreader.presentation.myNotes.bookmark;

import hk.obnelor.elibraryplusreader.data.models.bookmark.EPUBBookmark;

import kotlin.jvm.functions.Function1;

public final class BookmarkFragmentFunction implements Function1 {
    public final int kind;
    public final BookmarkFragment fragment;

    public BookmarkFragmentFunction(BookmarkFragment bookmarkFragment, int i) {
        this.kind = i;
        this.fragment = bookmarkFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // Whatever the helper returns is handed back as this function's result, not
                // replaced by Unit.INSTANCE.
                return BookmarkFragment.onBookmarkClicked(this.fragment, (EPUBBookmark) obj);
            default:
                return BookmarkFragment.showDeleteConfirmation(this.fragment, (EPUBBookmark) obj);
        }
    }
}
