package app.payment4;

import android.widget.TextView;

/**
 * Holds the views of one e-wallet transaction row: the service-and-activity row's item views and
 * the refund row's views.
 */
public final class PaymentItemHolder {
    public TextView itemDateView, tagView, methodView, itemTypeView, itemBodyView, itemRatingView, methodRatingView, itemAuthorView;
    public TextView dateView, typeView, bodyView, ratingView, authorView;
}
