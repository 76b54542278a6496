// Stand-in for the Tap & Go wallet SDK's payment exception (billing service, no public artifact):
// its message, and for an invalid statement the number of the field at fault (1-10).
package app.errors;

public class PaymentException extends Exception {
    public final int errorCode;

    public PaymentException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
