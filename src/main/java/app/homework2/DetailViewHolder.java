package app.homework2;

import android.view.View;

/** Row views of a payment record in RecordListAdapter: the paid set or the unpaid set, by payment type. */
public final class DetailViewHolder {
    public View paidDateText;
    public View paidTagText;
    public View paidMethodText;
    public View paidStatusText;
    public View paidAmountText;
    public View paidExtraAmountText;
    public View dateText;
    public View statusText;
    public View amountText;
    public View extraAmountText;
}
