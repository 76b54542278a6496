/*
 * Mutable poll entity of kind 11 with a question, options text, status, vote count and end date.
 */
package app.model;

import java.util.Date;

public final class Poll extends BaseEntity {
    public String question;
    public String title4;
    public int status;
    public int voteCount;
    public String options;
    public Date endDate;

    public Poll() {
        super(11);
    }
}
