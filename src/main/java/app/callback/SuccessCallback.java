package app.callback;

/**
 * The outcome of a request to the e-book services: true only for "success": true.
 */
public interface SuccessCallback {
    void onComplete(boolean success);
}
