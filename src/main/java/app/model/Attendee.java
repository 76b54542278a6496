/*
 * Mutable attendee profile with contact details, class, grade and birthday; getSafeRemark reports
 * a null remark as an empty string.
 */
package app.model;

import java.util.Date;

public final class Attendee {
    public int id;
    public String name;
    public String email;
    public String phone;
    public String address;
    public String classCode;
    public int grade;
    public Date birthday;
    public String remark;
    public long createdAt;

    public final String getSafeRemark() {
        return remark == null ? "" : remark;
    }
}
