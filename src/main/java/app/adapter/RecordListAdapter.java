/*
 * Builds the rows of Android list views for five kinds of data from one BaseAdapter: plain text
 * lines, calendar day events, monthly attendance rows, payment records and payment items. The
 * final kind field is fixed by whichever constructor runs. It selects the branch taken in
 * getCount, getItem, getItemId, getView and isEnabled, and decides how host is cast and what
 * element type dataSet must hold. getView reads resources, flags and id lists from the host
 * fragment while it builds each row. dataSet must be non-null before the list asks for its count.
 */
package app.adapter;

import app.attendance.AttendanceRowHolder;
import app.attendance.MonthFragment;
import app.background.CalendarFragment2;
import app.model.Draft;
import app.model.EAttendance;
import app.model.Event;
import app.model.EventEntry;
import app.payment4.PaymentItemHolder;
import app.payment4.PaymentListFragment;
import app.payment4.PaymentRecordFragment;
import app.payment4.RowHolder;
import app.util.StringUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralravik.eclassstudent.R;
import com.ralravik.eclassstudent.includes.MyApplication;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * kind is final, so an instance never changes row type; showing a different kind of list means
 * building a new adapter.
 */
public final class RecordListAdapter extends BaseAdapter {
    // 0 plain text list, 1 calendar events, 2 attendance, 3 payment records, anything else payment items
    public final int kind;
    /**
     * The element type depends on kind: CharSequence for 0, EventEntry for 1, EAttendance for
     * 2, Event for 3, and Draft otherwise.
     */
    public ArrayList dataSet;
    /**
     * Owner the rows are built against: CalendarFragment2 for kind 1, MonthFragment for 2,
     * PaymentRecordFragment for 3 and PaymentListFragment for 4. For kind 0 it must be a
     * LayoutInflater, since getView casts it to that type. A mismatched host fails with
     * ClassCastException at the first getView or applyVisibility call.
     */
    public Object host;

    /**
     * The entries are copied into a new ArrayList, so later additions or removals on the caller's
     * arrayList do not reach the adapter. The copy is shallow, so the EventEntry objects
     * themselves are shared.
     */
    public RecordListAdapter(CalendarFragment2 calendarFragment2, ArrayList<EventEntry> arrayList) {
        this.kind = 1;
        this.host = calendarFragment2;
        calendarFragment2.getResources().getColor(R.color.colorSelect);
        calendarFragment2.getResources().getColor(R.color.btnBlue);
        calendarFragment2.getResources().getColor(R.color.colorPureWhite);
        calendarFragment2.getResources().getColor(R.color.colorAttendanceStatusL);
        this.dataSet = new ArrayList<>();
        this.dataSet = new ArrayList<>(arrayList);
    }

    /**
     * Starts the calendar list with one placeholder entry whose eventType is "NULL" and whose
     * timestamp is 0. getView shows "N/A" as its day and the select-date prompt as its title, so
     * the list has a row before any real events are supplied.
     */
    public RecordListAdapter(CalendarFragment2 calendarFragment2) {
        this.kind = 1;
        this.host = calendarFragment2;
        calendarFragment2.getResources().getColor(R.color.colorSelect);
        calendarFragment2.getResources().getColor(R.color.btnBlue);
        calendarFragment2.getResources().getColor(R.color.colorPureWhite);
        calendarFragment2.getResources().getColor(R.color.colorAttendanceStatusL);
        this.dataSet = new ArrayList<>();
        this.dataSet.add(new EventEntry(0, 0, "NULL", new Timestamp(0), calendarFragment2.getResources().getString(R.string.event_select_date_title), "", "", "", "", "", "", "", "", "", ""));
    }

    /**
     * Same single placeholder as the one-argument constructor, but titled with the select-month
     * prompt; the int argument only picks this overload and is not stored.
     */
    public RecordListAdapter(CalendarFragment2 calendarFragment2, int i) {
        this.kind = 1;
        this.host = calendarFragment2;
        calendarFragment2.getResources().getColor(R.color.colorSelect);
        calendarFragment2.getResources().getColor(R.color.btnBlue);
        calendarFragment2.getResources().getColor(R.color.colorPureWhite);
        calendarFragment2.getResources().getColor(R.color.colorAttendanceStatusL);
        this.dataSet = new ArrayList<>();
        this.dataSet.add(new EventEntry(0, 0, "NULL", new Timestamp(0), calendarFragment2.getResources().getString(R.string.event_select_month_title), "", "", "", "", "", "", "", "", "", ""));
    }

