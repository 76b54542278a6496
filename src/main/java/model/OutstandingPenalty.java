package model;

import java.sql.Timestamp;
import java.util.Date;

/** A row of elibrary_plus_outstanding_penalty_info, with the line and time the list shows. */
public final class OutstandingPenalty {
    public Date dueDate;
    public Date returnDate;
    public String reason;
    public float outstandingPenalty;
    public float totalPenalty;
    public int bookId;
    public String bookTitle;
    public String coverImagePath;
    public int appStudentId;
    public String displayText;
    public Timestamp timestamp;
}
