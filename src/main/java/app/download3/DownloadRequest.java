/*
 * Deletes each given book's file record through an EbookDownloadStore opened on the fragment's
 * context, then runs onDone on the same thread. The fragment must be attached when run executes,
 * because requireContext throws IllegalStateException otherwise.
 */
package app.download3;

import app.ebook.AlbumGridFragment;
import app.ebook2.EbookDownloadStore;
import app.model.Attendee;

import java.util.ArrayList;

/**
 * The shelf's delete confirmation: removes the selected books' files and their stored paths,
 * then runs onDone.
 */
public final class DownloadRequest implements Runnable {
    public final AlbumGridFragment fragment;
    public final ArrayList books;
    public final Runnable onDone;
    public final int mode;

    public DownloadRequest(AlbumGridFragment fragment, ArrayList books, Runnable onDone, int mode) {
        this.fragment = fragment;
        this.books = books;
        this.onDone = onDone;
        this.mode = mode;
    }

    @Override
    public void run() {
        EbookDownloadStore store = new EbookDownloadStore(fragment.requireContext(), 8);
        // Every element must be an Attendee; any other element throws ClassCastException after the
        // earlier ones have been deleted, and onDone then never runs.
        for (Object book : books) {
            store.deleteFileRecord((Attendee) book);
        }
        onDone.run();
    }
}
