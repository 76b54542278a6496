package task;

import android.view.View;

import app.download3.DownloadDialog;
import app.main.AppActionHandler;
import app.notice.NotifyListAdapter;
import app.notice.PushMessageFragment;

/**
 * A deferred action, picked by kind; each part adds its own. Kind 4: PushMessageFragment (target)
 * reloads once all its refresh requests have answered. Kind 5: the push list of NotifyListAdapter
 * (target) is shown again after its rows changed. Kind 10: the book of a DownloadDialog (the target
 * of the AppActionHandler target) is downloaded: the dialog closes and its pending action opens it.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ActionRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 4:
                ((PushMessageFragment) target).reload();
                break;
            case 5:
                ((PushMessageFragment) ((NotifyListAdapter) target).fragment).listView.setVisibility(View.VISIBLE);
                break;
            case 10:
                DownloadDialog dialog = (DownloadDialog) ((AppActionHandler) target).target;
                dialog.progressBar.setProgress(100);
                dialog.dismiss();
                if (dialog.pending != null) {
                    dialog.pending.run();
                }
                break;
        }
    }
}
