/*
 * Wraps a payment outcome as a kind tag plus a string value. The intent constructor checks a
 * returned payment intent: it rebuilds the map of signed fields, asks TapNGoSignature for a
 * signature and compares it with the received sign extra. A mismatch stores an error code and
 * shows it to the user, while a match keeps the result code. The other constructor sets both
 * fields directly, and toString exposes the value only for kind 1.
 */
package app.database;

import app.tapngo.TapNGoSignature;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.helper.ActivityHelper;

import java.util.HashMap;

public final class PaymentResult {
    /**
     * Kind 1 makes toString return value; any other kind, including the 2 set by the intent
     * constructor, falls back to Object.toString.
     */
    public final int kind;
    /**
     * Stays null when the intent is null, or when the signature matches but the intent has no
     * non-empty resultCode extra.
     */
    public String value;

    public String toString() {
        switch (this.kind) {
            case 1:
                return this.value;
            default:
                return super.toString();
        }
    }

    public PaymentResult(Context context, Intent intent) {
        this.kind = 2;
        if (intent != null) {
            String sign = intent.getStringExtra("sign");
            boolean signatureValid;
            // Recompute the signature over the returned fields and compare it with the received one
            if (!TextUtils.isEmpty(sign)) {
                String resultCode = intent.getStringExtra("resultCode");
                String recurrentToken = intent.getStringExtra("recurrentToken");
                String merTradeNo = intent.getStringExtra("merTradeNo");
                String tradeNo = intent.getStringExtra("tradeNo");
                String tradeStatus = intent.getStringExtra("tradeStatus");
                String msg = intent.getStringExtra("msg");
                HashMap<String, String> params = new HashMap<>();
                // Absent extras become empty strings, so all six keys are always present in the
                // map passed to createSignature; a missing msg, for example, enters as an empty
                // string.
                params.put("resultCode", resultCode == null ? "" : resultCode);
                params.put("recurrentToken", recurrentToken == null ? "" : recurrentToken);
                params.put("merTradeNo", merTradeNo == null ? "" : merTradeNo);
                params.put("tradeNo", tradeNo == null ? "" : tradeNo);
                params.put("tradeStatus", tradeStatus == null ? "" : tradeStatus);
                params.put("msg", msg == null ? "" : msg);
                TapNGoSignature cipher = new TapNGoSignature();
                try {
                    signatureValid = sign.equals(cipher.createSignature(params));
                } catch (Exception e) {
                    signatureValid = false;
                }
            } else {
                signatureValid = false;
            }
            // An empty or absent sign, a mismatch and a signature failure all end here with the
            // same SS300 code.
            if (!signatureValid) {
                this.value = "SS300";
                ActivityHelper.showErrorCode(context, "SS300");
            } else {
                String resultCode = intent.getStringExtra("resultCode");
                String recurrentToken = intent.getStringExtra("recurrentToken");
                String merTradeNo = intent.getStringExtra("merTradeNo");
                String tradeNo = intent.getStringExtra("tradeNo");
                String tradeStatus = intent.getStringExtra("tradeStatus");
                String msg = intent.getStringExtra("msg");
                // Only a non-empty resultCode overwrites value; otherwise value remains null.
                if (!TextUtils.isEmpty(resultCode)) {
                    this.value = resultCode;
                }
                TextUtils.isEmpty(recurrentToken);
                TextUtils.isEmpty(merTradeNo);
                TextUtils.isEmpty(tradeNo);
                if (!TextUtils.isEmpty(tradeStatus) && !tradeStatus.equals("TRADE_FINISHED")
                        && !tradeStatus.equals("TRADE_CLOSED")) {
                    tradeStatus.equals("WAIT_TO_PLAY");
                }
                TextUtils.isEmpty(msg);
            }
        }
    }

    public PaymentResult(String name, int kind) {
        this.kind = kind;
        this.value = name;
    }
}
