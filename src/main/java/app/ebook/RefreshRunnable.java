/*
 * Runs one of two follow-ups on an album grid fragment, chosen by mode; each ends with updateViews
 * so the grid reflects the new state.
 */
package app.ebook;

import android.widget.Toast;

import app.model.LoadingDialog;
import com.ralravik.eclassstudent.R;

public final class RefreshRunnable implements Runnable {
    public final int mode;
    public final AlbumGridFragment fragment;

    public RefreshRunnable(AlbumGridFragment albumGridFragment, int i) {
        this.mode = i;
        this.fragment = albumGridFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            // Mode 0 follows a delete: it confirms with a long toast and moves the fragment to
            // state 2 before refreshing.
            case 0:
                AlbumGridFragment albumGridFragment = this.fragment;
                Toast.makeText(albumGridFragment.getContext(), R.string.ebook_delete_done, Toast.LENGTH_LONG).show();
                albumGridFragment.setState(2);
                albumGridFragment.updateViews();
                return;
            // Any other mode ends a download: it closes the loading dialog and clears the
            // downloading flag before the refresh.
            default:
                AlbumGridFragment albumGridFragment2 = this.fragment;
                albumGridFragment2.getClass();
                LoadingDialog.dismiss();
                albumGridFragment2.downloading = false;
                albumGridFragment2.updateViews();
                return;
        }
    }
}
