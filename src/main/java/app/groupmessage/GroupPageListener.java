/*
 * Callbacks for a page change, given as an int, and for a refresh.
 */
package app.groupmessage;

public interface GroupPageListener {
    void onPageChanged(int i);

    void onRefresh();
}
