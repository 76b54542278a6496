/*
 * Mutable report entity of kind 11 with reporter, content, float coordinates, a date range,
 * display text and a timestamp.
 */
package app.model;

import java.util.Date;

public final class Report extends BaseEntity {
    public String reporter;
    public String title3;
    public String content;
    public int status;
    public int count;
    public float latitude;
    public float longitude;
    public Date startDate;
    public Date endDate;
    public String displayText;
    public java.sql.Timestamp timestamp;

    public Report() {
        super(11);
    }
}
