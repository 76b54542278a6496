/*
 * Listener told the position of a list item that was inserted or selected.
 */
package app.groupmessage;

public interface ItemChangeListener {
    void onItemInserted(int itemPosition);

    void onItemSelected(int itemPosition);
}
