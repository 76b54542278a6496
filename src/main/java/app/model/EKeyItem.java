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
    /** The list rows read the same values as code/name (date), firstText/secondText (times), type. */
    public String code, name, firstText, secondText;
    public int type;

    public EKeyItem(String startDate, String startTime, String endTime, int dateType) {
        this.startDate = startDate;
        this.startTime = startTime;
        this.endTime = endTime;
        this.dateType = this.type = dateType;
        this.code = this.name = startDate;
        this.firstText = startTime;
        this.secondText = endTime;
    }
}
