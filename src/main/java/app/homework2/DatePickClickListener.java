/*
 * Opens a themed date picker for the start date when type is 0 and for the end date otherwise. The
 * picker is seeded from the fragment's current year, month and day fields, and the pick goes to a
 * DatePickCallback of the matching type that holds this listener.
 */
package app.homework2;

import android.app.DatePickerDialog;
import android.view.View;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

public final class DatePickClickListener implements View.OnClickListener {
    public final int type;
    public final HomeworkFragment fragment;

    public DatePickClickListener(HomeworkFragment homeworkFragment, int i) {
        this.type = i;
        this.fragment = homeworkFragment;
    }

    @Override
    public final void onClick(View view) {
        HomeworkFragment homeworkFragment = this.fragment;
        switch (this.type) {
            case 0: {
                String str = MyApplication.appTag;
                // The callback gets this listener rather than the fragment and reads the fragment
                // back through its fragment field.
                new DatePickerDialog(homeworkFragment.getActivity(), R.style.DiaryDatePickerTheme, new DatePickCallback(this, 0), homeworkFragment.startYear, homeworkFragment.startMonth, homeworkFragment.startDay).show();
                return;
            }
            default: {
                String str2 = MyApplication.appTag;
                new DatePickerDialog(homeworkFragment.getActivity(), R.style.DiaryDatePickerTheme, new DatePickCallback(this, 1), homeworkFragment.endYear, homeworkFragment.endMonth, homeworkFragment.endDay).show();
                return;
            }
        }
    }
}
