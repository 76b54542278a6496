/*
 * Handles toolbar clicks on the album grid fragment, with the action fixed by the mode given at
 * construction. Three modes only switch the fragment's state. Any other mode asks for confirmation
 * to delete the selected books, handing the dialog a copy of the selection and a follow-up that
 * reports completion.
 */
package app.ebook;

import android.view.View;
import android.widget.Toast;

import app.download3.BookDownloader;
import app.download3.ConfirmDialog;
import app.download3.DownloadRequest;
import app.groupmessage.GroupMessageSocketClient;

import com.ralravik.eclassstudent.R;
import java.util.ArrayList;

public final class ToolbarClickListener implements View.OnClickListener {
    public final int mode;
    public final AlbumGridFragment fragment;

    public ToolbarClickListener(AlbumGridFragment albumGridFragment, int i) {
        this.mode = i;
        this.fragment = albumGridFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        AlbumGridFragment albumGridFragment = this.fragment;
        switch (i) {
            case 0:
                // Acts as a toggle: from view mode 3 it goes to state 2, and from any other view
                // mode to state 1.
                if (albumGridFragment.viewMode == 3) {
                    albumGridFragment.setState(2);
                    return;
                } else {
                    albumGridFragment.setState(1);
                    return;
                }
            case 1:
                albumGridFragment.setState(2);
                return;
            case 2:
                albumGridFragment.setState(3);
                return;
            default:
                LocalBookAdapter localBookAdapter = albumGridFragment.adapter;
                localBookAdapter.getClass();
                // The selection is copied, so the list given to the dialog does not follow later
                // changes to the adapter's set; an empty copy only shows a short toast.
                ArrayList arrayList = new ArrayList(localBookAdapter.selected);
                if (arrayList.isEmpty()) {
                    Toast.makeText(albumGridFragment.getContext(), R.string.ebook_select_none, Toast.LENGTH_SHORT).show();
                    return;
                }
                // This RefreshRunnable, in mode 0, shows the delete-done toast, sets state 2 and
                // refreshes; it is passed on inside the DownloadRequest.
                RefreshRunnable refreshRunnable = new RefreshRunnable(albumGridFragment, 0);
                byte[] keyBytes = BookDownloader.KEY_BYTES;
                GroupMessageSocketClient confirmDialogCreate = ConfirmDialog.create(albumGridFragment.getChildFragmentManager());
                // The title, the message and the confirm and cancel labels are set on the dialog
                // before it is shown.
                confirmDialogCreate.headers = albumGridFragment.getString(R.string.ebook_delete_title);
                confirmDialogCreate.socket = albumGridFragment.getString(R.string.ebook_delete_message);
                confirmDialogCreate.account = albumGridFragment.getString(R.string.confirm);
                confirmDialogCreate.database = albumGridFragment.getString(R.string.cancel);
                confirmDialogCreate.requestTemplate = new DownloadRequest(albumGridFragment, arrayList, refreshRunnable, 0);
                confirmDialogCreate.showConfirmDialog();
                return;
        }
    }
}
