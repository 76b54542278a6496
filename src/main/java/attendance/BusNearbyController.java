/*
 * A day decorator for the attendance calendar: the calendar asks shouldDecorate for each day, and
 * only the day equal to today gets the bold span from decorate.
 */
package attendance;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Marks today in the attendance calendar: its day number is shown in bold.
 */
public final class BusNearbyController implements DayViewDecorator {
   public Activity activity;
   public CalendarDay today;

   @Override
   public final boolean shouldDecorate(CalendarDay day) {
      // today must be set before the calendar asks, or equals is called on null.
      return this.today.equals(day);
   }

   @Override
   public final void decorate(DayViewFacade facade) {
      facade.addSpan(new StyleSpan(Typeface.BOLD));
   }
}
