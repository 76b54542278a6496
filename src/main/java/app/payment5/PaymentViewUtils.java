/*
 * Two static helpers: sumLength adds a string's length to a running total (3 and "abc" give 6, and
 * null counts as "null", length 4), and inflateView inflates a layout using the inflater of the
 * fragment's activity.
 */
package app.payment5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class PaymentViewUtils {

    public static int sumLength(int total, String text) {
        return String.valueOf(text).length() + total;
    }

    public static View inflateView(PaymentRecordsFragment fragment, int layoutId, ViewGroup parent, boolean attachToParent) {
        return LayoutInflater.from(fragment.getActivity()).inflate(layoutId, parent, attachToParent);
    }
}
