package app.model;

/**
 * One lesson's attendance (a row of lesson_attendance, from GetUserLessonAttendance). The
 * calendar's detail reads the subject, date and time under other names; each holds the same value.
 */
public final class LessonAttendance {
    public final int lessonNum;
    /** The attendance status code; statusName is its text. */
    public final int status;
    public final String statusName;
    public final String subjectNameEng;
    public final String subjectEnglish;
    public final String subjectNameCh;
    public final String subjectLocal;
    public final String lessonDate;
    public final String date;
    public final String lessonTime;
    public final String time;
    public final String locationCh;
    public final String locationEng;
    public final String reason;

    public LessonAttendance(int lessonNum, int status, String statusName, String subjectNameEng, String subjectNameCh, String lessonDate, String lessonTime, String locationCh, String locationEng, String reason) {
        this.lessonNum = lessonNum;
        this.status = status;
        this.statusName = statusName;
        this.subjectNameEng = this.subjectEnglish = subjectNameEng;
        this.subjectNameCh = this.subjectLocal = subjectNameCh;
        this.lessonDate = this.date = lessonDate;
        this.lessonTime = this.time = lessonTime;
        this.locationCh = locationCh;
        this.locationEng = locationEng;
        this.reason = reason;
    }
}
