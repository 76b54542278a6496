/*
 * Plain holder for the views of one payment row. It has no logic, and its fields are public and
 * set from outside.
 */
package app.payment5;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class PaymentItemViewHolder {
    public RelativeLayout root;
    public TextView titleView;
    public TextView dateView;
    public TextView amountView;
    public Button actionButton;
}
