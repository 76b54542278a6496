package app.groupmessage;

import app.ble2.BleConnector;
import app.ble2.BleGattCallback;
import app.chatbox.ChatBoxCallback;
import app.homework2.BusNearbyController;
import app.homework2.HomeworkFragment;
import app.main.AppActionHandler;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.reactivex.functions.Consumer;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Kind 0: the reply to the mute request of a MuteDialogFragment (host). The dialog closes and the
 * group list it was opened from asks for the mute time again, which stores it and sets the mute
 * icon. Kind 1: the chat box of a chat room (GroupMessageFragment2, host) sends its typed text,
 * records voice messages and offers the attachment choices.
 * Door lock (host a BleConnector or its BleGattCallback): kind 2 opens the GATT connection to the
 * lock, kind 3 reports a write the stack refused as connection trouble, kind 15 asks the
 * connected lock (gatt) for its services. Kind 5: a failed eHomework list request of a homework
 * screen's BusNearbyController (host) stops its refresh.
 */
public final class CachedImageView implements Response.Listener<JSONObject>, Response.ErrorListener, ChatBoxCallback, Callable<Object>, Consumer<Object> {
    public final int kind;
    public final Object host;
    public BluetoothGatt gatt;

    public CachedImageView(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    public CachedImageView(int kind, Object host, BluetoothGatt gatt) {
        this(kind, host);
        this.gatt = gatt;
    }

    @Override
    public final Object call() {
        BleConnector connector = (BleConnector) this.host;
        connector.gattCallback = new BleGattCallback(connector);
        connector.gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(connector.address)
                .connectGatt(AppActionHandler.getInstance().getAppContext(), false, connector.gattCallback);
        return connector.address;
    }

    @Override
    public final void accept(Object tick) {
        if (kind == 15) {
            this.gatt.discoverServices();
        } else {
            ((BleGattCallback) this.host).mOwner.onFail(200006);
        }
    }

    @Override
    public final void onResponse(JSONObject response) {
        MuteDialogFragment dialog = (MuteDialogFragment) this.host;
        if (dialog.pendingRequest != null) {
            dialog.pendingRequest.requestMuteTime();
        }
        dialog.dismissAllowingStateLoss();
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        HomeworkFragment fragment = (HomeworkFragment) ((BusNearbyController) this.host).view;
        if (fragment != null) {
            fragment.refreshParentList();
            fragment.refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public final void onSend(String message) {
        ((GroupMessageFragment2) this.host).sendTextMessage(message);
    }

    /** The chat box's attach button: the camera, photo and file choices of the chat room. */
    @Override
    public final void onAttach() {
        PickerDialogFragment picker = new PickerDialogFragment();
        picker.callback = new app.bridge.TaggedDispatcher(0, this);
        picker.show(((GroupMessageFragment2) this.host).getParentFragmentManager(), null);
    }

    /** The chat box's record control: the first toggle starts recording (once the microphone is allowed), the next stops it and sends the voice message. */
    @Override
    public final void onRecordingToggled() {
        GroupMessageFragment2 fragment = (GroupMessageFragment2) this.host;
        if (fragment.pendingText == null) {
            app.model.PermissionHelper.requestPermission(fragment.getActivity(), app.model.PermissionType.AUDIO, null, new app.download.ActionDispatcher(1, this));
        } else {
            fragment.loaderHelper.stopRecording();
            fragment.sendMessageWithAttachment(new app.model.Record("", "A", new java.util.Date(), fragment.groupMember.appGroupMemberId, fragment.messageGroup.appMessageGroupId, fragment.replyMessageId),
                    storage.FileStorage.encodeFile(new java.io.File(fragment.pendingText)), ".m4a");
            fragment.pendingText = null;
        }
    }

    @Override
    public final void onRefresh() {
    }

    @Override
    public final void onReset() {
    }

    @Override
    public final void onClose() {
    }
}
