/*
 * Handles the outcome of a step for one EKeyInfo: on success it shows the loading GIF and either
 * reports the key event directly or hands the key to the Bluetooth controller with a
 * ResultCallback bound to the same key, manager and view; on failure it restores the view.
 */
package app.home;

import android.view.View;
import app.model.EKeyInfo;

import android.os.Bundle;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import app.ble3.ListLoaderBase;

import pl.droidsonroids.gif.GifImageView;

import app.ekey.ResultCallback;

public final class ImageLoadCallback extends ListLoaderBase {
    public final GifImageView gifView;
    public final EKeyInfo item;
    public final EKeyManager owner;

    public ImageLoadCallback(EKeyInfo item, EKeyManager manager, GifImageView gifImageView) {
        this.owner = manager;
        this.gifView = gifImageView;
        this.item = item;
    }

    @Override
    public final void onResult(int statusCode, Bundle result) {
        EKeyInfo item = this.item;
        GifImageView gifImageView = this.gifView;
        EKeyManager manager = this.owner;
        // statusCode 0 is success. Type 3 keys report event 2 with 100 and do no BLE work. Other
        // keys report event 2 with -1 only when submitPaymentNow returns non-zero.
        if (statusCode == 0) {
            String str = MyApplication.appTag;
            EKeyManager.loadLoadingGif(manager, gifImageView);
            EKeyDialogFragment dialog = manager.ekeyDialog;
            // The status layout is hidden only while the dialog is visible.
            if (dialog.isVisible()) {
                dialog.statusLayout.setVisibility(View.GONE);
            }
            if (item.keyType == 3) {
                manager.submitKeyEvent(2, 100, item.keyId);
            } else {
                String keyId = item.keyId;
                ResultCallback callback = new ResultCallback(item, manager, gifImageView);
                if (manager.bluetoothController.submitPaymentNow(keyId, item.deviceName, item.keyType, item.authKey, callback) != 0) {
                    manager.submitKeyEvent(2, -1, item.keyId);
                }
            }
        } else {
            // Failure restores the in-range drawable and makes the view clickable again so it can
            // be tapped once more, then reports event 3 with -1.
            gifImageView.setImageDrawable(manager.hostFragment.getDrawable(R.drawable.ekey_main_in_range));
            gifImageView.setClickable(true);
            manager.submitKeyEvent(3, -1, item.keyId);
            String str2 = MyApplication.appTag;
        }
    }
}
