/*
 * Receives BLE communication callbacks for one of three clients, selected by kind. Kind 1 logs
 * events and forwards failures and some results to an RxJava ObservableEmitter held through a
 * WeakReference. Kind 0 updates an EKeyFragment, and any other kind updates an EKeyManager. For
 * those two, failure code 16 or a successful ResultBean removes the device's connection from
 * TaskHolder, resets the key's GIF, and reports a key event of type 3 or 2. Each branch casts
 * owner without checking, so its type must match kind.
 */
package app.ekey;

import android.view.View;

import app.core.TaskHolder;
import app.home.EKeyDialogFragment;
import app.home.EKeyManager;
import app.logging.BleLog;
import app.main.AppActionHandler;
import app.model.EKeyInfo;
import app.response.ApiResponse;
import app.ble2.ResultBean;
import app.result.FailureResult;
import app.result.PendingResult;
import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;
import com.vians.ble.connect.inter.CommunicationObserver;

import java.lang.ref.WeakReference;

import pl.droidsonroids.gif.GifImageView;

public final class EKeyCommunicationObserver implements CommunicationObserver {
    /**
     * A value of 0 means owner is an EKeyFragment. A value of 1 means owner is a WeakReference to
     * an ObservableEmitter. Any other value means owner is an EKeyManager.
     */
    public final int kind;
    public Object owner;

    /**
     * Builds a kind-1 observer with a null owner. The null checks in a and c then skip every
     * emitter call until owner is set.
     */
    public EKeyCommunicationObserver() {
        this.kind = 1;
    }

    public EKeyCommunicationObserver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    private void reset() {
    }

    private void release() {
    }

    /**
     * Kind 1 returns true only when i is 0 or 1, so i = 2 gives false. Kind 0 and every other kind
     * return true for any i.
     */
    @Override
    public boolean e(int i) {
        switch (kind) {
            case 0: {
                String TAG = MyApplication.appTag;
                return true;
            }
            case 1: {
                return (i == 0 || i == 1);
            }
            default: {
                String TAG = MyApplication.appTag;
                return true;
            }
        }
    }

    @Override
    public void a(int i, String mac, String errorMsg)   {
        switch (kind) {
            case 1: {
                BleLog.log("requestTokenOrKeyS Failed == " + errorMsg);
                // The WeakReference may be null or already cleared. onError is sent only to an
                // emitter that is not yet disposed, because a terminated stream must not receive
                // another event.
                if (((WeakReference) owner) != null) {
                    if (((WeakReference) owner).get() != null) {
                        io.reactivex.ObservableEmitter emitter = (io.reactivex.ObservableEmitter)((WeakReference) owner).get();
                        if (!emitter.isDisposed()) {
                            emitter.onError(new Throwable("request failed code == " + i + " errorMsg == " + errorMsg));
                        }
                    }
                }
            }break;
            case 0: {
                String TAG = MyApplication.appTag;
                // Only code 16 leads to recovery: the connection is dropped from TaskHolder and
                // the selected key view is reset. Any other failure code changes nothing.
                if (i == 16) {
                    AppActionHandler.getInstance();
                    TaskHolder.getInstance().removeConnection(mac);
                    EKeyFragment fragment = (EKeyFragment)owner;
                    View v = fragment.selectedView;
                    // If the selected view has no spinnerGif child, the view itself is used as the
                    // GIF. It must then be a GifImageView, or the cast throws.
                    GifImageView gif = v.findViewById(R.id.spinnerGif);
                    if (gif == null) {
                        gif = (GifImageView)v;
                    }
                    v.setClickable(true);
                    gif.setImageDrawable(null);
                    // Outside the login flow, a key record is sent with type 3 and code -1. In the
                    // login flow, the key dialog is shown and pendingKeyAction is cleared instead.
                    if (!fragment.fromLogin) {
                        fragment.sendKeyRecord(3, -1, fragment.selectedKey.devSn);
                    } else {
                        EKeyFragment.showKeyDialog(fragment);
                        fragment.pendingKeyAction = false;
                    }
                }
            }break;
            default: {
                String TAG = MyApplication.appTag;
                if (i == 16) {
                    AppActionHandler.getInstance();
                    TaskHolder.getInstance().removeConnection(mac);
                    EKeyManager manager = (EKeyManager)owner;
                    GifImageView gif = manager.loadingGif;
                    // The manager's GIF returns to the default key image and becomes clickable
                    // again. The type 3 event with code -1 is submitted only when a current key is
                    // set.
                    gif.setImageDrawable(manager.hostFragment.getDrawable(R.drawable.eclass_ekey_default));
                    gif.setClickable(true);
                    EKeyInfo keyInfo = manager.currentKey;
                    if (keyInfo != null) {
                        manager.submitKeyEvent(3, -1, keyInfo.devSn);
                    }
                }
            }break;
        }
    }

