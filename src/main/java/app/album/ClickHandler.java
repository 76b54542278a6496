/*
 * Routes a tap on a list row or dialog option to one of several owner-specific handlers, chosen by
 * the action code given at construction, with target cast to the type that code expects. The
 * position picks the tapped row in the owner's data. Code 0 applies an album category filter and
 * closes the picker dialog. Code 1 asks to confirm deleting a temperature photo. Code 2 sends a
 * pending attachment. Code 3 switches the selected image set on the group message screen, and any
 * other code starts payment for a fee item.
 */
package app.album;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.View;

import app.adapter.BusListAdapter;
import app.classroom.ActionClickListener;
import app.classroom.DialogDismissListener;
import app.core3.ApiRequests;
import android.app.Dialog;
import app.groupmessage.GroupMessageFragment2;
import app.groupmessage.ImageListAdapter;
import app.homework.RecordListAdapter;
import app.media.MediaTask;
import app.model.Attachment;
import app.model.AlbumCategory;
import app.model.Event;
import app.model.Record;
import com.android.volley.DefaultRetryPolicy;
import app.payment5.FeeListCallback;
import app.payment5.PaymentFragment;
import app.request.JsonRequest;
import app.temperature.ApplyTemperatureFragment;
import app.util.StringUtils;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.digitalchannels2.DC2AlbumListFragment;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Selects the branch in onClick; a target whose type does not match the code fails with a
     * ClassCastException only when the row is tapped.
     */
    public final int action;
    public final Object target;
    public final int position;

    public ClickHandler(int position, int action, Object target) {
        this.action = action;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        int itemPosition = this.position;
        Object owner = this.target;
        switch (action) {
        case 1:
        ApplyTemperatureFragment temperatureFragment = (ApplyTemperatureFragment)owner;
        AlertDialog.Builder builder = new AlertDialog.Builder(temperatureFragment.getActivity());
        builder.setMessage(R.string.temperature_delete_photo);
        // Confirm hands this handler and the tapped view to ActionClickListener code 1, which acts
        // on them; cancel goes to DialogDismissListener code 5.
        builder.setPositiveButton(R.string.confirm, new ActionClickListener(1, this, view));
        builder.setNegativeButton(R.string.cancel, new DialogDismissListener(5));
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
        break;
        case 2:
        BusListAdapter busListAdapter = (BusListAdapter)owner;
        // The adapter's formatter field must hold a GroupMessageFragment2; when it is null the tap
        // does nothing.
        GroupMessageFragment2 messageFragment = (GroupMessageFragment2)busListAdapter.formatter;
        if (messageFragment != null) {
            String.valueOf(((Attachment)messageFragment.pendingFiles.get(itemPosition)).order);
            String attachmentLogTag = MyApplication.logTag;
            String attachmentUrl = String.valueOf(((Attachment)messageFragment.pendingFiles.get(itemPosition)).url);
            // An empty url skips sending, but String.valueOf turns a null url into the text
            // "null", which passes this check.
            if (!attachmentUrl.equals("")) {
                // The record takes the url, the "S" code, the current time and the member, group
                // and reply ids, and is sent with two empty strings.
                messageFragment.sendMessageWithAttachment(new Record(attachmentUrl, "S", new Date(), messageFragment.groupMember.appGroupMemberId, messageFragment.messageGroup.appMessageGroupId, messageFragment.replyMessageId), "", "");
            }
        }
        break;
        case 3:
        ImageListAdapter imageListAdapter = (ImageListAdapter)owner;
        GroupMessageFragment2 groupFragment = imageListAdapter.fragment;
        // Tapping the row that is already selected does nothing, so the lists are not reset again.
        if (groupFragment != null && imageListAdapter.selectedId != itemPosition) {
            imageListAdapter.selectedId = itemPosition;
            // pendingFiles and pageLoader.items end up as the same list, taken from the static
            // instances list at this position, so later changes through either one are seen by
            // both.
            ArrayList files = groupFragment.pendingFiles = (ArrayList)GroupMessageFragment2.instances.get(itemPosition);
            groupFragment.pageLoader.items = files;
            groupFragment.stickerPack.notifyDataSetChanged();
            groupFragment.pageLoader.notifyDataSetChanged();
            ImageListAdapter stickerPack = groupFragment.stickerPack;
            (stickerPack.checked = new HashMap<>()).put(itemPosition, true);
            stickerPack.notifyDataSetChanged();
            groupFragment.updateStickerPreview();
        }
        break;
        default:
        // elapsedRealtime is monotonic, so changes to the wall clock cannot defeat the one-second
        // guard.
        long now = SystemClock.elapsedRealtime();
        RecordListAdapter recordListAdapter = (RecordListAdapter)owner;
        PaymentFragment hostFragment = (PaymentFragment)recordListAdapter.host;
        long elapsed = now - hostFragment.lastRequestTime;
        // Ignore repeated taps within one second
        if (elapsed >= 1000L) {
            // Only accepted taps update the timestamp. For example, a tap at 5000 ms is accepted,
            // one at 5600 ms is dropped (600 < 1000), and one at 6100 ms is accepted.
            hostFragment.lastRequestTime = SystemClock.elapsedRealtime();
            PaymentFragment payment = (PaymentFragment)recordListAdapter.host;
            ArrayList paymentItems = payment.paymentItems;
            // From the Event at this position, title2 becomes the payment id, location the item
            // id, organizer the amount and remark the title.
            String firstAmount = ((Event)paymentItems.get(itemPosition)).organizer;
            String paymentLogTag = MyApplication.logTag;
            String firstTitle = ((Event)payment.paymentItems.get(itemPosition)).remark;
            String paymentId = ((Event)payment.paymentItems.get(itemPosition)).title2;
            String paymentItemId = ((Event)payment.paymentItems.get(itemPosition)).location;
            String amount = ((Event)payment.paymentItems.get(itemPosition)).organizer;
            String title = ((Event)payment.paymentItems.get(itemPosition)).remark;
            // The flags are tested in this order and the first one set picks the submit call; when
            // none is set, submitCardOrder runs.
            if (payment.isAlipay) {
                payment.submitOnlineOrder(paymentId, paymentItemId, amount, "alipay");
            } else if (payment.isTapAndGo) {
                payment.submitBankOrder(paymentId, paymentItemId, amount);
            } else if (payment.isFps) {
                payment.submitQrOrder(paymentId, paymentItemId, amount);
            } else if (payment.isVisaMaster) {
                payment.submitAlipayOrder(paymentId, paymentItemId, amount, "VISAMASTER");
            } else if (payment.isWeChatPay) {
                payment.submitFpsOrder(paymentId, paymentItemId, amount);
            } else if (payment.isMultiplePayment) {
                // 8 is View.GONE. The fee request goes out only while the progress bar is hidden,
                // and it is shown at once, so a second tap during a request sends nothing.
                if (payment.progressBar.getVisibility() == 8) {
                    String authToken = payment.authToken;
                    JSONObject feeRequest = ApiRequests.buildPaymentItemFeeRequest(paymentId, paymentItemId, authToken);
                    payment.progressBar.setVisibility(View.VISIBLE);
                    feeRequest.toString();
                    String feeRequestText = feeRequest.toString();
                    // The fee request JSON is encrypted by the payment screen's requestEncoder
                    // before it is posted.
                    JSONObject encryptedRequest = payment.requestEncoder.buildEncryptedRequest(feeRequestText);
                    String url = StringUtils.buildString(new StringBuilder(), payment.schoolSettings.apiBaseUrl, "eclassappapi/index.php");
                    // Success and error use separate FeeListCallback instances built from the same
                    // payment data.
                    FeeListCallback responseCallback = new FeeListCallback(payment, title, paymentItemId, paymentId, amount);
                    FeeListCallback errorCallback = new FeeListCallback(payment, title, paymentItemId, paymentId, amount);
                    JsonRequest jsonRequest = new JsonRequest(url, encryptedRequest, responseCallback, errorCallback, 0);
                    // 20-second timeout, one retry, backoff multiplier 1.0.
                    jsonRequest.retryPolicy = new DefaultRetryPolicy(20000, 1, 1.0F);
                    StringUtils.addToQueue(payment.app, jsonRequest);
                }
            } else {
                payment.submitCardOrder(paymentId, paymentItemId, amount);
            }
        }
        break;
        case 0:
        OptionAdapter optionAdapter = (OptionAdapter) owner;
        MediaTask picker = optionAdapter.picker;
        if (picker != null) {
            DC2AlbumListFragment albumListFragment = (DC2AlbumListFragment) picker.extra;
            // Row 0 clears the filter with -1. Other rows are offset by one into picker.source, so
            // row 3 selects categories.get(2).
            if (itemPosition == 0) {
                albumListFragment.categoryId = -1;
            } else {
                ArrayList categories = (ArrayList) picker.source;
                albumListFragment.categoryId = ((AlbumCategory) categories.get(itemPosition - 1)).id;
            }

            // The albums reload with the new category before the dialog held in picker.target is
            // dismissed.
            albumListFragment.loadAlbums();
            ((Dialog) picker.target).dismiss();
        }
    }

    }

}
