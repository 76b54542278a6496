package model;

import java.util.Date;

/** A row of elibrary_plus_reserved_info: one book the student has reserved. */
public final class ReservedBook {
    public Date requestedDate;
    public String status;
    public int bookId;
    public String bookTitle;
    public String coverImagePath;
    public int appStudentId;
}
