/*
 * Keeps an EPaymentFragment's ppsBarcode in step with shared preferences and invalidates its
 * options menu when the stored barcode changes.
 */
package app.payment4;

import android.content.SharedPreferences;

public final class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final EPaymentFragment fragment;

    public PrefsChangeListener(EPaymentFragment onSharedPreferenceChangeListener) {
        this.fragment = onSharedPreferenceChangeListener;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        EPaymentFragment paymentFragment = this.fragment;
        // Only this student's barcode key matters. A removed key reads as "", which
        // onPrepareOptionsMenu treats as absent.
        if (s.equals("EPaymentPPSBarcode" + paymentFragment.studentId)) {
            paymentFragment.ppsBarcode = sharedPreferences.getString("EPaymentPPSBarcode" + paymentFragment.studentId, "");
            if (paymentFragment.ppsBarcode.equals("") || paymentFragment.ppsBarcode.equals("null")) {
                paymentFragment.getActivity().invalidateOptionsMenu();
                return;
            }
            paymentFragment.getActivity().invalidateOptionsMenu();
        }
    }
}
