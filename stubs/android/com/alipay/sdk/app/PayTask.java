// Stand-in for the billing services' SDK calls (Alipay PayTask; the payment screens' other
// providers end at the same answer). No payment is made here: every order is answered unpaid
// (cancelled by the user, resultStatus 6001) unless a test itself calls answerPaid(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static boolean paid;

    /** Tests only: make the next orders answer paid (true) or unpaid (false). */
    public static void answerPaid(boolean value) { paid = value; }

    public PayTask(Activity activity) { }

    public String pay(String orderInfo, boolean showLoading) {
        return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "}"
                : "resultStatus={6001};memo={cancelled};result={}";
    }
}
