/*
 * Colors Sunday dates on the attendance calendar: shouldDecorate rebuilds each day in a
 * java.util.Calendar and accepts only DAY_OF_WEEK 1, and decorate adds a span in the
 * lesson_sunday_text color.
 */
package attendance;

import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import com.ralravik.eclassstudent.R;
import java.util.Calendar;

public final class SundayDecorator implements DayViewDecorator {
   public final AttendanceCalendarFragment fragment;

   public SundayDecorator(AttendanceCalendarFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void decorate(DayViewFacade facade) {
      // The color is read through the fragment's context on every call, so the fragment must be
      // attached whenever the calendar decorates.
      ForegroundColorSpan span = new ForegroundColorSpan(this.fragment.getContext().getColor(R.color.lesson_sunday_text));
      facade.addSpan(span);
   }

   @Override
   public final boolean shouldDecorate(CalendarDay day) {
      // Fields 5, 2, 1 and 7 are DAY_OF_MONTH, MONTH, YEAR and DAY_OF_WEEK.
      Calendar calendar = Calendar.getInstance();
      calendar.set(5, day.getDay());
      CalendarDay date = day;
      // CalendarDay's month is passed straight in, as both use zero-based months.
      calendar.set(2, date.getMonth());
      calendar.set(1, date.getYear());
      // DAY_OF_WEEK 1 is Calendar.SUNDAY.
      int dayOfWeek = calendar.get(7);
      boolean sunday = true;
      if (dayOfWeek != 1) {
         sunday = false;
      }

      return sunday;
   }
}
