/*
 * Immutable timetable lesson stored as a kind-3 entity. It carries teacher, subject, room, day,
 * time slot, period, class group, capacity, notes, link, rating and sequence. Both constructors
 * fill the same fields; the longer one also takes lessonId and sortIndex.
 */
package app.model;

import java.sql.Timestamp;

public final class Lesson extends BaseEntity {
    public final String timeSlot;
    public final String subject;
    public final String teacher;
    public final int capacity;
    public final float rating;
    public final String day;
    public final String classGroup;
    /**
     * lessonId is the only non-final field, so it can still be assigned after the short
     * constructor, which leaves it 0.
     */
    public int lessonId;
    public final int period;
    public final String room;
    public final String url;
    public final String notes;
    public final int sequence;

    /**
     * Argument order differs from field order: title comes after timeSlot and period, and
     * createdAt sits between capacity and notes. Swapped String arguments still compile, so check
     * positions when calling.
     */
    public Lesson(String teacher, String subject, String room, String day,
                  String timeSlot, int period, String title, String classGroup,
                  int capacity, Timestamp createdAt, String notes, String url,
                  float rating, int sequence) {
        super(3);
        this.title = title;
        // Fixed at 0 here, whereas the long constructor takes sortIndex from its caller.
        this.sortIndex = 0;
        this.createdAt = createdAt;
        this.teacher = teacher;
        this.subject = subject;
        this.room = room;
        this.day = day;
        this.timeSlot = timeSlot;
        this.period = period;
        this.classGroup = classGroup;
        this.capacity = capacity;
        this.notes = notes;
        this.url = url;
        this.rating = rating;
        this.sequence = sequence;
    }

    /**
     * Same as the short form, except that lessonId comes first and sortIndex is inserted between
     * capacity and createdAt.
     */
    public Lesson(int lessonId, String teacher, String subject, String room, String day,
                  String timeSlot, int period, String title, String classGroup,
                  int capacity, int sortIndex, Timestamp createdAt, String notes,
                  String url, float rating, int sequence) {
        super(3);
        this.title = title;
        this.sortIndex = sortIndex;
        this.createdAt = createdAt;
        this.lessonId = lessonId;
        this.teacher = teacher;
        this.subject = subject;
        this.room = room;
        this.day = day;
        this.timeSlot = timeSlot;
        this.period = period;
        this.classGroup = classGroup;
        this.capacity = capacity;
        this.notes = notes;
        this.url = url;
        this.rating = rating;
        this.sequence = sequence;
    }
}
