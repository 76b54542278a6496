/*
 * Delivers the result of checkBookAvailable; a request body that cannot be built also reports
 * false.
 */
package app.download3;

public interface ResultCallback {
    void onResult(boolean available);
}
