package attendance;

import Bb.f_2;

import android.text.style.ForegroundColorSpan;

import h8.b_2;
import h8.i_2;
import h8.j;

import java.util.Calendar;
import java.util.LinkedList;

import nc.g_2;

/**
 * Colors the day numbers of Sundays in the calendar.
 */
public final class SundayDecorator implements i_2 {
   public final AttendanceCalendarFragment fragment;

   public SundayDecorator(AttendanceCalendarFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void a(f_2 facade) {
      ForegroundColorSpan span = new ForegroundColorSpan(this.fragment.getContext().getColor(2131099988));
      LinkedList spans = (LinkedList) facade.c;
      // The span is added only when that list exists.
      if (spans != null) {
         spans.add(new j(span));
         facade.b = true;
      }
   }

   @Override
   public final boolean b(b_2 day) {
      // Fields 5, 2, 1 and 7 are DAY_OF_MONTH, MONTH, YEAR and DAY_OF_WEEK. The month is 1-based
      // in the day object and 0-based in Calendar, hence the -1.
      Calendar calendar = Calendar.getInstance();
      calendar.set(5, day.a.c);
      g_2 date = day.a;
      calendar.set(2, date.b - 1);
      calendar.set(1, date.a);
      int dayOfWeek = calendar.get(7);
      boolean sunday = true;
      // 1 is Calendar.SUNDAY.
      if (dayOfWeek != 1) {
         sunday = false;
      }

      return sunday;
   }
}
