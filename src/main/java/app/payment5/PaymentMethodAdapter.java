/*
 * Supplies one section of the payment method list: a header with the given title and one row per
 * key of the fee map, with rows in sorted key order. Each key picks an icon, an optional bracketed
 * note from the second map and a dollar amount from the first. A row click hands the row's key and
 * this adapter to a listener; PaymentMethodDialog sets onMethodSelected before the list is shown.
 */
package app.payment5;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import playback2.TaggedCallback;
import app.section.HeaderedSection;
import app.survey.ActionClickListener;
import com.ralravik.eclassstudent.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public final class PaymentMethodAdapter extends HeaderedSection {

    /**
     * Maps each method key to its amount text; its size is the row count and its sorted keys fix
     * the row order.
     */
    public final HashMap feeMap;
    /**
     * Maps method keys to the optional note shown in brackets; a missing entry hides the note.
     */
    public final HashMap showFeeMap;
    public final String title;
    public TaggedCallback onMethodSelected;

    public PaymentMethodAdapter(String title, HashMap feeMap, HashMap showFeeMap) {
        super(R.layout.payment_fee_method_item_header, R.layout.payment_fee_method_item);
        this.title = title;
        this.feeMap = feeMap;
        this.showFeeMap = showFeeMap;
    }

    @Override
    public int getItemCount() {
        return feeMap.size();
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view) {
        return new PaymentMethodViewHolder(view);
    }

    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
        HeaderViewHolder headerHolder = (HeaderViewHolder) viewHolder;
        headerHolder.titleView.setText(title);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        PaymentMethodViewHolder paymentMethodHolder = (PaymentMethodViewHolder) viewHolder;

        // HashMap order is unspecified, so the keys are copied and sorted on every bind to give
        // each index a stable key. For example, WECHAT, FPS and ALIPAY sort to ALIPAY, FPS,
        // WECHAT, so index 1 binds FPS. Keys must be Strings for this sort and the cast below.
        ArrayList keyList = new ArrayList(feeMap.keySet());
        Collections.sort(keyList);

        String key = (String) keyList.get(index);
        String value = (String) feeMap.get(key);
        String showValue = (String) showFeeMap.get(key);

        // Each known key has its own drawable; any other key falls back to the generic credit card
        // icon.
        if (key.equals("PPSAPP")) {
            paymentMethodHolder.iconView.setImageResource(R.drawable.ic_payment_payme);
        } else if (key.equals("ALIPAY")) {
            paymentMethodHolder.iconView.setImageResource(R.drawable.ic_alipay_hk_logo);
        } else if (key.equals("ALIPAYCN")) {
            paymentMethodHolder.iconView.setImageResource(R.drawable.ic_alipay_cn_logo);
        } else if (key.equals("TAPANDGO")) {
            paymentMethodHolder.iconView.setImageResource(R.drawable.ic_payment_tap_and_go);
        } else if (key.equals("FPS")) {
            // FPS has two drawables: the _en one when this call returns "en", the other one for
            // any other value.
            String lang = com.bumptech.glide.c_2.V();
            if (lang.equals("en"))
                paymentMethodHolder.iconView.setImageResource(R.drawable.ic_payment_fps_en);
            else
                paymentMethodHolder.iconView.setImageResource(R.drawable.ic_payment_fps);
        } else if (key.equals("VISAMASTER")) {
            paymentMethodHolder.iconView.setImageResource(R.drawable.ic_payment_visa_and_master);
        } else if (key.equals("VISACYBERSOURCE")) {
            paymentMethodHolder.iconView.setImageResource(R.drawable.ic_payment_visa);
        } else if (key.equals("MASTERCYBERSOURCE")) {
            paymentMethodHolder.iconView.setImageResource(R.drawable.ic_master);
        } else if (key.equals("UNIONPAY")) {
            paymentMethodHolder.iconView.setImageResource(R.drawable.ic_payment_union_pay);
        } else if (key.equals("WECHAT")) {
            paymentMethodHolder.iconView.setImageResource(R.drawable.ic_payment_wechat);
        } else {
            paymentMethodHolder.iconView.setImageResource(R.drawable.ic_payment_credit_card);
        }

        // The note shows only for a real value: null, empty or the literal text "null" sets the
        // view to GONE so it takes no space. For example, "12.50" is shown as "(12.50)".
        if (showValue != null && !showValue.isEmpty() && !showValue.equals("null")) {
            paymentMethodHolder.titleText.setVisibility(View.VISIBLE);
            String value_on_date = "(" + showValue + ")";
            paymentMethodHolder.titleText.setText(value_on_date);
        } else {
            paymentMethodHolder.titleText.setVisibility(View.GONE);
        }

        // The stored amount gets a dollar sign in front, so "100.00" becomes "$100.00".
        paymentMethodHolder.amountText.setText("$" + value);
        // Holders are reused across rows, so the listener is rebuilt on each bind to carry this
        // row's key.
        ActionClickListener actionClickListener = new ActionClickListener(7, PaymentMethodAdapter.this, key);
        paymentMethodHolder.container.setOnClickListener(actionClickListener);
    }
}
