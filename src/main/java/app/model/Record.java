/*
 * Record with a fixed type, parent, kind and code, and an editable id, name, description, date,
 * flags, limit and priority, read through plain getters. Two constructors differ in how many of
 * these values come from the caller.
 */
package app.model;

import java.util.Date;

public final class Record {
    public final int type;
    public int priority;
    public final int parentId;
    public int id;
    public String name;
    public int flags;
    public int limit;
    public final int code;
    public final int kind;
    public String description;
    public Date date;

    /**
     * Full form: every field comes from the caller. Note that priority, kind and code come last,
     * after flags and limit.
     */
    public Record(int id, int type, String name, int parentId,
                  String description, Date date, int flags, int limit,
                  int priority, int kind, int code) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.parentId = parentId;
        this.description = description;
        this.date = date;
        this.flags = flags;
        this.limit = limit;
        this.priority = priority;
        this.kind = kind;
        this.code = code;
    }

    public final int getId() {
        return id;
    }

    public final int getLimit() {
        return limit;
    }

    public final int getPriority() {
        return priority;
    }

    public final int getKind() {
        return kind;
    }

    public final String getName() {
        return name;
    }

    public final String getDescription() {
        return description;
    }

    /**
     * Short form fixes type at 0, parentId at 1, and priority and kind at 0, and leaves id at 0
     * until it is assigned.
     */
    public Record(String name, String description, Date date, int flags, int limit, int code) {
        this.type = 0;
        this.name = name;
        this.parentId = 1;
        this.description = description;
        this.date = date;
        this.flags = flags;
        this.limit = limit;
        this.priority = 0;
        this.kind = 0;
        this.code = code;
    }
}