    @Override
    public void b() {
        switch (kind) {
            case 1:break;
            case 0: {
                String TAG = MyApplication.appTag;
            }break;
            default: {
                String TAG = MyApplication.appTag;
            }
        }
    }

    @Override
    public void d() {
        switch (kind) {
            case 0: {
                String TAG = MyApplication.appTag;
            }break;
            case 1:break;
            default: {
                String TAG = MyApplication.appTag;
            }
        }
    }

    /**
     * For kind 1, every response is logged, but only a FailureResult or PendingResult is passed on
     * through onNext, cast to ApiResponse. Other response types are not emitted.
     */
    @Override
    public void c(Object response, String mac) {
        switch (kind) {
            case 1: {
                if (((WeakReference) owner) != null) {
                    if (((WeakReference) owner).get() != null) {
                        io.reactivex.ObservableEmitter emitter = (io.reactivex.ObservableEmitter)((WeakReference) owner).get();
                        BleLog.log("requestTokenOrKeyS Success == " + response);
                        io.reactivex.ObservableEmitter sub = emitter;
                        if (!sub.isDisposed()) {
                            if ((response instanceof FailureResult) || (response instanceof PendingResult)) {
                                sub.onNext((ApiResponse)response);
                            }
                        }
                    }
                }
            }break;
            case 0: {
                String TAG5 = MyApplication.appTag;
                if (response instanceof ResultBean) {
                    ResultBean result = (ResultBean)response;
                    // Only a successful ResultBean changes anything. A failed result or another
                    // response type leaves the UI as it is.
                    if (result.success) {
                        // In this branch the connection is removed only when AppActionHandler
                        // returns an instance. The other branches call removeConnection
                        // regardless.
                        if (AppActionHandler.getInstance() != null) {
                            TaskHolder.getInstance().removeConnection(mac);
                        }
                        EKeyFragment fragment = (EKeyFragment)owner;
                        // A view with a spinnerGif child gets showSpinner. A view without one gets
                        // showGifOnView.
                        if (fragment.selectedView.findViewById(R.id.spinnerGif) != null) {
                            EKeyFragment.showSpinner(fragment, fragment.selectedView);
                        } else {
                            EKeyFragment.showGifOnView(fragment, fragment.selectedView);
                        }
                        if (!fragment.fromLogin) {
                            String keyNo = fragment.selectedKey.devSn;
                            // The success record uses type 2 and carries the ResultBean's own
                            // code.
                            fragment.sendKeyRecord(2, result.code, keyNo);
                        } else {
                            fragment.pendingKeyAction = false;
                        }
                    }
                }
            }break;
            default: {
                String TAG6 = MyApplication.appTag;
                if (response instanceof ResultBean) {
                    ResultBean result = (ResultBean)response;
                    if (result.success) {
                        AppActionHandler.getInstance();
                        TaskHolder.getInstance().removeConnection(mac);
                        EKeyManager manager = (EKeyManager)owner;
                        EKeyManager.loadLoadingGif(manager, manager.loadingGif);
                        EKeyDialogFragment dlgFrag = manager.ekeyDialog;
                        // statusLayout is hidden only while the dialog is visible.
                        if (dlgFrag.isVisible()) {
                            dlgFrag.statusLayout.setVisibility(View.GONE);
                        }
                        EKeyInfo keyInfo = manager.currentKey;
                        if (keyInfo != null) {
                            String keyNo = keyInfo.devSn;
                            manager.submitKeyEvent(2, result.code, keyNo);
                        }
                    }
                }
            }break;
        }
    }

    @Override
    public void onCommunicationStart(int i, String mac) {
        switch (kind) {
            case 0: {
                String TAG = MyApplication.appTag;
            }break;
            case 1: {
                // Kind 1 only logs the start together with its code. Kind 0 and the other kinds do
                // nothing here.
                BleLog.log("requestTokenOrKeyS Start == " + i);
                break;
            }
            default: {
                String TAG = MyApplication.appTag;
            }break;
        }
    }
}
