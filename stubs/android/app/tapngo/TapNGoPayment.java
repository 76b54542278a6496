// Stand-in for the Tap & Go wallet SDK (billing service, no public artifact). No payment is made:
// doPayment checks that a payment was set, then tells the listener the state changed without the
// order being paid, as when the user cancels in the wallet.
package app.tapngo;

import android.app.Activity;

import app.errors.PaymentException;

public class TapNGoPayment {
    private String reference;

    public TapNGoPayment(String appId, String apiKey, String publicKey) { }

    public void payment(double amount, String reference, String callback) {
        this.reference = reference;
    }

    public void doPayment(Activity activity, PaymentStateListener listener) throws PaymentException {
        if (reference == null) {
            throw new PaymentException("You should payment for TapNGoPayment Object before call doPayment", 0);
        }
        listener.onPaymentStateChanged();
    }
}
