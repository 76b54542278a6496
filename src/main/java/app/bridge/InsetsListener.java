/*
 * Two callbacks: changed insets with a root flag, and applied four-sided insets.
 */
package app.bridge;

public interface InsetsListener {
    void onInsetsChanged(int top, int bottom, int left, boolean fromRoot);

    void onInsetsApplied(int top, int bottom, int left, int right);
}
