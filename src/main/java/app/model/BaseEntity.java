/*
 * Common base for listed items: a kind tag set at construction, plus shared title, time, sort and
 * rank fields.
 */
package app.model;

import java.sql.Timestamp;

public abstract class BaseEntity {
    public int kind;
    public String title;
    public Timestamp createdAt;
    public int sortIndex;
    public String subtitle;
    public int rank;

    public BaseEntity(int kind) {
        this.kind = kind;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    /**
     * Defaults to 0; Link2 returns its order here and Ticket returns its price.
     */
    public int getMaxCount() {
        return 0;
    }
}
