package app.widget;

/** Hears the date chosen in a DatePickerDialog2. */
public interface DatePickerListener {
    void onDateSet(DatePickerDialog2 dialog, int year, int month, int day);
}
