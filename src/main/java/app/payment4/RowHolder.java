/*
 * Holds the title, amount and date text views of one list row.
 */
package app.payment4;

import android.widget.TextView;

public final class RowHolder {

    public TextView titleView;

    public TextView amountView;

    public TextView dateView;
}
