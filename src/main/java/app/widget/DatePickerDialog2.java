/*
 * Wraps the platform DatePickerDialog in a DialogFragment so the chosen date and year range
 * outlive recreation. newInstance sets the listener and start date, setYearRange may change the
 * years before the dialog shows, onSaveInstanceState stores the five numbers and onCreateDialog
 * reads them back and builds the picker. A picked date is written into the fields before the
 * listener hears it, so a later save keeps it.
 */
package app.widget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/** A date picker dialog (the platform's) that hands the chosen date to its listener. */
public class DatePickerDialog2 extends DialogFragment {
    public DatePickerListener listener;
    /**
     * month is zero-based, as the platform picker expects, so 0 is January.
     */
    public int year, month, day;
    public int minYear = 1900, maxYear = 2100;
    public boolean vibrate;

    public static DatePickerDialog2 newInstance(DatePickerListener listener, int year, int month, int day) {
        DatePickerDialog2 dialog = new DatePickerDialog2();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = month;
        dialog.day = day;
        return dialog;
    }

    public void setYearRange(int minYear, int maxYear) {
        this.minYear = minYear;
        this.maxYear = maxYear;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("year", year);
        outState.putInt("month", month);
        outState.putInt("day", day);
        outState.putInt("minYear", minYear);
        outState.putInt("maxYear", maxYear);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Saved values win over the fields. The listener is not saved, so on a recreated
            // fragment it stays null and the null check below skips reporting.
            year = savedInstanceState.getInt("year", year);
            month = savedInstanceState.getInt("month", month);
            day = savedInstanceState.getInt("day", day);
            minYear = savedInstanceState.getInt("minYear", minYear);
            maxYear = savedInstanceState.getInt("maxYear", maxYear);
        }
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), (view, y, m, d) -> {
            year = y;
            month = m;
            day = d;
            if (listener != null) {
                listener.onDateSet(this, y, m, d);
            }
        }, year, month, day);
        Calendar limit = Calendar.getInstance();
        // The limits run from January 1 of minYear to December 31 of maxYear; the Calendar keeps
        // the current time of day, so both bounds carry that time too.
        limit.set(minYear, Calendar.JANUARY, 1);
        dialog.getDatePicker().setMinDate(limit.getTimeInMillis());
        limit.set(maxYear, Calendar.DECEMBER, 31);
        dialog.getDatePicker().setMaxDate(limit.getTimeInMillis());
        return dialog;
    }
}
