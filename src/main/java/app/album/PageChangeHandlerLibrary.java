package app.album;

import app.calendar.CalendarMonth;
import app.calendar.MonthChangeListener;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

// The default branch of PageChangeHandler.onPageSelected, moved out unchanged: MaterialCalendarView's
// own page listener (month title and month-change callback), merged into the app's class; no app
// code builds it for a calendar view.
final class PageChangeHandlerLibrary {
    final Object owner = null;

    final void onPageSelected(int position) {
                MaterialCalendarView calendarView = (MaterialCalendarView) this.owner;
                // Keeps the previous value before replacing it with the item at the selected
                // position. The listener is notified only if one is set.
                calendarView.a.i = calendarView.g;
                calendarView.g = calendarView.f.k.getItem(position);
                calendarView.d();
                CalendarMonth currentMonth = calendarView.g;
                MonthChangeListener monthListener = calendarView.o;
                if (monthListener != null) {
                    monthListener.onMonthChanged(currentMonth);
                }
    }
}
