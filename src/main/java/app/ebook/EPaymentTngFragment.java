package app.ebook;

import app.model.Attendee;

/**
 * What a LocalBookAdapter tells its host: a book row tapped outside selection mode, and the
 * footer row's action (4).
 */
public interface EPaymentTngFragment {
    void onBookSelected(Attendee book);

    void handleAction(int action);
}
