/*
 * Mutable reminder entity of kind 11 with due and remind times, repeat count, offset, channel,
 * recipient and message.
 */
package app.model;

import java.util.Date;

public final class Reminder extends BaseEntity {
    public Date dueAt;
    public int repeatCount;
    public String recipient;
    public String subject;
    public int offsetMinutes;
    public String message;
    public int active;
    public Date remindAt;
    public int channel;

    public Reminder() {
        super(11);
    }
}
