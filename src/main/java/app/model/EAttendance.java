package app.model;

/** One day of a student's attendance, as MessageDao stores it in eattendance. */
public final class EAttendance {
    public int studentId;
    public int year;
    public int month;
    public int day;
    public int amStatus;
    public int pmStatus;
    public int leaveStatus;
    public String amTime;
    public String pmTime;
    public int amLateMinutes;
    public int pmLateMinutes;
    public float lateCount;
    public float outingCount;
    public float earlyLeaveCount;
    public float absentCount;
    public float presentCount;
}
