/*
 * Listener pair for asking a view to refresh or clear its content.
 */
package app.groupmessage;

public interface RefreshCallback {
    void onRefresh();

    void onClear();
}
