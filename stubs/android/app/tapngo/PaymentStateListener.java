// Stand-in for the Tap & Go wallet SDK (billing service, no public artifact): the listener told
// when a payment's state changes.
package app.tapngo;

public interface PaymentStateListener {
    void onPaymentStateChanged();
}
