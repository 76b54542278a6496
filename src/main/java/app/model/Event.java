/*
 * Mutable event entity whose kind is chosen by the caller, adding organizer, place, date and
 * remark.
 */
package app.model;

import java.sql.Timestamp;

public final class Event extends BaseEntity {
    public String organizer;
    public String title2;
    public String location;
    public int eventId;
    public String remark;
    public Timestamp eventDate;

    public Event(int kind) {
        super(kind);
    }
}
