/*
 * Draws one day cell of a month calendar grid and turns taps on it into event-list updates. onDraw
 * paints its layers in a fixed order: the background, then optional coloured fills and a corner
 * triangle chosen by the boolean flags in marks, then the border, the centred date number, and a
 * smaller sub-label below it. A single Paint and RectF are reused for every step, so each step
 * first resets the paint state it needs. On release, onTouchEvent reads and updates the owning
 * CalendarFragment2's selectedDay and firstRun. From these it decides whether to list the tapped
 * day's records or the whole month's, and then it re-highlights the cell.
 */
package app.background;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ListView;

import app.adapter.RecordListAdapter;
import app.shared.AppCallbackDispatcher;

import com.ralravik.eclassstudent.R;

import java.util.ArrayList;
import java.util.Calendar;

public final class CalendarDayView extends View
{
    public int textColor;
    /**
     * Used only by getDate; the drawn label and the event lookup key come from dateString instead.
     */
    public int day;
    /**
     * Drawn as the main number and parsed with Integer.parseInt on tap, so in-month cells need a
     * purely numeric value or the tap throws NumberFormatException.
     */
    public String dateString;
    /**
     * Second, smaller line under the date; out-of-month cells draw it transparent.
     */
    public String subText;
    public int textSize;
    public int subTextSize;
    /**
     * Height of the date text measured in onDraw, kept to place the sub-label after the paint has
     * switched to subTextSize.
     */
    public int lineHeight;
    /**
     * Shared by onDraw, fillHalf and drawBorder, each of which rewrites style, colour or width;
     * the constructor leaves it null, so it must be assigned before the first draw.
     */
    public Paint paint;
    /**
     * Reset to the full view size at the start of every onDraw; fillHalf and drawBorder read it,
     * so they depend on onDraw having set it first.
     */
    public RectF bounds;
    /**
     * Cells of adjacent months ignore touches, skip every marks lookup and draw in
     * outMonthTextColor.
     */
    public boolean inMonth;
    /**
     * Selects highlightBorderColor with a 5-pixel stroke instead of borderColor at 1 pixel.
     */
    public boolean highlighted;
    /**
     * True while a repeated tap on this cell shows the whole month's list; it suppresses the
     * highlight.
     */
    public boolean showingList;
    public boolean pressed;
    public AppCallbackDispatcher listener;
    public boolean isToday;
    public int touchState, todayColor, todayTextColor, sundayColor;
    public int year;
    public int month;
    /**
     * Flags read by index and unboxed as Boolean: 0 underlines the date, 1 and 2 recolour it (2
     * wins), 3 and 4 fill with leftColor and rightColor (both together split the cell), 5 adds the
     * corner triangle. It needs at least six entries whenever inMonth is true.
     */
    public ArrayList marks;
    public int backgroundColor;
    public int borderColor;
    public int firstMarkColor;
    public int secondMarkColor;
    public int subTextColor;
    public int leftColor;
    public int rightColor;
    public int cornerColor;
    public int highlightBorderColor;
    public int outMonthTextColor;

    public CalendarDayView(Context ctx)
    {
        super(ctx);
    }

