/*
 * Lets the user edit a start and end date, received as hyphenated year-month-day strings in the
 * fragment arguments, and passes the accepted pair back to the list fragment tagged
 * "MedicalCaringFragment". onCreate parses both strings to seed one date-picker dialog per date.
 * onDateSet writes each picked date back into the matching field and text view. onClick opens the
 * pickers, or restores the initial dates on cancel, or checks the range on submit before storing
 * it in that fragment's savedStartDate and savedEndDate and going back.
 */
package app.caring.ui;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import app.ToolbarActivity;
import app.widget.DatePickerDialog2;
import app.widget.DatePickerListener;
import app.text.NumberFormatter;

import java.util.Calendar;

import app.util.StringUtils;

public class DateRangeFragment extends Fragment implements DatePickerListener, View.OnClickListener {

    public View rootView;
    public TextView startDateView, endDateView;

    public Calendar calendar;

    public DatePickerDialog2 startPicker;
    public DatePickerDialog2 endPicker;
    public Button saveButton, submitButton;
    public MyApplication app;
    public String startDate;
    public String endDate;
    public String initialStartDate;
    public String initialEndDate;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        app = (MyApplication)getActivity().getApplicationContext();
        BaseBundle arguments = getArguments();

        // Both keys are expected: the parsing below needs non-null strings in year-month-day form.
        startDate = arguments.getString("StartDateString");
        endDate = arguments.getString("EndDateString");

        // These copies are kept so the cancel action can restore the dates that were passed in.
        initialStartDate = startDate;
        initialEndDate = endDate;

        calendar = Calendar.getInstance();

