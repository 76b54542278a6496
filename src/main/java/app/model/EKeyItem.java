package app.model;

/**
 * One time slot of an eKey period: a date (or weekday) with its start and end time. dateType
 * tells which kind of date startDate holds.
 */
public final class EKeyItem {
    public String startDate;
    public String startTime;
    public String endTime;
    public int dateType;

    public EKeyItem(String startDate, String startTime, String endTime, int dateType) {
        this.startDate = startDate;
        this.startTime = startTime;
        this.endTime = endTime;
        this.dateType = dateType;
    }
}
