/*
 * Builds the platform TimePickerDialog from the initial hour, minute and 24-hour flag and, once
 * the user sets a time, passes the chosen hour and minute to the form's setTimeFromPicker.
 */
package app.timepicker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.sleepbot.datetimepicker.time.RadialPickerLayout;

import app.temperature.ApplyTemperatureFragment;

/** A time picker dialog (the platform's) that hands the chosen time to the declaration form. */
public class TimePickerFragment extends DialogFragment {
    public ApplyTemperatureFragment listener;
    public int initialHour, initialMinute;
    public boolean is24HourMode, darkTheme, vibrate;
    public RadialPickerLayout pickerLayout;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The listener field is read only when a time is set, not when the dialog is built, so it
        // must be assigned by then or the callback throws NullPointerException.
        return new TimePickerDialog(requireContext(), (view, hour, minute) -> listener.setTimeFromPicker(hour, minute), initialHour, initialMinute, is24HourMode);
    }
}
