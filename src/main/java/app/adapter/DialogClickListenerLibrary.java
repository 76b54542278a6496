package app.adapter;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

import com.alipay.sdk.app.H5PayActivity;

import app.dispatch.TaskRunnable2;
import app.payment.PaymentFragment;
import webbridge.WebBridgeHandler;
import stats.Conversions;
import results.ResultChecks;

// Actions 1 and 9 of DialogClickListener.onClick, moved out unchanged: action 1's host (a payment
// screen of another version, PaymentFragment.loadPaidItems) stands in no file of the tree, and
// action 9 is the Alipay SDK's own SSL-denied dialog (H5PayActivity); no app code builds the
// listener with these actions.
final class DialogClickListenerLibrary {
    final Object target = null;
    final int action = 0;

    public void onClick(DialogInterface dialog, int i) {
        final Object target = this.target;
        switch (action) {
            case 1: {
                PaymentFragment.loadPaidItems((PaymentFragment)target);
                break;
            }
            // cancel() on the SslErrorHandler refuses the certificate error, so the page does not
            // load. The activity held in ssl.target is then finished.
            case 9: {
                // SSL denied
                final TaskRunnable2 ssl = (TaskRunnable2) target;
                ((SslErrorHandler) ssl.extra).cancel();

                // Record the denial event
                Conversions.logEvent(((WebBridgeHandler) ssl.payload).webView, "net", "SSLDenied", "2");

                ResultChecks.cachedValue = ResultChecks.computeValue();

                ((H5PayActivity)ssl.target).finish();
                break;
            }
        }
    }
}
