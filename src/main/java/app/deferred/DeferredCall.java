package app.deferred;

import android.widget.ImageView;

import app.home.EKeyManager;
import app.model.EKeyInfo;
import app.sync.TaskCounter;

/**
 * Kind 7: the home eKey refresh is done (the key list from the server and the lock scan): the
 * icon stops turning and the nearest usable key is shown in the eKey dialog.
 */
public final class DeferredCall implements Runnable {
    public final int kind;
    public final EKeyManager owner;
    public final ImageView view;

    public DeferredCall(int kind, EKeyManager owner, ImageView view) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        TaskCounter counter = owner.retryTimer;
        owner.stopRotation(view, false);
        if (counter.keys == null) return;
        EKeyInfo key = owner.selectActiveKey(counter.keys, counter.bluetoothNames);
        boolean forever = owner.app.getSharedPreferences("MyPrefsFile", 0).getBoolean("isContainForeverValidEKey", false);
        owner.showEKeyDialog(owner.selectedStatus, key, forever);
    }
}
