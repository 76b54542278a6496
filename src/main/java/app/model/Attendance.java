/*
 * Immutable attendance row for one student in one session, stored as a kind-10 entity. The passed
 * title fills both the inherited title and the name field, and createdAt takes the check-out time.
 */
package app.model;

import java.sql.Timestamp;

public final class Attendance extends BaseEntity {
    public final int sessionId;
    public final int studentId;
    public final String name;
    public final String room;
    public final Timestamp checkIn;
    public final Timestamp checkOut;
    public final String note;

    public Attendance(int sessionId, int studentId, String title, String room,
                      Timestamp checkIn, Timestamp checkOut, String note) {
        super(10);
        this.kind = 10;
        this.title = title;
        this.sessionId = sessionId;
        this.studentId = studentId;
        this.name = title;
        this.room = room;
        this.checkIn = checkIn;
        this.checkOut = checkOut;
        // createdAt takes checkOut, not checkIn, so any code reading createdAt sees the check-out
        // time.
        this.createdAt = checkOut;
        this.note = note;
    }
}
