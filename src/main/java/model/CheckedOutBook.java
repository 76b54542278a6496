package model;

import java.util.Date;

/** A row of elibrary_plus_checked_out_info: one book the student has on loan. */
public final class CheckedOutBook {
    public Date checkedOutDate;
    public Date dueDate;
    public int renewCount;
    public String status;
    public int bookItemId;
    public int bookId;
    public String bookTitle;
    public String coverImagePath;
    public int appStudentId;
}
