/*
 * Handles a device result delivered as a result code and a Bundle, acting for either an
 * EKeyFragment or an EKeyManager according to callbackType. A code of 0 means success throughout.
 * Type 0 reports a finished configure result, including the battery value on success, and clears
 * the fragment's pending flag. Type 1 updates the selected row's loading image and, on success,
 * chains a new type 0 callback into the fragment's BLE manager. The default branch mirrors type 0
 * for an EKeyManager.
 */
package app.ekey;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.ble3.ListLoaderBase;
import app.bridge.TaggedDispatcher;
import app.home.EKeyManager;
import app.model.EKeyInfo;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import pl.droidsonroids.gif.GifImageView;

public final class ResultCallback extends ListLoaderBase {
    public final int callbackType;
    public final Object target;
    public final EKeyInfo request;

    /**
     * Types 0 and 1 cast target to EKeyFragment and any other type casts it to EKeyManager, so
     * this constructor should be given 0 or 1.
     */
    public ResultCallback(EKeyFragment c, EKeyInfo r, int i) {
        super();
        this.callbackType = i;
        this.target = c;
        this.request = r;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        Bundle data = resultData;
        EKeyInfo req = this.request;
        switch (this.callbackType) {
            case 0:
                EKeyFragment frag = (EKeyFragment) target;
                if (resultCode != 0) {
                    String refString1 = MyApplication.appTag;
                    // -1 takes the place of the battery reading that the success branch passes.
                    frag.sendKeyRecord(2, -1, req.keyId);
                } else {
                    data.getInt("CONFIGURE_DEVICE_WIEGAND");
                    data.getInt("CONFIGURE_DEVICE_OPENTIMESECOND");
                    data.getInt("CONFIGURE_DEVICE_RELAYSWITCH");
                    int battery = data.getInt("CONFIGURE_DEVICE_ELECTRICITY");
                    String refString2 = MyApplication.appTag;
                    frag.sendKeyRecord(2, battery, req.keyId);
                }
                // The pending flag is cleared on both outcomes, so the fragment can start another
                // key action.
                frag.pendingKeyAction = false;
                return;
            case 1:
                EKeyFragment frag1 = (EKeyFragment) target;
                if (resultCode == 0) {
                    // Chooses the helper by whether the selected row contains a ListLoadingGif
                    // view.
                    if (frag1.selectedView.findViewById(R.id.ListLoadingGif) != null) {
                        EKeyFragment.showSpinner(frag1, frag1.selectedView);
                    } else {
                        EKeyFragment.showGifOnView(frag1, frag1.selectedView);
                    }
                    String refString3 = MyApplication.appTag;
                    if (!frag1.fromLogin) {
                        // Type 3 keys skip the device call and record success directly, with 100
                        // in the battery slot.
                        if (req.type == 3) {
                            frag1.sendKeyRecord(2, 100, req.keyId);
                        } else {
                            TaggedDispatcher service = frag1.bleManager;
                            String keyId = req.keyId;
                            ResultCallback cb = new ResultCallback(frag1, req, 0);
                            String pin = req.pin;
                            // A non-zero return means the submission was not started, so the
                            // failure is recorded and the flag cleared here; otherwise the chained
                            // type 0 callback clears it later.
                            if (service.submitPaymentNow(keyId, req.name, req.index, pin, cb) != 0) {
                                frag1.sendKeyRecord(2, -1, req.keyId);
                                frag1.pendingKeyAction = false;
                                return;
                            }
                            return;
                        }
                    } else {
                        frag1.pendingKeyAction = false;
                        return;
                    }
                } else {
                    String refString4 = MyApplication.appTag;
                    View itemView = frag1.selectedView;
                    ImageView refreshView = (GifImageView) itemView.findViewById(R.id.ListLoadingGif);
                    // If the row has no ListLoadingGif child, the row view itself must be a
                    // GifImageView or the cast throws.
                    if (refreshView == null) {
                        refreshView = (GifImageView) itemView;
                    }
                    // Making the row clickable again and clearing its image lets the user try
                    // again.
                    itemView.setClickable(true);
                    refreshView.setImageDrawable(null);
                    if (!frag1.fromLogin) {
                        frag1.sendKeyRecord(3, -1, req.keyId);
                    } else {
                        EKeyFragment.showKeyDialog(frag1);
                        frag1.pendingKeyAction = false;
                        return;
                    }
                    break;
                }
                break;
            default:
                // Reached through the second constructor, which fixes callbackType at 2; unlike
                // type 0, there is no pending flag to clear.
                EKeyManager manager = (EKeyManager) target;
                if (resultCode != 0) {
                    String refString5 = MyApplication.appTag;
                    manager.submitKeyEvent(2, -1, req.keyId);
                } else {
                    data.getInt("CONFIGURE_DEVICE_WIEGAND");
                    data.getInt("CONFIGURE_DEVICE_OPENTIMESECOND");
                    data.getInt("CONFIGURE_DEVICE_RELAYSWITCH");
                    int battery1 = data.getInt("CONFIGURE_DEVICE_ELECTRICITY");
                    String refString6 = MyApplication.appTag;
                    manager.submitKeyEvent(2, battery1, req.keyId);
                }
        }
    }

    public ResultCallback(EKeyInfo r, EKeyManager manager, GifImageView view) {
        super();
        this.callbackType = 2;
        this.target = manager;
        this.request = r;
    }
}
