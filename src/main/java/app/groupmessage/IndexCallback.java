/*
 * Single-method callback taking an int index; SectionViewHolder keeps one as listener.
 */
package app.groupmessage;

public interface IndexCallback {
    void onIndexSelected(int i);
}