    // host and dataSet are assigned by the caller for the plain text list
    public RecordListAdapter() {
        // With only kind set, host and dataSet stay null, so getCount and getView throw
        // NullPointerException until the caller has assigned both.
        this.kind = 0;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so changes the fragment makes to
     * arrayList are what the adapter reads on its next getCount or getView.
     */
    public RecordListAdapter(MonthFragment monthFragment, ArrayList<EAttendance> arrayList) {
        this.kind = 2;
        this.host = monthFragment;
        this.dataSet = arrayList;
    }

    /**
     * Payment items get kind 4, which every switch here except isEnabled reaches through its
     * default branch. The list is kept by reference, not copied.
     */
    public RecordListAdapter(PaymentListFragment paymentListFragment, ArrayList<Draft> arrayList) {
        this.kind = 4;
        this.host = paymentListFragment;
        new ArrayList();
        this.dataSet = arrayList;
    }

    /**
     * Payment records get kind 3; arrayList is kept by reference, so each getView reads its Event
     * elements as they are at that moment.
     */
    public RecordListAdapter(PaymentRecordFragment paymentRecordFragment, ArrayList<Event> arrayList) {
        this.kind = 3;
        this.host = paymentRecordFragment;
        new ArrayList();
        this.dataSet = arrayList;
    }

    /**
     * Returns the calendar entry at i, or null only when the list is empty. On a non-empty list an
     * out-of-range i throws IndexOutOfBoundsException, and the cast throws ClassCastException if
     * dataSet holds another element type. getView calls this several times per row, re-reading the
     * same element each time.
     */
    public EventEntry getRecord(int i) {
        if (this.dataSet.isEmpty()) {
            return null;
        }
        return (EventEntry) this.dataSet.get(i);
    }

    // only applies the visibility when the month view shows markers
    public void applyVisibility(TextView textView, int i) {
        // Casts host to MonthFragment, so this may only be called on a kind 2 adapter. The i
        // argument is a View visibility constant; callers pass 0 (View.VISIBLE) or 8 (View.GONE).
        // Because of the else branch, applyVisibility(v, 0) still yields GONE when showMarkers is
        // off.
        if (((MonthFragment) this.host).showMarkers) {
            textView.setVisibility(i);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    public final int getCount() {
        // Each kind reports dataSet.size(); for example, a month of 30 attendance rows gives 30.
        // dataSet must be non-null here, which for kind 0 means the caller has already assigned
        // it.
        switch (this.kind) {
            case 0:
                return this.dataSet.size();
            case 1:
                return this.dataSet.size();
            case 2:
                return this.dataSet.size();
            case 3:
                return this.dataSet.size();
            default:
                return this.dataSet.size();
        }
    }

    @Override
    public final Object getItem(int i) {
        // Kind 0 returns null for every position even though its rows show text, so callers cannot
        // get the CharSequence through getItem. Kind 1 goes through getRecord, giving null only on
        // an empty list. The other kinds cast the element, which throws ClassCastException if the
        // list holds the wrong type.
        switch (this.kind) {
            case 0:
                return null;
            case 1:
                return getRecord(i);
            case 2:
                return (EAttendance) this.dataSet.get(i);
            case 3:
                return (Event) this.dataSet.get(i);
            default:
                return (Draft) this.dataSet.get(i);
        }
    }

    @Override
    public final long getItemId(int i) {
        // Kinds 0 and 1 give every row id 0, so ids cannot tell their rows apart. The other kinds
        // use the position itself, so row 4 has id 4. hasStableIds is not overridden, so
        // BaseAdapter reports these ids as not stable.
        switch (this.kind) {
            case 0:
                return 0;
            case 1:
                return 0;
            case 2:
                return (long) i;
            case 3:
                return (long) i;
            default:
                return (long) i;
        }
    }

    /**
     * Only kinds 2 and 3 reuse convertView. Kinds 0 and 1 always inflate a new row, and payment
     * items do too.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup viewGroup) {
        // quantity starts empty and is overwritten only by labelled payment versions, so an
        // unlabelled version such as 25 leaves its label view showing an empty string.
        String quantity = "";
        View convertView2;
        switch (this.kind) {
            case 0: {
                // Inflating with a null parent means layout params from the row layout's root are
                // not applied; each element must be a CharSequence for the setText that follows.
                convertView2 = ((LayoutInflater) this.host).inflate(R.layout.record_list_item2, null);
                ((TextView) convertView2.findViewById(R.id.record_item)).setText((CharSequence) this.dataSet.get(position));
                break;
            }
            case 1: {
                CalendarFragment2 calendarFragment2 = (CalendarFragment2) this.host;
                // Inflates against the list's parent without attaching, so the row takes layout
                // params suited to that parent.
                View inflate = LayoutInflater.from(calendarFragment2.getActivity()).inflate(R.layout.day_cell2, viewGroup, false);
                TextView textView = (TextView) inflate.findViewById(R.id.text_day);
                TextView textView2 = (TextView) inflate.findViewById(R.id.textview_title);
                ImageView imageView = (ImageView) inflate.findViewById(R.id.image_marker);
                // The placeholder entry from the one-argument and int constructors carries
                // eventType "NULL"; it gets "N/A" and no marker background. Any other entry gets
                // the marker circle and its day number.
                if (getRecord(position).eventType.equals("NULL")) {
                    textView.setText("N/A");
                } else {
                    imageView.setBackgroundResource(R.drawable.circle_select);
                    // day of month without a leading zero
                    String substring = getRecord(position).date.toString().substring(8, 10);
                    // Timestamp.toString yields yyyy-mm-dd hh:mm:ss.f..., so characters 8 and 9
                    // are the day. A day of "05" becomes "5", while "17" is kept whole.
                    if (substring.substring(0, 1).equals("0")) {
                        substring = substring.substring(1, 2);
                    }
                    textView.setText(substring);
                }
                // At most one of these five codes matches, and each changes one thing: PH and SH
                // set the text colour, SE and AE a background colour, and GE a background
                // drawable. Any other code, including "NULL", leaves the layout's defaults.
                if (getRecord(position).eventType.equals("PH")) {
                    textView.setTextColor(calendarFragment2.getResources().getColor(R.color.colorPureWhite));
                } else if (getRecord(position).eventType.equals("SH")) {
                    textView.setTextColor(calendarFragment2.getResources().getColor(R.color.colorAttendanceStatusL));
                } else if (getRecord(position).eventType.equals("SE")) {
                    textView.setBackgroundColor(calendarFragment2.getResources().getColor(R.color.colorSelect));
                } else if (getRecord(position).eventType.equals("AE")) {
                    textView.setBackgroundColor(calendarFragment2.getResources().getColor(R.color.btnBlue));
                } else if (getRecord(position).eventType.equals("GE")) {
                    textView.setBackgroundResource(R.drawable.circle_select2);
                }
                // The title is set for every entry; for the placeholder it is the prompt string.
                textView2.setText(getRecord(position).title);
                convertView2 = inflate;
                break;
            }
            case 2: {
                MonthFragment monthFragment = (MonthFragment) this.host;
                AttendanceRowHolder attendanceRowHolder;
                // A new row is built only when no recycled view is offered. The holder stores
                // every child lookup once and is saved as the tag, so the else branch can fetch it
                // without findViewById. A recycled view must therefore come from this same adapter
                // kind, or the tag cast fails.
                if (convertView == null) {
                    convertView2 = LayoutInflater.from(monthFragment.getActivity()).inflate(R.layout.attendance_item2, viewGroup, false);
                    attendanceRowHolder = new AttendanceRowHolder();
                    attendanceRowHolder.dateView = (TextView) convertView2.findViewById(R.id.attendance_usejapan_bottomView);
                    attendanceRowHolder.amHeaderView = (TextView) convertView2.findViewById(R.id.text_am_period);
                    attendanceRowHolder.pmHeaderView = (TextView) convertView2.findViewById(R.id.text_pm_period);
                    attendanceRowHolder.amStatusView = (TextView) convertView2.findViewById(R.id.text_am_status);
                    attendanceRowHolder.pmStatusView = (TextView) convertView2.findViewById(R.id.text_pm_status);
                    attendanceRowHolder.amLateView = (TextView) convertView2.findViewById(R.id.text_am_late_list);
                    attendanceRowHolder.amAbsentView = (TextView) convertView2.findViewById(R.id.text_am_absent_list);
                    attendanceRowHolder.amLeaveView = (TextView) convertView2.findViewById(R.id.text_am_leave_status);
                    attendanceRowHolder.amPresentView = (TextView) convertView2.findViewById(R.id.text_am_present_list);
                    attendanceRowHolder.amCountView = (TextView) convertView2.findViewById(R.id.text_am_dismiss);
                    attendanceRowHolder.pmLateView = (TextView) convertView2.findViewById(R.id.text_pm_late_list);
                    attendanceRowHolder.pmAbsentView = (TextView) convertView2.findViewById(R.id.text_pm_absent_list);
                    attendanceRowHolder.pmLeaveView = (TextView) convertView2.findViewById(R.id.text_pm_leave_status);
                    attendanceRowHolder.pmPresentView = (TextView) convertView2.findViewById(R.id.text_pm_present_list);
                    attendanceRowHolder.amCountLayout = (RelativeLayout) convertView2.findViewById(R.id.layout_am_count);
                    attendanceRowHolder.amCountText = (TextView) convertView2.findViewById(R.id.text_am_count);
                    attendanceRowHolder.pmCountLayout = (RelativeLayout) convertView2.findViewById(R.id.layout_pm_count);
                    attendanceRowHolder.pmCountText = (TextView) convertView2.findViewById(R.id.text_pm_count);
                    attendanceRowHolder.pmCountView = (TextView) convertView2.findViewById(R.id.text_pm_dismiss);
                    attendanceRowHolder.dividerView = convertView2.findViewById(R.id.view_divider_half);
                    // The else branch reads this tag back on reuse, so it must be set before the
                    // row is returned.
                    convertView2.setTag(attendanceRowHolder);
                } else {
                    attendanceRowHolder = (AttendanceRowHolder) convertView.getTag();
                    convertView2 = convertView;
                }
                // Elements must be EAttendance. The day number is turned into text by string
                // concatenation, so day 7 shows "7".
                EAttendance attendanceRecord = (EAttendance) this.dataSet.get(position);
                attendanceRowHolder.dateView.setText("" + attendanceRecord.day);
                String morningStatus = attendanceRecord.amTime;
                // Four exact, case-sensitive status words are swapped for localized labels, and
                // any other amTime text is shown exactly as stored. For example, "late" shows the
                // month_late_list string and "early leave" the month_leave_early_list string.
                String str = morningStatus.equals("absent") ? monthFragment.getString(R.string.month_absent_list) : morningStatus.equals("outing") ? monthFragment.getString(R.string.month_outing) : morningStatus.equals("late") ? monthFragment.getString(R.string.month_late_list) : morningStatus.equals("early leave") ? monthFragment.getString(R.string.month_leave_early_list) : morningStatus;
                attendanceRowHolder.amStatusView.setText(str);
                // Both views are turned back on for every row because a recycled row may have had
                // them hidden by the 999 block further down. Without this, a reused row would keep
                // its morning half blank.
                attendanceRowHolder.amHeaderView.setVisibility(View.VISIBLE);
                attendanceRowHolder.amStatusView.setVisibility(View.VISIBLE);
                // amStatus 0 shows only the count view, and only when markers are on. 1 shows
                // present, 2 shows late, and 3 shows absent. Any other code, including 999, hides
                // them all.
                switch (attendanceRecord.amStatus) {
                    case 0:
                        attendanceRowHolder.amCountLayout.setVisibility(View.GONE);
                        attendanceRowHolder.amPresentView.setVisibility(View.GONE);
                        attendanceRowHolder.amLateView.setVisibility(View.GONE);
                        attendanceRowHolder.amAbsentView.setVisibility(View.GONE);
                        applyVisibility(attendanceRowHolder.amCountView, 0);
                        attendanceRowHolder.amStatusView.setTextColor(monthFragment.getResources().getColor(R.color.grey));
                        break;
                    case 1:
                        attendanceRowHolder.amCountLayout.setVisibility(View.GONE);
                        attendanceRowHolder.amPresentView.setVisibility(View.VISIBLE);
                        attendanceRowHolder.amLateView.setVisibility(View.GONE);
                        attendanceRowHolder.amAbsentView.setVisibility(View.GONE);
                        applyVisibility(attendanceRowHolder.amCountView, 8);
                        // Colour follows the status: present uses colorAttendanceStatusP, absent
                        // uses colorAttendanceStatusA, and every other code uses grey.
                        attendanceRowHolder.amStatusView.setTextColor(monthFragment.getResources().getColor(R.color.colorAttendanceStatusP));
                        break;
                    case 2:
                        // A late count of zero or more shows the count bubble with the number, so
                        // 12 gives "12"; a negative value hides the bubble.
                        if (attendanceRecord.amLateMinutes >= 0) {
                            attendanceRowHolder.amCountLayout.setVisibility(View.VISIBLE);
                            attendanceRowHolder.amCountText.setText("" + attendanceRecord.amLateMinutes);
                        } else {
                            attendanceRowHolder.amCountLayout.setVisibility(View.GONE);
                        }
                        // This check must come after the count above: when sessionFlag is "1" it
                        // hides both the late label and the count bubble, undoing the VISIBLE just
                        // set. sessionFlag must be non-null, or equals throws.
                        if (monthFragment.sessionFlag.equals("1")) {
                            attendanceRowHolder.amLateView.setVisibility(View.GONE);
                            attendanceRowHolder.amCountLayout.setVisibility(View.GONE);
                        } else {
                            attendanceRowHolder.amLateView.setVisibility(View.VISIBLE);
                        }
                        attendanceRowHolder.amPresentView.setVisibility(View.GONE);
                        attendanceRowHolder.amAbsentView.setVisibility(View.GONE);
                        applyVisibility(attendanceRowHolder.amCountView, 8);
                        attendanceRowHolder.amStatusView.setTextColor(monthFragment.getResources().getColor(R.color.grey));
                        break;
                    case 3:
                        attendanceRowHolder.amCountLayout.setVisibility(View.GONE);
                        attendanceRowHolder.amPresentView.setVisibility(View.GONE);
                        attendanceRowHolder.amLateView.setVisibility(View.GONE);
                        attendanceRowHolder.amAbsentView.setVisibility(View.VISIBLE);
                        applyVisibility(attendanceRowHolder.amCountView, 8);
                        attendanceRowHolder.amStatusView.setTextColor(monthFragment.getResources().getColor(R.color.colorAttendanceStatusA));
                        break;
                    default:
                        attendanceRowHolder.amCountLayout.setVisibility(View.GONE);
                        attendanceRowHolder.amPresentView.setVisibility(View.GONE);
                        attendanceRowHolder.amLateView.setVisibility(View.GONE);
                        attendanceRowHolder.amAbsentView.setVisibility(View.GONE);
                        applyVisibility(attendanceRowHolder.amCountView, 8);
                        attendanceRowHolder.amStatusView.setTextColor(monthFragment.getResources().getColor(R.color.grey));
                        break;
                }
                String afternoonStatus = attendanceRecord.pmTime;
                // Same word mapping as for the morning, applied to pmTime; str can be reused
                // because the morning text has already been set.
                str = afternoonStatus.equals("absent") ? monthFragment.getString(R.string.month_absent_list) : afternoonStatus.equals("outing") ? monthFragment.getString(R.string.month_outing) : afternoonStatus.equals("late") ? monthFragment.getString(R.string.month_late_list) : afternoonStatus.equals("early leave") ? monthFragment.getString(R.string.month_leave_early_list) : afternoonStatus;
                attendanceRowHolder.pmStatusView.setText(str);
                attendanceRowHolder.pmHeaderView.setVisibility(View.VISIBLE);
                attendanceRowHolder.pmStatusView.setVisibility(View.VISIBLE);
                // pmStatus uses the same meanings as amStatus.
                switch (attendanceRecord.pmStatus) {
                    case 0:
                        attendanceRowHolder.pmCountLayout.setVisibility(View.GONE);
                        attendanceRowHolder.pmPresentView.setVisibility(View.GONE);
                        attendanceRowHolder.pmLateView.setVisibility(View.GONE);
                        attendanceRowHolder.pmAbsentView.setVisibility(View.GONE);
                        applyVisibility(attendanceRowHolder.pmCountView, 0);
                        attendanceRowHolder.pmStatusView.setTextColor(monthFragment.getResources().getColor(R.color.grey));
                        break;
                    case 1:
                        attendanceRowHolder.pmCountLayout.setVisibility(View.GONE);
                        attendanceRowHolder.pmPresentView.setVisibility(View.VISIBLE);
                        attendanceRowHolder.pmLateView.setVisibility(View.GONE);
                        attendanceRowHolder.pmAbsentView.setVisibility(View.GONE);
                        applyVisibility(attendanceRowHolder.pmCountView, 8);
                        attendanceRowHolder.pmStatusView.setTextColor(monthFragment.getResources().getColor(R.color.colorAttendanceStatusP));
                        break;
                    case 2:
                        // Same rule as the morning: a pmLateMinutes of 0 or more shows the bubble,
                        // then sessionFlag "1" hides it again.
                        if (attendanceRecord.pmLateMinutes >= 0) {
                            attendanceRowHolder.pmCountLayout.setVisibility(View.VISIBLE);
                            attendanceRowHolder.pmCountText.setText("" + attendanceRecord.pmLateMinutes);
                        } else {
                            attendanceRowHolder.pmCountLayout.setVisibility(View.GONE);
                        }
                        if (monthFragment.sessionFlag.equals("1")) {
                            attendanceRowHolder.pmLateView.setVisibility(View.GONE);
                            attendanceRowHolder.pmCountLayout.setVisibility(View.GONE);
                        } else {
                            attendanceRowHolder.pmLateView.setVisibility(View.VISIBLE);
                        }
                        attendanceRowHolder.pmPresentView.setVisibility(View.GONE);
                        attendanceRowHolder.pmAbsentView.setVisibility(View.GONE);
                        applyVisibility(attendanceRowHolder.pmCountView, 8);
                        attendanceRowHolder.pmStatusView.setTextColor(monthFragment.getResources().getColor(R.color.grey));
                        break;
                    case 3:
                        attendanceRowHolder.pmCountLayout.setVisibility(View.GONE);
                        attendanceRowHolder.pmPresentView.setVisibility(View.GONE);
                        attendanceRowHolder.pmLateView.setVisibility(View.GONE);
                        attendanceRowHolder.pmAbsentView.setVisibility(View.VISIBLE);
                        applyVisibility(attendanceRowHolder.pmCountView, 8);
                        attendanceRowHolder.pmStatusView.setTextColor(monthFragment.getResources().getColor(R.color.colorAttendanceStatusA));
                        break;
                    default:
                        attendanceRowHolder.pmCountLayout.setVisibility(View.GONE);
                        attendanceRowHolder.pmPresentView.setVisibility(View.GONE);
                        attendanceRowHolder.pmLateView.setVisibility(View.GONE);
                        attendanceRowHolder.pmAbsentView.setVisibility(View.GONE);
                        applyVisibility(attendanceRowHolder.pmCountView, 8);
                        attendanceRowHolder.pmStatusView.setTextColor(monthFragment.getResources().getColor(R.color.grey));
                        break;
                }
                // leaveStatus 1 allows the morning leave label and 2 the afternoon one. fieldFlag
                // "1" hides both, and any other code hides both.
                switch (attendanceRecord.leaveStatus) {
                    case 0:
                        attendanceRowHolder.amLeaveView.setVisibility(View.GONE);
                        attendanceRowHolder.pmLeaveView.setVisibility(View.GONE);
                        break;
                    case 1:
                        // fieldFlag is read from the host on every bind, so a change to it shows
                        // only on rows built or rebound after the change.
                        if (monthFragment.fieldFlag.equals("1")) {
                            attendanceRowHolder.amLeaveView.setVisibility(View.GONE);
                        } else {
                            attendanceRowHolder.amLeaveView.setVisibility(View.VISIBLE);
                        }
                        attendanceRowHolder.pmLeaveView.setVisibility(View.GONE);
                        break;
                    case 2:
                        if (monthFragment.fieldFlag.equals("1")) {
                            attendanceRowHolder.pmLeaveView.setVisibility(View.GONE);
                        } else {
                            attendanceRowHolder.pmLeaveView.setVisibility(View.VISIBLE);
                        }
                        attendanceRowHolder.amLeaveView.setVisibility(View.GONE);
                        break;
                    default:
                        attendanceRowHolder.amLeaveView.setVisibility(View.GONE);
                        attendanceRowHolder.pmLeaveView.setVisibility(View.GONE);
                        break;
                }
                // 999 means the session does not exist for that day
                if (attendanceRecord.amStatus == 999) {
                    // This block must stay after the three code switches. It overrides whatever
                    // they made visible, including the leave label set from leaveStatus.
                    attendanceRowHolder.amHeaderView.setVisibility(View.GONE);
                    attendanceRowHolder.amStatusView.setVisibility(View.GONE);
                    attendanceRowHolder.amCountLayout.setVisibility(View.GONE);
                    attendanceRowHolder.amPresentView.setVisibility(View.GONE);
                    attendanceRowHolder.amLateView.setVisibility(View.GONE);
                    attendanceRowHolder.amAbsentView.setVisibility(View.GONE);
                    applyVisibility(attendanceRowHolder.amCountView, 8);
                    attendanceRowHolder.amLeaveView.setVisibility(View.GONE);
                }
                // Same override for the afternoon. A row can lose either half or both; for
                // example, amStatus 999 with pmStatus 1 shows only the afternoon, marked present.
                if (attendanceRecord.pmStatus == 999) {
                    attendanceRowHolder.pmHeaderView.setVisibility(View.GONE);
                    attendanceRowHolder.pmStatusView.setVisibility(View.GONE);
                    attendanceRowHolder.pmCountLayout.setVisibility(View.GONE);
                    attendanceRowHolder.pmPresentView.setVisibility(View.GONE);
                    attendanceRowHolder.pmLateView.setVisibility(View.GONE);
                    attendanceRowHolder.pmAbsentView.setVisibility(View.GONE);
                    applyVisibility(attendanceRowHolder.pmCountView, 8);
                    attendanceRowHolder.pmLeaveView.setVisibility(View.GONE);
                }
                // Only the last row hides its divider (with 30 rows, position 29), and INVISIBLE
                // keeps the divider's space, so the last row has the same height. The else branch
                // is needed because a recycled view that was last before could otherwise keep a
                // hidden divider at another position.
                if (position == this.dataSet.size() - 1) {
                    attendanceRowHolder.dividerView.setVisibility(View.INVISIBLE);
                } else {
                    attendanceRowHolder.dividerView.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 3: {
                RowHolder rowHolder;
                // The cast fails unless host is a PaymentRecordFragment, meaning the adapter came
                // from that constructor.
                PaymentRecordFragment paymentRecordFragment = (PaymentRecordFragment) this.host;
                if (convertView == null) {
                    convertView2 = LayoutInflater.from(paymentRecordFragment.getActivity()).inflate(R.layout.row_view_payment_record, viewGroup, false);
                    rowHolder = new RowHolder();
                    rowHolder.titleView = (TextView) convertView2.findViewById(R.id.month_list_title);
                    rowHolder.amountView = (TextView) convertView2.findViewById(R.id.payment_record_amount);
                    rowHolder.dateView = (TextView) convertView2.findViewById(R.id.payment_record_date);
                    // The grey background is applied only when the row is first created; recycled
                    // rows keep whatever background they got then, because this check is not
                    // re-run for them.
                    if (MyApplication.whitelistedNames.contains("S")) {
                        convertView2.setBackgroundColor(paymentRecordFragment.app.getResources().getColor(R.color.bgGrey, null));
                    }
                    convertView2.setTag(rowHolder);
                } else {
                    rowHolder = (RowHolder) convertView.getTag();
                    convertView2 = convertView;
                }
                // The row shows organizer as the title and location prefixed with "$" as the
                // amount, so "25.00" shows "$25.00". eventDate is formatted as yyyy-MM-dd in the
                // default time zone.
                rowHolder.titleView.setText(((Event) this.dataSet.get(position)).organizer);
                rowHolder.amountView.setText("$" + ((Event) this.dataSet.get(position)).location);
                rowHolder.dateView.setText(new SimpleDateFormat("yyyy-MM-dd").format(((Event) this.dataSet.get(position)).eventDate));
                rowHolder.dateView.setTextColor(paymentRecordFragment.getResources().getColor(R.color.newbtnBlue));
                break;
            }
            default: {
                // A new holder is made on every call and stored as the tag, but it is never read
                // back here, because this branch ignores convertView and inflates each payment row
                // fresh.
                PaymentItemHolder itemHolder = new PaymentItemHolder();
                Draft draft = (Draft) this.dataSet.get(position);
                // The draft's int version code drives the layout, the label, the colours and which
                // set of holder ids is used below.
                int version = draft.version;
                PaymentListFragment paymentListFragment = (PaymentListFragment) this.host;
                View inflate4;
                // The version code picks both the label text and the layout. For example, version
                // 1 gets the scholarship string with the refund layout, and version 2 a label with
                // the service-and-activity layout. Codes 1 to 11 are handled here, 21 to 24 in the
                // first nested switch and 26 to 38 in the second. Every path assigns inflate4, so
                // it is set before its use below.
                switch (version) {
                    case 1:
                        quantity = paymentListFragment.getResources().getString(R.string.scholarship);
                        inflate4 = StringUtils.inflate(paymentListFragment, R.layout.row_view_refund, viewGroup, false);
                        break;
                    case 2:
                        quantity = paymentListFragment.getResources().getString(R.string.directUsejapan);
                        inflate4 = StringUtils.inflate(paymentListFragment, R.layout.row_view_service_and_activity, viewGroup, false);
                        break;
                    case 3:
                        quantity = paymentListFragment.getResources().getString(R.string.directSchool);
                        inflate4 = StringUtils.inflate(paymentListFragment, R.layout.row_view_service_and_activity, viewGroup, false);
                        break;
                    case 4:
                        quantity = paymentListFragment.getResources().getString(R.string.srru);
                        inflate4 = StringUtils.inflate(paymentListFragment, R.layout.row_view_service_and_activity, viewGroup, false);
                        break;
                    case 5:
                        quantity = paymentListFragment.getResources().getString(R.string.srty);
                        inflate4 = StringUtils.inflate(paymentListFragment, R.layout.row_view_refund, viewGroup, false);
                        break;
                    case 6:
                        quantity = paymentListFragment.getResources().getString(R.string.cssa03);
                        inflate4 = StringUtils.inflate(paymentListFragment, R.layout.row_view_service_and_activity, viewGroup, false);
                        break;
                    case 7:
                        quantity = paymentListFragment.getResources().getString(R.string.fycme);
                        inflate4 = StringUtils.inflate(paymentListFragment, R.layout.row_view_service_and_activity, viewGroup, false);
                        break;
                    case 8:
                        quantity = paymentListFragment.getResources().getString(R.string.directApp);
                        inflate4 = StringUtils.inflate(paymentListFragment, R.layout.row_view_service_and_activity, viewGroup, false);
                        break;
                    case 9:
                        quantity = paymentListFragment.getResources().getString(R.string.cssa01);
                        inflate4 = StringUtils.inflate(paymentListFragment, R.layout.row_view_service_and_activity, viewGroup, false);
                        break;
                    case 10:
                        quantity = paymentListFragment.getResources().getString(R.string.hih);
                        inflate4 = StringUtils.inflate(paymentListFragment, R.layout.row_view_service_and_activity, viewGroup, false);
                        break;
                    case 11:
                        quantity = paymentListFragment.getResources().getString(R.string.fyidea);
                        inflate4 = StringUtils.inflate(paymentListFragment, R.layout.row_view_refund, viewGroup, false);
                        break;
                    default:
                        // Reached for any version outside 1 to 11; it checks 21 to 24 and passes
                        // the rest further down.
                        switch (version) {
                            case 21:
                                quantity = paymentListFragment.getResources().getString(R.string.cssa04);
                                inflate4 = StringUtils.inflate(paymentListFragment, R.layout.row_view_refund, viewGroup, false);
                                break;
                            case 22:
                                quantity = paymentListFragment.getResources().getString(R.string.cssa00);
                                inflate4 = StringUtils.inflate(paymentListFragment, R.layout.row_view_refund, viewGroup, false);
                                break;
                            case 23:
                                quantity = paymentListFragment.getResources().getString(R.string.adpf01);
                                inflate4 = StringUtils.inflate(paymentListFragment, R.layout.row_view_refund, viewGroup, false);
                                break;
                            case 24:
                                quantity = paymentListFragment.getResources().getString(R.string.adtb);
                                inflate4 = StringUtils.inflate(paymentListFragment, R.layout.row_view_refund, viewGroup, false);
                                break;
                            default:
                                // Reached for versions outside 1 to 11 and 21 to 24; it holds 26
                                // to 38 plus the unlabelled fallback.
                                switch (version) {
                                    case 26:
                                        quantity = paymentListFragment.getResources().getString(R.string.snto);
                                        inflate4 = StringUtils.inflate(paymentListFragment, R.layout.row_view_refund, viewGroup, false);
                                        break;
                                    case 27:
                                        quantity = paymentListFragment.getResources().getString(R.string.afac);
                                        inflate4 = StringUtils.inflate(paymentListFragment, R.layout.row_view_refund, viewGroup, false);
                                        break;
                                    case 28:
                                        quantity = paymentListFragment.getResources().getString(R.string.cssa06);
                                        inflate4 = StringUtils.inflate(paymentListFragment, R.layout.row_view_refund, viewGroup, false);
                                        break;
                                    case 29:
                                        quantity = paymentListFragment.getResources().getString(R.string.adosc);
                                        inflate4 = StringUtils.inflate(paymentListFragment, R.layout.row_view_refund, viewGroup, false);
                                        break;
                                    case 30:
                                        quantity = paymentListFragment.getResources().getString(R.string.adfa);
                                        inflate4 = StringUtils.inflate(paymentListFragment, R.layout.row_view_refund, viewGroup, false);
                                        break;
                                    case 31:
                                        quantity = paymentListFragment.getResources().getString(R.string.adtst);
                                        inflate4 = StringUtils.inflate(paymentListFragment, R.layout.row_view_refund, viewGroup, false);
                                        break;
                                    case 32:
                                        quantity = paymentListFragment.getResources().getString(R.string.adch);
                                        inflate4 = StringUtils.inflate(paymentListFragment, R.layout.row_view_refund, viewGroup, false);
                                        break;
                                    case 33:
                                        quantity = paymentListFragment.getResources().getString(R.string.scis0);
                                        inflate4 = StringUtils.inflate(paymentListFragment, R.layout.row_view_refund, viewGroup, false);
                                        break;
                                    case 34:
                                        quantity = paymentListFragment.getResources().getString(R.string.adsfi);
                                        inflate4 = StringUtils.inflate(paymentListFragment, R.layout.row_view_refund, viewGroup, false);
                                        break;
                                    case 35:
                                        quantity = paymentListFragment.getResources().getString(R.string.adtkd);
                                        inflate4 = StringUtils.inflate(paymentListFragment, R.layout.row_view_refund, viewGroup, false);
                                        break;
                                    case 36:
                                        quantity = paymentListFragment.getResources().getString(R.string.adie);
                                        inflate4 = StringUtils.inflate(paymentListFragment, R.layout.row_view_refund, viewGroup, false);
                                        break;
                                    case 37:
                                        quantity = paymentListFragment.getResources().getString(R.string.adse);
                                        inflate4 = StringUtils.inflate(paymentListFragment, R.layout.row_view_refund, viewGroup, false);
                                        break;
                                    case 38:
                                        quantity = paymentListFragment.getResources().getString(R.string.adsc);
                                        inflate4 = StringUtils.inflate(paymentListFragment, R.layout.row_view_refund, viewGroup, false);
                                        break;
                                    default:
                                        // Versions not listed above, such as 12 to 20 or 25,
                                        // have no label; they take the refund layout, whose ids
                                        // the plain-row branch below reads.
                                        inflate4 = StringUtils.inflate(paymentListFragment, R.layout.row_view_refund, viewGroup, false);
                                        break;
                                }
                                break;
                        }
                        break;
                }
                // Same grey background rule as payment records, applied on every call here since
                // each payment row is freshly inflated.
                if (MyApplication.whitelistedNames.contains("S")) {
                    inflate4.setBackgroundColor(paymentListFragment.app.getResources().getColor(R.color.bgGrey, null));
                }
                inflate4.setTag(itemHolder);
                // isDetailRow picks the holder ids: the detail branch looks up row_itemBTops ids
                // and the plain branch row_itemATops ids, so the layout chosen above must contain
                // the matching set. The lookup wraps categoryIdsB with Arrays.asList and calls
                // contains with the autoboxed version.
                boolean isDetailRow = Arrays.asList(paymentListFragment.categoryIdsB).contains(version);
                // These four fields are read once and feed both branches. The three objects are
                // null-checked before use; rating is a float and only counts when above 0.
                String author = draft.author;
                float rating = draft.rating;
                String body = draft.body;
                Timestamp savedAt = draft.savedAt;
                if (isDetailRow) {
                    // Field names and ids cross over here: the date goes to the view found by the
                    // _item_title id and the label to the one found by the _item_date id. Edits to
                    // the layout must follow these lookups, not the field names.
                    itemHolder.itemDateView = (TextView) inflate4.findViewById(R.id.row_itemBTops_wizard2_item_title);
                    itemHolder.tagView = (TextView) inflate4.findViewById(R.id.row_itemBTops_wizard2_item_type);
                    itemHolder.methodView = (TextView) inflate4.findViewById(R.id.row_itemBTops_wizard2_item_rating);
                    itemHolder.itemTypeView = (TextView) inflate4.findViewById(R.id.row_itemBTops_wizard2_item_date);
                    itemHolder.itemBodyView = (TextView) inflate4.findViewById(R.id.row_itemBTops_wizard2_item_body);
                    itemHolder.itemRatingView = (TextView) inflate4.findViewById(R.id.row_itemBTops_wizard2_item_rating1Row);
                    itemHolder.methodRatingView = (TextView) inflate4.findViewById(R.id.row_itemBTops_wizard2_item_ratingButton1Row);
                    itemHolder.itemAuthorView = (TextView) inflate4.findViewById(R.id.row_itemBTops_wizard2_item_author);
                    // These three views start hidden on every row. methodView is turned on only by
                    // a recognised category, and one of the two rating views only by a positive
                    // rating.
                    itemHolder.methodView.setVisibility(View.GONE);
                    itemHolder.itemRatingView.setVisibility(View.GONE);
                    itemHolder.methodRatingView.setVisibility(View.GONE);
                    // PPSAPP and UNIONPAY show their label but keep the amount in the plain row
                    boolean methodShown = false;
                    // Only version 2 consults category; for every other version methodShown stays
                    // false, so a positive rating goes to itemRatingView. A null or empty category
                    // is skipped, and an unrecognised one leaves methodView hidden.
                    if (version == 2) {
                        String category = draft.category;
                        if (category != null && !category.isEmpty()) {
                            // A String switch compares with equals, so matches are exact and
                            // case-sensitive; a lower-case spelling of any code falls to default.
                            switch (category) {
                                case "VISACYBERSOURCE":
                                    itemHolder.methodView.setText(paymentListFragment.app.getString(R.string.creditCardVisa));
                                    itemHolder.methodView.setVisibility(View.VISIBLE);
                                    methodShown = true;
                                    break;
                                case "PPSAPP":
                                    itemHolder.methodView.setText(paymentListFragment.app.getString(R.string.paypal));
                                    itemHolder.methodView.setVisibility(View.VISIBLE);
                                    break;
                                case "ALIPAYCN":
                                    itemHolder.methodView.setText(paymentListFragment.app.getString(R.string.alipay_CN));
                                    itemHolder.methodView.setVisibility(View.VISIBLE);
                                    methodShown = true;
                                    break;
                                case "WECHAT":
                                    itemHolder.methodView.setText(paymentListFragment.app.getString(R.string.wechat));
                                    itemHolder.methodView.setVisibility(View.VISIBLE);
                                    methodShown = true;
                                    break;
                                case "VISAMASTER":
                                    itemHolder.methodView.setText(paymentListFragment.app.getString(R.string.creditCardMaster));
                                    itemHolder.methodView.setVisibility(View.VISIBLE);
                                    methodShown = true;
                                    break;
                                case "FPS":
                                    itemHolder.methodView.setText(paymentListFragment.app.getString(R.string.fps));
                                    itemHolder.methodView.setVisibility(View.VISIBLE);
                                    methodShown = true;
                                    break;
                                case "TNG":
                                    itemHolder.methodView.setText(paymentListFragment.app.getString(R.string.tng));
                                    itemHolder.methodView.setVisibility(View.VISIBLE);
                                    methodShown = true;
                                    break;
                                case "TAPANDGO":
                                    itemHolder.methodView.setText(paymentListFragment.app.getString(R.string.tapandgo));
                                    itemHolder.methodView.setVisibility(View.VISIBLE);
                                    methodShown = true;
                                    break;
                                case "UNIONPAY":
                                    itemHolder.methodView.setText(paymentListFragment.app.getString(R.string.unionPay));
                                    itemHolder.methodView.setVisibility(View.VISIBLE);
                                    break;
                                case "MASTERCYBERSOURCE":
                                    itemHolder.methodView.setText(paymentListFragment.app.getString(R.string.creditCardMasterCybersource));
                                    itemHolder.methodView.setVisibility(View.VISIBLE);
                                    methodShown = true;
                                    break;
                                case "ALIPAY":
                                    itemHolder.methodView.setText(paymentListFragment.app.getString(R.string.alipay));
                                    itemHolder.methodView.setVisibility(View.VISIBLE);
                                    methodShown = true;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // A new SimpleDateFormat is created on each call and uses the default time
                    // zone. A null savedAt leaves the layout's own text in place.
                    if (savedAt != null) {
                        itemHolder.itemDateView.setText(new SimpleDateFormat("yyyy-MM-dd").format(savedAt));
                    }
                    String tag = draft.tag;
                    if (tag != null) {
                        itemHolder.tagView.setText(tag);
                    }
                    // The body is shown as an amount with a "$" prefix in newbtnBlue, so "40"
                    // shows "$40".
                    if (body != null) {
                        itemHolder.itemBodyView.setText("$" + body);
                        itemHolder.itemBodyView.setTextColor(paymentListFragment.getResources().getColor(R.color.newbtnBlue));
                    }
                    // A positive rating becomes the payment_ref label, a colon, "$" and the value
                    // with two decimals; 12.5 gives "...: $12.50", with the decimal separator from
                    // the default locale. The text goes to methodRatingView when methodShown is
                    // true and to itemRatingView otherwise. Zero or negative ratings keep both
                    // hidden.
                    if (rating > 0.0f) {
                        String ratingText = String.format("%s: $%.2f", new Object[]{paymentListFragment.getString(R.string.payment_ref), Float.valueOf(rating)});
                        if (methodShown) {
                            itemHolder.methodRatingView.setVisibility(View.VISIBLE);
                            itemHolder.methodRatingView.setText(ratingText);
                        } else {
                            itemHolder.itemRatingView.setVisibility(View.VISIBLE);
                            itemHolder.itemRatingView.setText(ratingText);
                        }
                    }
                    if (author != null) {
                        itemHolder.itemAuthorView.setText("$" + author);
                    }
                    // quantity is the label from the version switch, or "" for unlabelled
                    // versions; it is coloured newbtnBlue here before the red override below.
                    if (quantity != null) {
                        itemHolder.itemTypeView.setText(quantity);
                        itemHolder.itemTypeView.setTextColor(paymentListFragment.getResources().getColor(R.color.newbtnBlue));
                    }
                    // This must follow the blue colouring above. Versions 6 and 7 repaint the
                    // label and the body red, and the body view turns red even when body was null
                    // and no text was set.
                    if (version == 6 || version == 7) {
                        itemHolder.itemTypeView.setTextColor(paymentListFragment.getResources().getColor(R.color.red));
                        itemHolder.itemBodyView.setTextColor(paymentListFragment.getResources().getColor(R.color.red));
                    }
                } else {
                    // Plain rows bind five views. Unlike the detail branch there is no method
                    // view, and the single rating view is explicitly shown or hidden.
                    itemHolder.dateView = (TextView) inflate4.findViewById(R.id.row_itemATops_wizard2_item_date);
                    itemHolder.typeView = (TextView) inflate4.findViewById(R.id.row_itemATops_wizard2_item_title);
                    itemHolder.bodyView = (TextView) inflate4.findViewById(R.id.row_itemATops_wizard2_item_amount);
                    itemHolder.ratingView = (TextView) inflate4.findViewById(R.id.row_itemATops_wizard2_item_rating1Row);
                    itemHolder.authorView = (TextView) inflate4.findViewById(R.id.row_itemATops_wizard2_item_payer);
                    if (savedAt != null) {
                        itemHolder.dateView.setText(new SimpleDateFormat("yyyy-MM-dd").format(savedAt));
                    }
                    if (quantity != null) {
                        itemHolder.typeView.setText(quantity);
                    }
                    if (body != null) {
                        itemHolder.bodyView.setText("$" + body);
                    }
                    // Same rating format as the detail branch. The explicit GONE in the else keeps
                    // an empty rating line off the row whatever the layout's default visibility
                    // is.
                    if (rating > 0.0f) {
                        String format = String.format("%s: $%.2f", new Object[]{paymentListFragment.getString(R.string.payment_ref), Float.valueOf(rating)});
                        itemHolder.ratingView.setVisibility(View.VISIBLE);
                        itemHolder.ratingView.setText(format);
                    } else {
                        itemHolder.ratingView.setVisibility(View.GONE);
                    }
                    // The try block guards only this setText; any exception there is printed and
                    // the row is still returned.
                    if (author != null) {
                        try {
                            itemHolder.authorView.setText("$" + author);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Versions found through the categoryIdsA lookup are drawn red, and every
                    // other version in paymentTextDefault; the label and the amount are always
                    // coloured together.
                    if (Arrays.asList(paymentListFragment.categoryIdsA).contains(version)) {
                        itemHolder.typeView.setTextColor(paymentListFragment.getResources().getColor(R.color.red, null));
                        itemHolder.bodyView.setTextColor(paymentListFragment.getResources().getColor(R.color.red, null));
                    } else {
                        itemHolder.typeView.setTextColor(paymentListFragment.getResources().getColor(R.color.paymentTextDefault, null));
                        itemHolder.bodyView.setTextColor(paymentListFragment.getResources().getColor(R.color.paymentTextDefault, null));
                    }
                }
                convertView2 = inflate4;
                break;
            }
        }
        // Every branch assigns convertView2 before breaking, so a view is always returned; kinds 2
        // and 3 may return the recycled view passed in.
        return convertView2;
    }

    @Override
    public boolean isEnabled(int i) {
        // Kinds 2, 3 and 4 report every row as disabled, so those rows cannot be clicked or
        // selected. Kinds 0 and 1 fall to BaseAdapter, which reports each row enabled, so only
        // text and calendar rows fire item clicks.
        switch (this.kind) {
            case 2:
                return false;
            case 3:
                return false;
            case 4:
                return false;
            default:
                return super.isEnabled(i);
        }
    }
}
