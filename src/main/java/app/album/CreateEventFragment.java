/*
 * Lets the user enter an event title and a start and end date, then hands that filter to
 * AlbumPhotoFragment. onCreate must run first: it defaults the range to one year ago through today
 * as yyyy-MM-dd strings and builds both pickers from them. onCreateView shows those strings and
 * routes all four clickable views to onClick, and onDateSet writes picked dates back into
 * startDate and endDate. Submit parses both strings into year, month and day and navigates only
 * when the end is not before the start, while clear navigates with empty strings.
 */
package app.album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import app.widget.DatePickerDialog2;
import app.widget.DatePickerListener;

import app.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CreateEventFragment extends Fragment implements DatePickerListener, View.OnClickListener {

    public MyApplication app;
    public View rootView;
    public int accountId, studentId, albumId;

    public TextView titleLabel, endDateView, startDateView, titleCaption;
    public EditText titleInput;
    public Button clearButton, submitButton;

    public String startDate, endDate, eventTitle;
    public DatePickerDialog2 startPicker, endPicker;
    public Calendar calendar;

    /**
     * Chooses a "-0" prefix for values below 10 and "-" otherwise, so pieces appended after the
     * year keep the dash-separated shape that onClick and onCreate later split on "-".
     */
    public static String formatDatePart(int value) {
        return StringUtils.prefixed(value, value < 10 ? "-0" : "-");
    }

    /**
     * Replaces the container's content with a new AlbumPhotoFragment, passing the three ids and
     * the current title and date strings as its arguments; commit schedules the swap rather than
     * running it at once.
     */
    public final void openAlbumFragment() {
        Fragment fragment = new AlbumPhotoFragment();

        Bundle b = new Bundle();
        b.putInt("AppAccountID", accountId);
        b.putInt("AppStudentID", studentId);
        b.putInt("AppAlbumID", albumId);
        b.putString("EventStartDate", startDate);
        b.putString("EventEndDate", endDate);
        b.putString("EventTitle", eventTitle);
        fragment.setArguments(b);

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_container, fragment, null);
        ft.commit();
    }

    /**
     * The picker reports a zero-based month, hence month + 1: picking March arrives as 2 and is
     * stored as month 3. The dialog is matched by identity against the two pickers, so a callback
     * from any other dialog changes nothing.
     */
    @Override
    public final void onDateSet(DatePickerDialog2 dialog, int year, int month, int day) {
        if (dialog == startPicker) {
            startDate = year + formatDatePart(month + 1) + formatDatePart(day);
            startDateView.setText(startDate);
        }
        if (dialog == endPicker) {
            endDate = year + formatDatePart(month + 1) + formatDatePart(day);
            endDateView.setText(endDate);
        }
    }

    @Override
    public final void onClick(View view) {

        // Ids other than these four fall through with no effect.
        switch (view.getId()) {
            case R.id.submit_button:
                eventTitle = titleInput.getText().toString();

                // Both stored strings hold year, month and day in that order, as built by onCreate
                // or onDateSet, so indexes 0, 1 and 2 map to those parts.
                String[] s_start = startDate.split("-");
                int[] i_start = new int[s_start.length];
                for (int i = 0; i < s_start.length; i++) {
                    i_start[i] = Integer.parseInt(s_start[i].trim());
                }

                int startYear = i_start[0];
                int startMonth = i_start[1];
                int startDay = i_start[2];

                String[] s_end = endDate.split("-");
                int[] i_end = new int[s_end.length];
                for (int i = 0; i < s_end.length; i++) {
                    i_end[i] = Integer.parseInt(s_end[i].trim());
                }

                int endYear = i_end[0];
                int endMonth = i_end[1];
                int endDay = i_end[2];

                String errMsg = "";
                boolean valid = true;
                // Equal dates pass; the same year and month with end day 9 against start day 10
                // fails.
                int diffYear = endYear - startYear;

                // An end date earlier than the start date is rejected, comparing year, then month,
                // then day.
                if (diffYear < 0 || (diffYear == 0 && (endMonth < startMonth
                        || (endMonth == startMonth && endDay < startDay)))) {
                    valid = false;
                    errMsg = app.getString(R.string.dc2_event_date_error);
                }

                // On failure the user stays on this screen and sees a long toast shown through the
                // application context.
                if (!valid) {
                    Toast.makeText(app, errMsg, Toast.LENGTH_LONG).show();
                }

                if (valid) {
                    openAlbumFragment();
                }
                break;
            case R.id.clear_button:
                // Clearing resets all three filter values to empty strings and leaves at once, so
                // these strings are never parsed here.
                startDate = "";
                endDate = "";
                eventTitle = "";
                openAlbumFragment();
                break;
            case R.id.start_date:
                // Both pickers offer years from two before to one after the current year of the
                // calendar created in onCreate, and are shown under distinct tags.
                startPicker.vibrate = true;
                startPicker.setYearRange(
                        calendar.get(Calendar.YEAR) - 2,
                        calendar.get(Calendar.YEAR) + 1);
                startPicker.show(getActivity().getSupportFragmentManager(), "start_date_picker");
                break;
            case R.id.end_date:
                endPicker.vibrate = true;
                endPicker.setYearRange(
                        calendar.get(Calendar.YEAR) - 2,
                        calendar.get(Calendar.YEAR) + 1);
                endPicker.show(getActivity().getSupportFragmentManager(), "end_date_picker");
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the application object is a MyApplication; the cast fails otherwise.
        app = (MyApplication) getActivity().getApplicationContext();
        Bundle b = getArguments();
        if (b != null) {
            accountId = b.getInt("AppAccountID");
            studentId = b.getInt("AppStudentID");
            // A missing album id becomes -1 and missing account or student ids become 0; with no
            // bundle at all every id stays 0.
            albumId = b.getInt("AppAlbumID", -1);
        }

        Date today = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        endDate = dateFormat.format(today);

        // Default range starts one year before today
        Calendar calendar_start = Calendar.getInstance();
        calendar_start.setTime(today);
        // Field 1 is Calendar.YEAR.
        calendar_start.add(1, -1);
        startDate = dateFormat.format(calendar_start.getTime());

        calendar = Calendar.getInstance();

        // The default start string is split back into numbers to seed the start picker; the month
        // is lowered by one because the picker takes it zero-based, mirroring the + 1 in
        // onDateSet.
        String[] s_start = startDate.split("-");
        int[] i_start = new int[s_start.length];
        for (int i = 0; i < s_start.length; i++) {
            i_start[i] = Integer.parseInt(s_start[i].trim());
        }

        startPicker = DatePickerDialog2.newInstance(
                this,
                i_start[0],
                i_start[1] - 1,
                i_start[2]);

        String[] s_end = endDate.split("-");
        int[] i_end = new int[s_end.length];
        for (int i = 0; i < s_end.length; i++) {
            i_end[i] = Integer.parseInt(s_end[i].trim());
        }

        endPicker = DatePickerDialog2.newInstance(
                this,
                i_end[0],
                i_end[1] - 1,
                i_end[2]);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating with a null parent means the container's layout parameters are not applied to
        // the root view.
        rootView = inflater.inflate(R.layout.dc2_event_filter, null);

        titleLabel = rootView.findViewById(R.id.title_label);
        titleCaption = rootView.findViewById(R.id.caption);
        titleInput = rootView.findViewById(R.id.edittext);

        titleLabel.setText(R.string.dc2_event_title);
        titleCaption.setText(R.string.dc2_event_caption);

        startDateView = rootView.findViewById(R.id.start_date);
        endDateView = rootView.findViewById(R.id.end_date);

        clearButton = rootView.findViewById(R.id.clear_button);
        submitButton = rootView.findViewById(R.id.submit_button);

        String appTag = MyApplication.appTag;

        // The texts shown come from the defaults set in onCreate or from whatever onDateSet stored
        // since.
        startDateView.setText(startDate);
        endDateView.setText(endDate);

        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);

        clearButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        return rootView;
    }
}
