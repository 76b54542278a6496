/*
 * Builds one month page of a calendar: a row of weekday headers over a six-by-seven grid of day
 * cells that starts on the Sunday on or before the 1st, with a list of that month's events below.
 * onCreate reads year, month and student id from the arguments and either loads three maps (events
 * by date, events by month, day labels) through CalendarLoader or reuses the ones cached in
 * CalendarFragment's static fields. onCreateView then walks the 42 cells one day at a time, using
 * the date map for event marks, the label map for each cell's sub text and the month map for the
 * list adapter.
 */
package app.background;

import app.model.EventEntry;
import app.model.Token;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.accountdb.WeeklyDiaryDao;
import app.adapter.RecordListAdapter;
import app.dispatch2.TaggedHandler;
import app.shared.AppCallbackDispatcher;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;

public class CalendarFragment2 extends Fragment
{

/**
 * Argument keys read with getInt in onCreate, so an absent key yields 0.
 */
public static final String YEAR_KEY;
public static final String MONTH_KEY;
/**
 * Static and shared by every instance; onCreateView overwrites its date fields on each call, so it
 * carries nothing between calls.
 */
public static final Calendar sharedCalendar = Calendar.getInstance();
/**
 * Zero-based like Calendar.MONTH; compared with each cell's month for inMonth and turned into a
 * one-based key for the event list.
 */
public int month;
public WeeklyDiaryDao dbHelper;
/**
 * Calendar.SUNDAY and final, so of the paired firstDayOfWeek branches in onCreateView only the
 * value-1 ones run.
 */
public final int firstDayOfWeek = 1;
public final Calendar cursor;
public LinearLayout calendarLayout;
public TaggedHandler styleHelper;
public int cellWidth;
public int year;
public RelativeLayout rootLayout;
public RecordListAdapter eventAdapter;
/**
 * The 42 day cells in row-major order; index i holds the i-th day after the grid's first date.
 */
public final ArrayList dayViews;
public Calendar today;
public MyApplication app;
/**
 * Keyed by yyyy-MM-dd; each value is a list of EventEntry whose eventType picks a mark slot.
 */
public HashMap<String, ArrayList> dateEvents;
public HashMap<String, ArrayList> monthEvents;
public HashMap dayLabels;
public int studentId;
public CalendarDayView selectedDay;
public boolean firstRun;
public final AppCallbackDispatcher dayClickListener;

static
{
    YEAR_KEY = "year";
    MONTH_KEY = "month";
} // static{}

public CalendarFragment2()
{
    calendarLayout = null;
    dayViews = new ArrayList();
    today = Calendar.getInstance();
    cursor = Calendar.getInstance();
    cellWidth = 0;
    rootLayout = null;
    new ArrayList();
    studentId = -1;
    selectedDay = null;
    firstRun = true;
    dayClickListener = new AppCallbackDispatcher(7, this);
} // CalendarFragment2

/**
 * -1 is MATCH_PARENT width and -2 WRAP_CONTENT height; the argument is the orientation, 0
 * horizontal for rows and 1 vertical for the outer grid.
 */
public final LinearLayout createRow(int i)
{
    ViewGroup.LayoutParams rowParams = new ViewGroup.LayoutParams(-1,
                -2);
    LinearLayout row = new LinearLayout(getActivity());
    row.setLayoutParams(rowParams);
    row.setOrientation(i);
    return row;
}

@Override
public final void onCreate(Bundle bundle)
{
    super.onCreate(bundle);
    app = (MyApplication)getActivity().getApplicationContext();
    int		i	= getActivity().getWindowManager().getDefaultDisplay()
                          .getWidth();
    dbHelper = new WeeklyDiaryDao(getActivity(),0);
    // getArguments must be non-null here; AppStudentID is optional and defaults to -1.
    year = getArguments().getInt(YEAR_KEY);
    month = getArguments().getInt(MONTH_KEY);
    studentId = getArguments().getInt("AppStudentID", -1);
    // With a 1080-pixel display this is 1080 / 7 = 154 by integer division, plus 1, giving 155.
    cellWidth = i / 7 + 1;
    // pendingRefresh works as a load-once flag: at 0 the maps are loaded, copies are stored
    // statically and the flag becomes 1, so later fragments take the else branch and skip loading.
    if(CalendarFragment.pendingRefresh == 0)
    {
        CalendarLoader		loader	= new CalendarLoader(this,1);
        dateEvents = loader.loadEvents("date as key");
        // The pairing is dateEvents to dayEvents, monthEvents to weekEvents and dayLabels to
        // monthEvents; the else branch reads them back the same way.
        CalendarFragment.dayEvents = new HashMap(dateEvents);
        monthEvents = loader.loadEvents("month as key");
        CalendarFragment.weekEvents = new HashMap(monthEvents);
        dayLabels = new CalendarLoader(this,0).loadCycleDays();
        CalendarFragment.monthEvents = new HashMap(dayLabels);
        CalendarFragment.pendingRefresh = 1;
    } else
    {
        // These fields now point at the static maps themselves, so every fragment on this branch
        // shares the same instances.
        dateEvents = CalendarFragment.dayEvents;
        monthEvents = CalendarFragment.weekEvents;
        dayLabels = CalendarFragment.monthEvents;
    }
    today.setTimeInMillis(System.currentTimeMillis());
    today.setFirstDayOfWeek(firstDayOfWeek);
    styleHelper = new TaggedHandler(app,7);
}

@Override
public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle bundle)
{
    rootLayout = (RelativeLayout)inflater.inflate(R.layout.fragment_school_calendar_month,container,false);
    ViewGroup	calFrame	= (LinearLayout)rootLayout.findViewById(
                                  R.id.school_calendar_month_frame);
    // Calendar fields 5, 2, 1 are DAY_OF_MONTH, MONTH, YEAR and 11 to 14 HOUR_OF_DAY to
    // MILLISECOND, putting the shared calendar at midnight on the 1st.
    Calendar	houseKeeper	= sharedCalendar;
    houseKeeper.set(5,1);
    houseKeeper.set(2,month);
    houseKeeper.set(1,year);
    houseKeeper.set(11,0);
    houseKeeper.set(12,0);
    houseKeeper.set(13,0);
    houseKeeper.set(14,0);
    houseKeeper.set(5,1);
    houseKeeper.set(11,0);
    houseKeeper.set(12,0);
    houseKeeper.set(13,0);
    int rowId = 0;
    // rowId counts the days from the week's first day to the 1st (field 7 is DAY_OF_WEEK, 1 Sunday
    // to 7 Saturday). With the Sunday start a 1st on Wednesday (4) gives 3, so the grid begins
    // three days earlier; a Sunday 1st gives 0. In the Monday branch a Sunday 1st gives -1,
    // wrapped to 6.
    if(2 == firstDayOfWeek)
    {
        rowId = houseKeeper.get(7) - 2;
        if(rowId < 0)
        {
            rowId = 6;
        }
    }
    if(1 == firstDayOfWeek)
    {
        rowId = houseKeeper.get(7) - 1;
        if(rowId < 0)
        {
            rowId = 6;
        }
    }
    houseKeeper.add(7,-rowId);
    Calendar calFirst = (Calendar)houseKeeper.clone();
    Calendar calLast = Calendar.getInstance();
    Calendar calFillEnd = (Calendar)calFirst.clone();
    calFillEnd.add(5,42 - 1);
    // Only year, month and day of today are compared with the cells below.
    today = Calendar.getInstance();
    today.set(11,0);
    today.set(12,0);
    today.set(13,0);
    today.setFirstDayOfWeek(2);
    calendarLayout = createRow(1);
    calendarLayout.setPadding(1,1,1,1);
    calendarLayout.setBackgroundColor(Color.argb(255,105,105,103));
    LinearLayout lastRow = createRow(0);
    // With cellWidth 155 the header height is 155 / 2.1 = 73.8, cast to 73, and its text size 155
    // / 3.5 cast to 44.
    int cellHeight = (int)((double)cellWidth / 2.1D);
    for(int cellIndex = 0; cellIndex < 7; cellIndex++)
    {
        FragmentActivity activity = getActivity();
        WeekdayView day = new WeekdayView(activity);
        day.paint = new Paint();
        day.bounds = new RectF();
        int weekday = -1;
        day.index = -1;
        day.backgroundColor = 0;
        day.textColor = 0;
        day.textSize = (int)((double)cellWidth / 3.5D);
        day.setLayoutParams(new LinearLayout.LayoutParams(cellWidth,cellHeight));
        day.backgroundColor = day.getResources().getColor(R.color.calendar_frame);
        day.textColor = day.getResources().getColor(R.color.calendar_day_header_text);
        Context context = day.getContext();
        day.labels = new TaggedHandler(context,7);
        // map the column to a Calendar weekday constant for the chosen first day of week
        if(firstDayOfWeek == 2)
        {
            // Column 6 gives 8 here, which wraps to 1, Sunday.
            weekday = cellIndex + 2;
            if(weekday > 7)
            {
                weekday = 1;
            }
        }
        if(firstDayOfWeek == 1)
        {
            weekday = cellIndex + 1;
        }
        day.setData(weekday);
        lastRow.addView(day);
    }
    calendarLayout.addView(lastRow);
    // The fragment can build its view again on the same instance; without clearing, old cells
    // would stay at the front and shift every index below.
    dayViews.clear();
    for(int rowIndex = 0; rowIndex < 6; rowIndex++)
    {
        LinearLayout row = createRow(0);
        for(int cellIndex = 0; cellIndex < 7; cellIndex++)
        {
            FragmentActivity activity = getActivity();
            CalendarDayView day = new CalendarDayView(activity);
            day.listener = null;
            day.paint = new Paint();
            day.bounds = new RectF();
            day.dateString = "";
            day.year = 0;
            day.month = 0;
            day.day = 0;
            day.highlighted = false;
            day.inMonth = false;
            day.isToday = false;
            day.pressed = false;
            day.subText = "";
            day.touchState = 0;
            day.textColor = 0;
            day.outMonthTextColor = 0;
            day.todayColor = 0;
            day.todayTextColor = 0;
            day.sundayColor = 0;
            day.firstMarkColor = 0;
            day.secondMarkColor = 0;
            day.leftColor = 0;
            day.rightColor = 0;
            day.borderColor = 0;
            day.cornerColor = 0;
            day.setFocusable(true);
            // Day cells are square; with cellWidth 155 the date text is 48 and the sub text 31.
            day.setLayoutParams(new LinearLayout.LayoutParams(cellWidth,cellWidth));
            day.textSize = (int)((double)cellWidth / 3.2D);
            day.subTextSize = cellWidth / 5;
            day.marks = new ArrayList();
            day.textColor = day.getResources().getColor(R.color.diary_attachment_background);
            day.outMonthTextColor = day.getResources().getColor(R.color.calendar_day_out_month_text);
            day.todayColor = day.getResources().getColor(R.color.calendar_day_today);
            day.todayTextColor = day.getResources().getColor(R.color.calendar_day_today_text);
            day.sundayColor = day.getResources().getColor(R.color.calendar_day_sunday);
            day.firstMarkColor = day.getResources().getColor(R.color.calendar_day_first_mark);
            day.secondMarkColor = day.getResources().getColor(R.color.calendar_day_second_mark);
            day.getResources().getColor(R.color.calendar_day_line);
            day.leftColor = day.getResources().getColor(R.color.calendar_day_left);
            day.rightColor = day.getResources().getColor(R.color.calendar_day_right);
            day.getResources().getColor(R.color.calendar_day_grid);
            day.borderColor = day.getResources().getColor(R.color.calendar_frame);
            day.cornerColor = day.getResources().getColor(R.color.calendar_day_corner);
            day.getResources().getColor(R.color.calendar_day_corner_line);
            day.setItemClick(dayClickListener);
            dayViews.add(day);
            row.addView(day);
        }
        calendarLayout.addView(row);
    }
    calFrame.addView(calendarLayout);
    long msecStart = calFirst.getTimeInMillis();
    cursor.setTimeInMillis(msecStart);
    // cursor starts at calFirst and moves one day per pass, so the 42 cells may include days
    // before and after the shown month.
    for(int dayIndex = 0; dayIndex < dayViews.size(); dayIndex++)
    {
        int		currentYear	= cursor.get(1);
        int		currentMonth	= cursor.get(2);
        int		currentDay	= cursor.get(5);
        int		currentDOW	= cursor.get(7);
        CalendarDayView dayView;
        String monthStr;
        String dayStr;
        ArrayList dots;
        monthStr = "";
        dayStr = "";
        dayView = (CalendarDayView)dayViews.get(dayIndex);
        dayView.refreshDrawableState();
        String key;
        // Calendar months are zero-based, so index 2 with day 5 gives a key ending in -03-05;
        // currentMonth < 9 pads one-based months 1 to 9.
        if(currentMonth < 9) {
            key = currentYear + "-0" + (currentMonth + 1);
        } else {
            key = currentYear + "-" + (currentMonth + 1);
        }
        if(currentDay < 10) {
            monthStr = key + "-0" + currentDay;
        } else {
            monthStr = key + "-" + currentDay;
        }
        // Slots: 0 today, 1 PH or Sunday, 2 SH, 3 SE, 4 AE, 5 GE; all start false and a repeated
        // type just sets its slot again.
        dots = new ArrayList();
        for(int k = 0; k < 6; k++)
        {
            dots.add(k, Boolean.valueOf(false));
        }
        if(!dateEvents.isEmpty() && dateEvents.containsKey(monthStr))
        {
            ArrayList		events;
            events = new ArrayList(
                (Collection)dateEvents.get(monthStr));
            for(int k = 0; k < events.size(); k++)
            {
                if(((EventEntry)events.get(k)).eventType.equals("PH"))
                {
                    dots.set(1, Boolean.valueOf(true));
                }
                if(((EventEntry)events.get(k)).eventType.equals("SH"))
                {
                    dots.set(2, Boolean.valueOf(true));
                }
                if(((EventEntry)events.get(k)).eventType.equals("SE"))
                {
                    dots.set(3, Boolean.valueOf(true));
                }
                if(((EventEntry)events.get(k)).eventType.equals("AE"))
                {
                    dots.set(4, Boolean.valueOf(true));
                }
                if(((EventEntry)events.get(k)).eventType.equals("GE"))
                {
                    dots.set(5, Boolean.valueOf(true));
                }
            }
        }
        if(today.get(1) == currentYear
                && today.get(2) == currentMonth
                && today.get(5) == currentDay)
        {
            dots.set(0, Boolean.valueOf(true));
        }
        if(currentDOW == 1)
        {
            dots.set(1, Boolean.valueOf(true));
        }
        // Only the first Token is used; a value of 3 becomes Day 3, and unlabelled dates keep an
        // empty sub text.
        if(!dayLabels.isEmpty() && dayLabels.containsKey(monthStr))
        {
            dayStr = ((Token)((ArrayList)dayLabels.get(monthStr))
                     .get(0)).value;
        }
        // dyear holds the shown month, not a year; cells of neighbouring months get inMonth false.
        int		dyear	= month;
        dayView.year = currentYear;
        dayView.month = currentMonth;
        dayView.day = currentDay;
        dayView.dateString = Integer.toString(currentDay);
        dayView.inMonth = dayView.month == dyear;
        dayView.marks = new ArrayList(dots);
        if(!dayStr.isEmpty())
        {
            dayStr = "Day " + dayStr;
        }
        dayView.subText = dayStr;
        cursor.add(5,1);
    }
    calendarLayout.invalidate();
    ListView recordList = rootLayout.findViewById(R.id.calendarEventList);
    String		monthKey	= "";
    // month > 8 means one-based months 10 to 12, which need no padding.
    if(month > 8) {
        monthKey = year + "-" + (month + 1);
    } else {
        monthKey = year + "-0" + (month + 1);
    }
    // A month with no entry gets an adapter built without a list.
    if(!monthEvents.isEmpty() && monthEvents.containsKey(monthKey))
    {
        eventAdapter = new RecordListAdapter(this,
                                             (ArrayList)monthEvents.get(monthKey));
    } else
    {
        eventAdapter = new RecordListAdapter(this);
    }
    recordList.setAdapter(eventAdapter);
    recordList.setOnItemClickListener(
        new ItemClickListener(0,this));
    return rootLayout;
} // onCreateView

}
