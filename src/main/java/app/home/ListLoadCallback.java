package app.home;

import app.model.EKeyInfo;

import android.widget.ImageView;

import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;

import app.ble3.ListLoaderBase;

import app.sync.TaskCounter;

public final class ListLoadCallback extends ListLoaderBase {
    public final ImageView imageView;
    public final EKeyManager owner;
    public final boolean fromReload;

    public ListLoadCallback(EKeyManager owner, boolean fromReload, ImageView imageView) {
        this.owner = owner;
        this.fromReload = fromReload;
        this.imageView = imageView;
    }

    @Override
    public final void onKeysLoaded(ArrayList keys, ArrayList bluetoothNames) {
        String str = MyApplication.appTag;
        keys.toString();
        bluetoothNames.toString();
        EKeyManager manager = this.owner;
        // Evaluated in both branches. keys and bluetoothNames must be non-null.
        EKeyInfo bestKey = manager.selectActiveKey(keys, bluetoothNames);
        // On a first load the lists go to the refresh counter, but only while the fragment is visible.
        // On a reload the rotation stops and the best key's status is shown, or blank text if
        // there is none.
        if (!this.fromReload) {
            if (manager.parentFragment.isVisible()) {
                TaskCounter localTimer = manager.retryTimer;
                localTimer.keys = keys;
                localTimer.bluetoothNames = bluetoothNames;
                localTimer.decrement();
            }
        } else {
            manager.stopRotation(this.imageView, true);
            if (bestKey != null) {
                manager.ekeyDialog.updateKeyStatus(manager.selectedStatus, bestKey.statusTitle, bestKey.statusDetail);
            } else {
                manager.ekeyDialog.updateKeyStatus(manager.selectedStatus, "", "");
            }
        }
    }
}
