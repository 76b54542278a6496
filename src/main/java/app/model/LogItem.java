package app.model;

/**
 * A medical-caring record (a row of medical_caring). The list reads the status name as the log
 * type ("bowel", "sleep", "meal" or another), the character text as the title and the meal
 * section as the meal type; each name holds the same value.
 */
public final class LogItem extends BaseEntity {
    public final int appMedicalCaringId;
    public final int caringId;
    public final int recordId;
    public final String recordDate;
    public final String date;
    public final String recordTime;
    public final String time;
    public final String statusName;
    public final String logType;
    public final String type;
    public final String charactor;
    public final String color;
    public final String behaviourOne;
    public final String behaviourTwo;
    public final String mealSection;
    public final String mealType;
    public final String duration;
    public final String url;
    public final String caringUrl;
    public final int appStudentId;

    public LogItem(int appMedicalCaringId, int recordId, String recordDate, String recordTime, String statusName, String charactor,
                   String color, String behaviourOne, String behaviourTwo, String mealSection, String duration, String url, int appStudentId) {
        super(8);
        this.appMedicalCaringId = this.caringId = appMedicalCaringId;
        this.recordId = recordId;
        this.recordDate = this.date = recordDate;
        this.recordTime = this.time = recordTime;
        this.statusName = this.logType = this.type = statusName;
        this.charactor = this.title = charactor;
        this.color = color;
        this.behaviourOne = behaviourOne;
        this.behaviourTwo = behaviourTwo;
        this.mealSection = this.mealType = mealSection;
        this.duration = duration;
        this.url = this.caringUrl = url;
        this.appStudentId = appStudentId;
    }
}
