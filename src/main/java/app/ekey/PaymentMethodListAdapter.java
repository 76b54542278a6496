/*
 * The kind fixed at construction decides both where rows come from and how holders are made. Kinds
 * 0 and 2 read items and report the kind itself as the view type. Kind 1, the default constructor,
 * flattens the sections in insertion order into one list of a header followed by its rows, and
 * hands creation and binding to the owning section. sectionTypes lets onCreateViewHolder find that
 * section from the view type alone.
 */
package app.ekey;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.album.ClickHandler2;
import app.model.Folder;
import app.model.LessonAttendance;
import app.section.HeaderedSection;
import attendance.AttendanceViewHolder;
import com.bumptech.glide.c_2;
import com.ralravik.eclassstudent.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * One list adapter for three lists, picked by kind: 0 the eKey periods (a row of names, the
 * selected one marked; a tap shows its details), 2 a day's lesson attendance (a tap shows the
 * lesson), and the sectioned list (no kind) of the payment-method dialog. host is the screen (or,
 * for lessons, the context) the rows report to.
 */
public final class PaymentMethodListAdapter extends RecyclerView.Adapter {
    public final int kind;
    public int viewType;
    public ArrayList items = new ArrayList();
    public Object host;
    /**
     * Only kind 0 reads this, when a row is bound, so a change shows only after the rows are
     * rebound.
     */
    public int selectedIndex;
    public final LinkedHashMap<String, HeaderedSection> sections = new LinkedHashMap<>();
    /** The first of the five view types of each section added (+ 0 its header, + 2 its rows), kept when sections are removed or added again. */
    public final HashMap<HeaderedSection, Integer> sectionTypes = new HashMap<>();

    public PaymentMethodListAdapter() {
        this(1);
    }

    public PaymentMethodListAdapter(int kind) {
        this.kind = kind;
    }

    public final void addSection(String tag, HeaderedSection section) {
        sections.put(tag, section);
        // Bases go 0, 5, 10 in order of adding, so the third section added has header type 10 and
        // row type 12.
        sectionTypes.put(section, sectionTypes.size() * 5);
    }

    public final HeaderedSection getSection(String tag) {
        return sections.get(tag);
    }

    public final void removeSection(String tag) {
        sections.remove(tag);
    }

    /** The section holding position, and the row within it (-1 for its header). */
    private Object[] locate(int position) {
        for (HeaderedSection section : sections.values()) {
            // Each section takes its header position plus its rows. With sections of 2 and 3 rows,
            // position 3 becomes 0 in the second section (its header, -1), and position 4 becomes
            // row 0.
            if (position <= section.getItemCount()) return new Object[]{section, position - 1};
            position -= section.getItemCount() + 1;
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getItemCount() {
        // Kind 1 counts one header per section plus its rows, so sections of 2 and 3 rows give 7.
        if (kind != 1) return items.size();
        int count = 0;
        for (HeaderedSection section : sections.values()) count += section.getItemCount() + 1;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (kind != 1) return kind;
        Object[] at = locate(position);
        // Headers get the section's base type and rows base + 2, so each section's holders are
        // never recycled into another section.
        return sectionTypes.get(at[0]) + ((int) at[1] < 0 ? 0 : 2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // For kinds 0 and 2 the type argument is not read, since each of these kinds has a single
        // row layout.
        if (kind == 0) {
            SingleTextHolder holder = new SingleTextHolder(inflater.inflate(R.layout.ekey_period_item, parent, false));
            holder.textView = holder.itemView.findViewById(R.id.period_text);
            return holder;
        }
        if (kind == 2) {
            AttendanceViewHolder holder = new AttendanceViewHolder(inflater.inflate(R.layout.lesson_attendance_item, parent, false));
            holder.dateText = holder.itemView.findViewById(R.id.lesson_time_text);
            holder.lessonNumText = holder.itemView.findViewById(R.id.lesson_num_text);
            holder.statusIcon = holder.itemView.findViewById(R.id.lesson_status_icon);
            holder.subjectText = holder.itemView.findViewById(R.id.lesson_subject_text);
            return holder;
        }
        // The type must be one that getItemViewType returned for a section still in sections; any
        // other type throws.
        for (HeaderedSection section : sections.values()) {
            if (type == sectionTypes.get(section)) return section.createHeaderViewHolder(inflater.inflate(section.headerLayout, parent, false));
            if (type == sectionTypes.get(section) + 2) return section.createItemViewHolder(inflater.inflate(section.itemLayout, parent, false));
        }
        throw new IllegalArgumentException();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (kind == 0) {
            SingleTextHolder holder = (SingleTextHolder) viewHolder;
            Folder period = (Folder) items.get(position);
            holder.textView.setText(period.name);
            // Only the row at selectedIndex is marked selected; every other row is cleared, so
            // reused holders lose an old mark.
            holder.textView.setSelected(position == selectedIndex);
            holder.itemView.setOnClickListener(new ClickHandler2(this, holder, position, period));
        } else if (kind == 2) {
            AttendanceViewHolder holder = (AttendanceViewHolder) viewHolder;
            LessonAttendance lesson = (LessonAttendance) items.get(position);
            holder.dateText.setText(lesson.time);
            holder.lessonNumText.setText(String.valueOf(lesson.lessonNum));
            holder.subjectText.setText(c_2.V().equals("en") ? lesson.subjectEnglish : lesson.subjectLocal);
            // The lesson's status is used as the drawable level, which picks the icon shown.
            holder.statusIcon.setImageLevel(lesson.status);
            holder.itemView.setOnClickListener(new ClickHandler2(this, lesson, holder, 3));
        } else {
            Object[] at = locate(position);
            HeaderedSection section = (HeaderedSection) at[0];
            // A header's row index is -1, so the rows passed to the section are numbered from 0.
            if ((int) at[1] < 0) section.bindHeaderViewHolder(viewHolder);
            else section.bindItemViewHolder(viewHolder, (int) at[1]);
        }
    }
}
