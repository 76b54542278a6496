/*
 * Supplies month pages for a ViewPager in two layouts chosen by type. Type 0 has 24 pages of
 * CalendarFragment2, with page 12 as the current month, each titled with the year, a two-digit
 * month and the labels CalendarFragment loaded. Any other type has 12 pages of
 * app.ekey.CalendarFragment ending at the current month on page 11, titled year.MM. Both work out
 * each page's month from Calendar.getInstance at call time, adding the page offset and wrapping
 * months into the year.
 */
package app.background;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import android.os.Bundle;
import android.os.Parcelable;


import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public final class CalendarPagerAdapter extends FragmentStatePagerAdapter {
    // 0: school calendar months, otherwise monthly record pages
    public final int type;

    public CalendarPagerAdapter(FragmentManager fm, int behavior, int type) {
        super(fm, behavior);
        this.type = type;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // Type 0 never restores saved page state, so saved pages are dropped and created again
        // through getItem.
        switch (this.type) {
            case 0: {
                return;
            }
        }
        super.restoreState(state, loader);
    }

    private final void ignoreState(Parcelable state, ClassLoader ignore) {
    }

    @Override
    public final int getCount() {
        switch (this.type) {
            case 0: {
                return 24;
            }
        }
        return 12;
    }

    @Override
    public final Fragment getItem(int position) {
        int _year = 0;
        int _month = 0;
        switch (this.type) {
            case 0: {
                Calendar objCalendar = Calendar.getInstance();
                // Calendar field 2 is MONTH (0 to 11) and 1 is YEAR. If the current month is June
                // (5), position 3 gives 5+3-12 = -4, which wraps to September (8) of the previous
                // year, and position 12 gives June itself.
                if ((_month = objCalendar.get(2) + position - 12) < 0 || _month > 11) {
                    _year = objCalendar.get(1);
                    while (true) {
                        if (_month >= 0 && _month <= 11) break;
                        if (_month < 0) {
                            --_year;
                            _month += 12;
                            continue;
                        }
                        if (_month <= 11) continue;
                        _month -= 12;
                        ++_year;
                    }
                } else {
                    _year = objCalendar.get(1);
                }
                Bundle bundle = new Bundle();
                bundle.putInt("year", _year);
                bundle.putInt("month", _month);
                // Reads the static studentId, so CalendarFragment must have set it before pages
                // are created.
                bundle.putInt("AppStudentID", CalendarFragment.studentId);
                Fragment calendarFragment = new CalendarFragment2();
                calendarFragment.setArguments(bundle);
                return calendarFragment;
            }
        }
        // Positions 0 to 11 map to eleven months ago through the current month; outside that range
        // year and month stay 0, so the page gets Year 0 and Month 1.
        if (position >= 0 && position < 12) {
            Calendar objCalendar = Calendar.getInstance();
            objCalendar.add(2, position - 11);
            _year = objCalendar.get(1);
            objCalendar = Calendar.getInstance();
            objCalendar.add(2, position - 11);
            _month = objCalendar.get(2);
        }
        // Month is passed 1-based (1 to 12), unlike the 0-based month that type 0 pages receive.
        int month = _month + 1;
        Fragment date = new app.ekey.CalendarFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("Year", _year);
        bundle.putInt("Month", month);
        date.setArguments(bundle);
        return date;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        switch (this.type) {
            case 0: {
                break;
            }
            default: {
                Object[] args = new Object[1];
                Calendar objCalendar = Calendar.getInstance();
                objCalendar.add(2, position - 11);
                int _year = objCalendar.get(1);
                objCalendar = Calendar.getInstance();
                objCalendar.add(2, position - 11);
                // Position 11 is the current month, shown as the year, a dot and the month padded
                // to two digits; position 0 is eleven months earlier.
                args[0] = 1 + objCalendar.get(2);
                return _year + "." + String.format(Locale.ENGLISH, "%02d", args);
            }
        }
        Calendar objCalendar = Calendar.getInstance();
        // Here the month is 1-based: in June (5), position 12 gives 6, and position 0 gives -6,
        // which wraps to 6 of the previous year, matching the page getItem builds for the same
        // position.
        int _position = objCalendar.get(2) + position - 11;
        int _year = objCalendar.get(1);
        while (true) {
            String str;
            if (_position > 0 && _position <= 12) {
                // Months below 10 get a leading zero, so titles always show two digits.
                if (_position > 9) {
                    str = String.valueOf(_year) + CalendarFragment.yearLabel + _position + CalendarFragment.monthLabel;
                } else {
                    str = String.valueOf(_year) + CalendarFragment.yearLabel + "0" + _position + CalendarFragment.monthLabel;
                }
                return str;
            }
            if (_position > 0) {
                if (_position <= 12) continue;
            } else {
                --_year;
                _position += 12;
                continue;
            }
            _position -= 12;
            ++_year;
        }
    }

    @Override
    public int getItemPosition(Object obj) {
        switch (this.type) {
            case 1: {
                // For type 1, each call reloads the page's records for its year and month from the
                // repository, so notifyDataSetChanged on the adapter refreshes every live page's
                // list; the position itself is left to the superclass.
                if (obj instanceof app.ekey.CalendarFragment) {
                    app.ekey.CalendarFragment fragment = (app.ekey.CalendarFragment) obj;
                    ArrayList result = fragment.repository.getEkeyRecords(fragment.year, fragment.month);
                    fragment.items.clear();
                    fragment.items.addAll(result);
                    fragment.adapter.notifyDataSetChanged();
                }
                return super.getItemPosition(obj);
            }
        }
        return super.getItemPosition(obj);
    }
}
