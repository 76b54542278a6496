package task;

import android.view.View;

import app.notice.NotifyListAdapter;
import app.notice.PushMessageFragment;

/**
 * A deferred action, picked by kind; each part adds its own. Kind 4: PushMessageFragment (target)
 * reloads once all its refresh requests have answered. Kind 5: the push list of NotifyListAdapter
 * (target) is shown again after its rows changed.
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
        }
    }
}