        // Splits on "-", trims each part and parses it, so "2018-11-05" gives [2018, 11, 5]; a
        // non-numeric part throws NumberFormatException and fewer than three parts fail at
        // s_int[2].
        String[] split = startDate.split("-");
        int[] s_int = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            split[i] = split[i].trim();
            s_int[i] = Integer.parseInt(split[i]);
        }
        // The month is reduced by one because the picker months are zero-based; onDateSet adds the
        // one back.
        startPicker = DatePickerDialog2.newInstance(this,
                s_int[0], s_int[1]-1, s_int[2]);

        split = endDate.split("-");
        s_int = new int[split.length];
        for (int i = 0; i < split.length; i++) {
            split[i] = split[i].trim();
            s_int[i] = Integer.parseInt(split[i]);
        }
        endPicker = DatePickerDialog2.newInstance(this,
                s_int[0], s_int[1]-1, s_int[2]);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_daterange, null);
        startDateView = rootView.findViewById(R.id.startdate);
        endDateView = rootView.findViewById(R.id.enddate);
        // The view with id cancel is held in saveButton, and onClick handles it as the cancel
        // action.
        saveButton = rootView.findViewById(R.id.cancel);
        submitButton = rootView.findViewById(R.id.submit);

        //set display and functionality of top header bar
        Toolbar _Toolbar = rootView.findViewById(R.id.toolbar);
        _Toolbar.setTitle(R.string.special_request);
        StringUtils.setupToolbar((ToolbarActivity)getActivity(), _Toolbar, R.drawable.ic_back, true);

        // The submit button gets the R.color.button background only when
        // MyApplication.whitelistedNames contains "S".
        if (MyApplication.whitelistedNames.contains("S")) {
            submitButton.setBackgroundColor(getResources().getColor(R.color.button, null));
        }

        startDateView.setText(startDate);
        endDateView.setText(endDate);

        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        return rootView;
    }

    /** Returns the value with a "-" separator in front, zero-padded to two digits. */
    public static String pad(int c) {
        return NumberFormatter.concat(c, (c >= 10) ? "-" : "-0");
    }

    @Override
    public final void onDateSet(DatePickerDialog2 view, int year, int month, int day) {
        // Identity comparison with the stored dialogs picks which date to update. For example,
        // year 2018, month 10, day 3 becomes "2018-11-03".
        if (view == startPicker) {
            startDate = year + pad(month + 1) + pad(day);
            startDateView.setText(startDate);
        }
        if (view == endPicker) {
            endDate = year + pad(month + 1) + pad(day);
            endDateView.setText(endDate);
        }
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.startdate) {
            startPicker.vibrate = true;
            // Limits the picker to the current year and the next one, taken from the Calendar
            // created in onCreate.
            startPicker.setYearRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 1);
            startPicker.show(getActivity().getSupportFragmentManager(), "start_date_picker");
        }

        else if (view.getId() == R.id.enddate) {
            endPicker.vibrate = true;
            endPicker.setYearRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 1);
            endPicker.show(getActivity().getSupportFragmentManager(), "end_date_picker");
        }

        else if (view.getId() == R.id.cancel) {
            // Cancel throws away any picked dates. If the list fragment is not found, nothing is
            // handed back and this screen stays open.
            startDate = initialStartDate;
            endDate = initialEndDate;

            MedicalCaringListFragment fragment = (MedicalCaringListFragment)getFragmentManager().findFragmentByTag("MedicalCaringFragment");
            if (fragment != null) {
                fragment.savedStartDate = startDate;
                fragment.savedEndDate = endDate;
                getActivity().onBackPressed();
            }

        }

        else if (view.getId() == R.id.submit) {
            // The dates are parsed again from the current strings, so any picks made in the
            // dialogs are checked.
            boolean datesValid = true;

            //start date check
            String[] split = startDate.split("-");
            int[] s_int = new int[split.length];
            for (int i = 0; i < split.length; i++) {
                split[i] = split[i].trim();
                s_int[i] = Integer.parseInt(split[i]);
            }
            int sYear = s_int[0];
            int sMonth = s_int[1];
            int sDay = s_int[2];

            //end date check
            split = endDate.split("-");
            s_int = new int[split.length];
            for (int i = 0; i < split.length; i++) {
                split[i] = split[i].trim();
                s_int[i] = Integer.parseInt(split[i]);
            }
            int eYear = s_int[0];
            int eMonth = s_int[1];
            int eDay = s_int[2];

            String errorMessage = "";

            // A range passes when both dates are in the same year and either fall in the same
            // month with end day >= start day, or the end month is one later with end day <= start
            // day. For example, 2018-01-15 to 2018-02-15 passes, while 2018-01-15 to 2018-02-16
            // gets invalid_date_3. A December-to-January range has a year difference of 1 and is
            // rejected. An end before the start gets invalid_date_12.
            int diff = eYear - sYear;
            if (diff < 0) { //Nov 2018 to Nov 2017
                datesValid = false;
                errorMessage = app.getString(R.string.invalid_date_12);
            } else if (diff > 0) { //Nov 2018 to Oct 2020
                datesValid = false;
                errorMessage = app.getString(R.string.invalid_date_3);
            } else { //years same
                diff = eMonth - sMonth;
                if (diff < 0) { //Nov 2018 to June 2018
                    datesValid = false;
                    errorMessage = app.getString(R.string.invalid_date_12);
                } else if (diff > 1) { //Jan 2018 to Mar 2018
                    datesValid = false;
                    errorMessage = app.getString(R.string.invalid_date_3);
                }
                else { //at most one month apart
                    if (diff == 0 && eDay - sDay < 0) { //13th Nov to 10th Nov
                        datesValid = false;
                        errorMessage = app.getString(R.string.invalid_date_12);
                    }
                    else if (diff == 1 && eDay - sDay > 0) { //Jan 1 to Feb 20
                        datesValid = false;
                        errorMessage = app.getString(R.string.invalid_date_3);
                    }
                }
            }

            if (!datesValid) {
                Toast.makeText(app, errorMessage, Toast.LENGTH_LONG).show();
            }

            // Only a passing range is stored in the list fragment before going back; a failing one
            // only shows the toast.
            if (datesValid) {
                MedicalCaringListFragment fragment = (MedicalCaringListFragment)getFragmentManager().findFragmentByTag("MedicalCaringFragment");
                if (fragment != null) {
                    fragment.savedStartDate = startDate;
                    fragment.savedEndDate = endDate;
                    getActivity().onBackPressed();
                }
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow pops the fragment back stack without saving any dates.
        if (item.getItemId() == android.R.id.home) {
            getActivity().getSupportFragmentManager().popBackStack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
