/*
 * Callback that receives the index of the row picked in a choice dialog.
 */
package app.homework;

public interface OnItemChosenListener {
    void onItemChosen(int which);
}
