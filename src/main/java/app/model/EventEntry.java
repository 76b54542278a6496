/*
 * Immutable holder for one calendar event, with no getters, so callers read the public fields
 * directly. The constructor copies fifteen values straight into final fields with no conversion.
 */
package app.model;

import java.sql.Timestamp;

/** One school calendar event of a student (a date_event row, as GetSchoolEventForApp lists it). */
public final class EventEntry {
    public final int eventId, appStudentId;
    public final Timestamp date;
    public final String eventType, title, description, venue, nature, association, eventStartTime, eventEndTime, email,
            contactNo, website, sportType;

    /**
     * The argument order differs from the field declaration order, since eventType comes before
     * date, so positional callers must follow this signature. The start and end times are plain
     * strings, separate from the Timestamp date.
     */
    public EventEntry(int eventId, int appStudentId, String eventType, Timestamp date, String title, String description,
                      String venue, String nature, String association, String eventStartTime, String eventEndTime,
                      String email, String contactNo, String website, String sportType) {
        this.eventId = eventId;
        this.appStudentId = appStudentId;
        this.eventType = eventType;
        this.date = date;
        this.title = title;
        this.description = description;
        this.venue = venue;
        this.nature = nature;
        this.association = association;
        this.eventStartTime = eventStartTime;
        this.eventEndTime = eventEndTime;
        this.email = email;
        this.contactNo = contactNo;
        this.website = website;
        this.sportType = sportType;
    }
}
