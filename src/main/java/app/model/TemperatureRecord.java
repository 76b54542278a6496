package app.model;

/** One row of table temperature_record: a day's body temperature, health code and rapid test declaration. */
public class TemperatureRecord {
    public int id, studentId, recordId, appRecordId;
    public String date, time, temperatureValue;
    public int canEdit, healthCodeRecordId, healthCodeCanEdit, rapidStatus;

    public TemperatureRecord(int id, int studentId, int recordId, String date, String time, String temperatureValue,
                             int canEdit, int healthCodeRecordId, int healthCodeCanEdit, int rapidStatus) {
        this.id = id;
        this.studentId = studentId;
        this.recordId = recordId;
        this.appRecordId = recordId;
        this.date = date;
        this.time = time;
        this.temperatureValue = temperatureValue;
        this.canEdit = canEdit;
        this.healthCodeRecordId = healthCodeRecordId;
        this.healthCodeCanEdit = healthCodeCanEdit;
        this.rapidStatus = rapidStatus;
    }

    /** A new declaration of the form (not yet stored). */
    public TemperatureRecord(int studentId, int rapidStatus, String date, String time, String temperatureValue) {
        this(0, studentId, 0, date, time, temperatureValue, 0, 0, 0, rapidStatus);
    }
}
