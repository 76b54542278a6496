package app.adapter;

/**
 * Callback notified when the bus search dialog is closed.
 */
public interface SelectionCallback {
    /**
     * Called after a selection is saved, or on cancel, just before the dialog is dismissed.
     */
    void onSelectionConfirmed();
}
