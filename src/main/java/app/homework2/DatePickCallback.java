/*
 * Handles the date chosen in a picker dialog opened from the homework list's date-range row. A
 * type of 0 writes the pick into the fragment's start-date fields, and any other type writes it
 * into the end-date fields. Either way the fragment's date label is redrawn with formatDate, and
 * HomeworkFragment.checkDateRange decides whether onRefresh reloads the list. The fragment is
 * reached through the DatePickClickListener passed in as listener, so that listener must be a
 * DatePickClickListener or the cast fails.
 */
package app.homework2;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import com.ralravik.eclassstudent.includes.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class DatePickCallback implements DatePickerDialog.OnDateSetListener {
    public final int type;
    public final View.OnClickListener listener;

    public DatePickCallback(View.OnClickListener onClickListener, int i) {
        this.type = i;
        this.listener = onClickListener;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        switch (this.type) {
            case 0: {
                HomeworkFragment homeworkFragment = ((DatePickClickListener) this.listener).fragment;
                homeworkFragment.startYear = year;
                homeworkFragment.startMonth = monthOfYear;
                homeworkFragment.startDay = dayOfMonth;
                Calendar instance = Calendar.getInstance();
                // DatePicker reports monthOfYear counting from 0, and Calendar.set also takes the
                // month from 0, so the two line up without adjustment. The time of day stays at
                // the current time, which the yyyy-MM-dd format drops.
                instance.set(year, monthOfYear, dayOfMonth);
                homeworkFragment.startDate = new SimpleDateFormat("yyyy-MM-dd").format(instance.getTime());
                HomeworkFragment homeworkFragment2 = ((DatePickClickListener) this.listener).fragment;
                String startDate = homeworkFragment2.startDate;
                String str = MyApplication.appTag;
                // The label is set before validation, so a rejected pick still shows, coloured as
                // an error by checkDateRange, and the fragment keeps the new date in its fields.
                homeworkFragment2.startDateView.setText(homeworkFragment2.formatDate(startDate));
                if (HomeworkFragment.checkDateRange(homeworkFragment2, homeworkFragment2.startDateView)) {
                    homeworkFragment2.onRefresh();
                }
                return;
            }
            default: {
                HomeworkFragment homeworkFragment3 = ((DatePickClickListener) this.listener).fragment;
                homeworkFragment3.endYear = year;
                homeworkFragment3.endMonth = monthOfYear;
                homeworkFragment3.endDay = dayOfMonth;
                Calendar instance2 = Calendar.getInstance();
                instance2.set(year, monthOfYear, dayOfMonth);
                homeworkFragment3.endDate = new SimpleDateFormat("yyyy-MM-dd").format(instance2.getTime());
                HomeworkFragment homeworkFragment4 = ((DatePickClickListener) this.listener).fragment;
                String endDate = homeworkFragment4.endDate;
                String str3 = MyApplication.appTag;
                homeworkFragment4.endDateView.setText(homeworkFragment4.formatDate(endDate));
                if (HomeworkFragment.checkDateRange(homeworkFragment4, homeworkFragment4.endDateView)) {
                    homeworkFragment4.onRefresh();
                }
                return;
            }
        }
    }
}
