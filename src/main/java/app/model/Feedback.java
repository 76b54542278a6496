/*
 * Mutable feedback entity of caller-chosen kind with rating, subject, body, contact details,
 * counts and a reply. createdAt2 is separate from the inherited createdAt.
 */
package app.model;

import java.sql.Timestamp;

public final class Feedback extends BaseEntity {
    public int status;
    public int rating;
    public String phone;
    public String comment;
    public int count;
    public Timestamp createdAt2;
    public int likes;
    public String subject;
    public String body;
    public String reviewer;
    public String email;
    public String reply;

    public Feedback(int kind) {
        super(kind);
    }
}