    @Override
    public final void onDraw(Canvas c)
    {
        super.onDraw(c);
        RectF bounds = this.bounds;
        bounds.set(0, 0, this.getWidth(), this.getHeight());
        // inset(0, 0) leaves the bounds at the full view size.
        bounds.inset(0, 0);
        
        boolean focusedOrPressed = this.isFocused() || this.pressed;
        
        Paint paint = this.paint;

        // The background fills the whole cell first, so every later layer draws over it.
        paint.setColor(this.backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        c.drawRect(bounds, paint);
        
        // At most one of these three branches runs; with neither flag 3 nor flag 4 set, only the
        // background shows.
        if(this.inMonth == true && (boolean)this.marks.get(3) == true && (boolean)this.marks.get(4) == false)
        {
            this.fillHalf(c, 3);
        }
        else if(this.inMonth == true && (boolean)this.marks.get(3) == false && (boolean)this.marks.get(4) == true)
        {
            this.fillHalf(c, 4);
        }
        else if(this.inMonth == true && (boolean)this.marks.get(3) == true && (boolean)this.marks.get(4) == true)
        {
            // Both flags: the left half takes leftColor and the right half rightColor, split at
            // the horizontal midpoint, e.g. x = 50 for a 100-pixel-wide cell.
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(this.leftColor);
            
            Path path = new Path();
            path.moveTo(bounds.right-(bounds.width()/2), bounds.top);
            path.lineTo(bounds.right-(bounds.width()/2), bounds.bottom);
            path.lineTo(bounds.left, bounds.bottom);
            path.lineTo(bounds.left, bounds.top);
            path.lineTo(bounds.right-(bounds.width()/2), bounds.top);
            path.close();
            c.drawPath(path, paint);
            
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(this.rightColor);
            
            Path path2 = new Path();
            path2.moveTo(bounds.right-(bounds.width()/2), bounds.top);
            path2.lineTo(bounds.right-(bounds.width()/2), bounds.bottom);
            path2.lineTo(bounds.right, bounds.bottom);
            path2.lineTo(bounds.right, bounds.top);
            path2.lineTo(bounds.right-(bounds.width()/2), bounds.top);
            path2.close();
            
            c.drawPath(path2, paint);
        }
        
        // Flag 5 draws a triangle in the top-right corner with both legs a quarter of the width:
        // for a 100-pixel cell its points are (75, 0), (100, 0) and (100, 25). Drawing it after
        // the fills keeps it visible over them.
        if(this.inMonth == true && (boolean)this.marks.get(5) == true)
        {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(this.cornerColor);
            
            Path path = new Path();
            path.moveTo(bounds.right-(bounds.width()/4), bounds.top);
            path.lineTo(bounds.right, bounds.top);
            path.lineTo(bounds.right, bounds.top+(bounds.width()/4));
            path.lineTo(bounds.right-(bounds.width()/4), bounds.top);
            path.close();
            
            c.drawPath(path, paint);
        }
        
        // The border follows the fills so they cannot paint over it.
        if(this.highlighted)
            this.drawBorder(c, this.highlightBorderColor);
        else
            this.drawBorder(c, this.borderColor);

        // Text attributes are reset because the fills and drawBorder left the shared paint in
        // other styles.
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(false);
        paint.setTextSize(this.textSize);
        paint.setUnderlineText(false);
        if(this.inMonth && (boolean)this.marks.get(0) == true)
        {
            paint.setUnderlineText(true);
            paint.setColor(this.textColor);
        }
        else
        {
            paint.setColor(this.textColor);
        }
        
        // Colour precedence: out-of-month colour, then flag 2's colour, then flag 1's, else the
        // textColor set just above.
        if(this.inMonth == false)
        {
            paint.setColor(this.outMonthTextColor);
        }
        else if(this.inMonth == true && (boolean)this.marks.get(2) == true)
        {
          paint.setColor(this.secondMarkColor);
        }
        else if(this.inMonth == true && (boolean)this.marks.get(1) == true)
        {
            paint.setColor(this.firstMarkColor);
        }
        
        // Horizontal centring by integer halving: for width 100 and text width 20, textX = 0 + 50
        // - 10 = 40.
        int textX = (int)(bounds.left)+((int)bounds.width() >> 1)-((int)paint.measureText(dateString) >> 1);
        // Baseline that centres the text vertically: height 100, text height 30 and font bottom 5
        // give 100 - 70/2 - 5 = 60.
        int textY = (int)(getHeight()-(getHeight()-this.getTextHeight())/2-paint.getFontMetrics().bottom);
        // Measured now, while the paint still has the date's text size.
        this.lineHeight = this.getTextHeight();
        c.drawText(this.dateString, textX, textY, paint);
        paint.setUnderlineText(false);
        
        paint.setTypeface(Typeface.DEFAULT);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(false);
        paint.setTextSize(this.subTextSize);
        paint.setUnderlineText(false);
        if(this.inMonth == true)
        {
            paint.setColor(this.subTextColor);
        }
        else
        {
            paint.setColor(Color.TRANSPARENT);
        }
        textX = (int)(bounds.left+(bounds.width()-paint.measureText(this.subText))/2);
        // getTextHeight now measures at subTextSize; with height 100, lineHeight 30 and sub-text
        // height 12 this is 100 - 70/4 + 12/4 = 100 - 17 + 3 = 86 under integer division.
        textY = getHeight()-(getHeight()-this.lineHeight)/4+(this.getTextHeight()/4);
        c.drawText(this.subText, textX, textY, paint);
        paint.setUnderlineText(false);
    }
    
    /**
     * Fills the entire bounds rectangle with leftColor when i is 3 or rightColor when i is 4; any
     * other i keeps the paint's current colour.
     */
    public final void fillHalf(Canvas c, int i)
    {
        RectF bounds = this.bounds;
        
        Paint paint = this.paint;
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        
        if(i==3)
        {
            paint.setColor(this.leftColor);
        }
        else if(i==4)
        {
            paint.setColor(this.rightColor);
        }
        
        Path path = new Path();
        path.moveTo(bounds.right, bounds.top);
        path.lineTo(bounds.left, bounds.top);
        path.lineTo(bounds.left, bounds.bottom);
        path.lineTo(bounds.right, bounds.bottom);
        path.lineTo(bounds.right, bounds.top);
        path.close();
        c.drawPath(path, paint);
    }

    /**
     * Strokes the bounds outline in the given colour, with a width chosen by highlighted (5 or 1
     * pixel) rather than by the colour passed. The width is reset to 0 afterwards so the next
     * frame's FILL_AND_STROKE fills on the shared paint do not grow by the border width.
     */
    public final void drawBorder(Canvas c, int color)
    {
        Paint paint = this.paint;

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        if (this.highlighted)
            paint.setStrokeWidth(5f);
        else
            paint.setStrokeWidth(1);

        Path path = new Path();
        RectF bounds = this.bounds;
        path.moveTo(bounds.left, bounds.top);
        path.lineTo(bounds.right, bounds.top);
        path.lineTo(bounds.right, bounds.bottom);
        path.lineTo(bounds.left, bounds.bottom);
        path.lineTo(bounds.left, bounds.top);
        path.close();
        c.drawPath(path, paint);

        paint.setStrokeWidth(0);
    }

    /**
     * Paint's ascent is negative, so negating it and adding descent gives the full text height at
     * whichever text size was set last.
     */
    private int getTextHeight()
    {
        return (int)(-this.paint.ascent()+this.paint.descent());
    }

    public String getDateString()
    {
        return this.dateString;
    }
    
    /**
     * The Calendar is cleared first so every field other than year, month and day is at its
     * default; month is taken as Calendar's zero-based value.
     */
    public Calendar getDate()
    {
        Calendar r = Calendar.getInstance();
        r.clear();
        r.set(Calendar.YEAR, this.year);
        r.set(Calendar.MONTH, this.month);
        r.set(Calendar.DAY_OF_MONTH, this.day);
        return r;
    }

    /**
     * Only in-month cells handle touches; other cells return false, leaving the touch unhandled.
     * Each handled action returns true, so the gesture is kept from ACTION_DOWN and the matching
     * ACTION_UP arrives here.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent e)
    {
        CalendarFragment2 app2;
        CalendarDayView previousDay;
        boolean r = false;
        
        if(this.inMonth)
        {
            if(e.getAction() == MotionEvent.ACTION_DOWN)
            {
                r = true;
                this.pressed = true;
                invalidate();

                // Tap feedback: fades from half to full opacity over 100 ms.
                AlphaAnimation animation = new AlphaAnimation(0.5f, 1.0f);
                animation.setDuration(100);
                animation.startNow();
                this.startAnimation(animation);
            }
            if(e.getAction() == MotionEvent.ACTION_CANCEL)
            {
                r = true;
                this.pressed = false;
                invalidate();
            }
            if(e.getAction() == MotionEvent.ACTION_UP)
            {
                r = true;
                this.pressed = false;
                invalidate();
                
                if(this.listener != null)
                {
                    String paramDateS = this.dateString;
                    // The listener must be an AppCallbackDispatcher whose target is a
                    // CalendarFragment2; otherwise these casts throw ClassCastException.
                    app2 = (CalendarFragment2)((AppCallbackDispatcher)(this.listener)).target;
                    previousDay = app2.selectedDay;

                    // selectedDay holds the last tapped cell. When none has been tapped yet, the
                    // tapped day's events are shown.
                    if(previousDay == null)
                    {
                        // The key is year-MM-dd with a zero-padded month and day, built from the
                        // fragment's year and month rather than this cell's: year 2024, month
                        // index 2 and date "7" give "2024-03-07".
                        ListView eventList = app2.rootLayout.findViewById(R.id.calendarEventList);
                        String s = "";
                        if(app2.month+1 >9)
                        {
                            if(Integer.parseInt(paramDateS) > 9)
                                 s = (app2.year+"-"+(app2.month+1)+"-"+paramDateS);
                            else
                                 s = (app2.year+"-"+(app2.month+1)+"-0"+paramDateS);
                        }
                        else
                        {
                            if(Integer.parseInt(paramDateS) > 9)
                                 s = (app2.year+"-0"+(app2.month+1)+"-"+paramDateS);
                            else
                                 s = (app2.year+"-0"+(app2.month+1)+"-0"+paramDateS);
                        }
                        // An empty map or a missing key falls back to the adapter constructor that
                        // takes 0.
                        if(!app2.dateEvents.isEmpty() && app2.dateEvents.containsKey(s))
                            app2.eventAdapter = new RecordListAdapter(app2, app2.dateEvents.get(s));
                        else
                            app2.eventAdapter = new RecordListAdapter(app2, 0);
                        eventList.setAdapter(app2.eventAdapter);
                        app2.selectedDay = this;
                    }
                    else
                    {
                        // Repeated taps on one cell alternate between two lists: with firstRun
                        // true this tap shows the month list, and the next tap takes the else
                        // branch, restoring the day list.
                        if(previousDay == this && app2.firstRun == true)
                        {
                            this.showingList = true;
                            ListView eventList = app2.rootLayout.findViewById(R.id.calendarEventList);
                            String eventsDateStr = "";
                            // The month key is year-MM, e.g. "2024-03" for month index 2.
                            if(app2.month+1 >9)
                                eventsDateStr = app2.year+"-"+(app2.month+1);
                            else
                                eventsDateStr = app2.year+"-0"+(app2.month+1);
                            if(!app2.monthEvents.isEmpty() && app2.monthEvents.containsKey(eventsDateStr))
                                app2.eventAdapter = new RecordListAdapter(app2, app2.monthEvents.get(eventsDateStr));
                            else
                                app2.eventAdapter = new RecordListAdapter(app2);
                            eventList.setAdapter(app2.eventAdapter);
                            // With firstRun cleared, the next tap on this same cell falls to the
                            // else branch.
                            app2.firstRun = false;
                        }
                        else
                        {
                            // Handles a tap on a different cell, or a tap on the same cell after
                            // the month list: the old cell's flags are cleared and it is redrawn
                            // before this day's list is shown.
                            previousDay.showingList = false;
                            previousDay.highlighted = false;
                            previousDay.invalidate();
                            ListView eventList = app2.rootLayout.findViewById(R.id.calendarEventList);
                            String s = "";
                            if(app2.month+1 >9)
                            {
                                if(Integer.parseInt(paramDateS) > 9)
                                     s = (app2.year+"-"+(app2.month+1)+"-"+paramDateS);
                                else
                                     s = (app2.year+"-"+(app2.month+1)+"-0"+paramDateS);
                            }
                            else
                            {
                                if(Integer.parseInt(paramDateS) > 9)
                                     s = (app2.year+"-0"+(app2.month+1)+"-"+paramDateS);
                                else
                                     s = (app2.year+"-0"+(app2.month+1)+"-0"+paramDateS);
                            }
                            if(!app2.dateEvents.isEmpty() && app2.dateEvents.containsKey(s))
                                app2.eventAdapter = new RecordListAdapter(app2, app2.dateEvents.get(s));
                            else
                                app2.eventAdapter = new RecordListAdapter(app2, 0);
                            eventList.setAdapter(app2.eventAdapter);
                            app2.selectedDay = this;
                            // Re-arms the toggle so a repeated tap here opens the month list
                            // again.
                            app2.firstRun = true;
                        }
                    }
                }
                // The tapped cell ends highlighted unless it now shows the month list; this runs
                // even when no listener is set.
                if(this.showingList)
                    this.highlighted = false;
                else
                    this.highlighted = true;
                invalidate();
            }
        }
        return r;
    }
    
    public void setItemClick(AppCallbackDispatcher listener)
    {
        this.listener = listener;
    }
}
