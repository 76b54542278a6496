/*
 * Named group with a description, a stated size and a raw member list.
 */
package app.model;

import java.util.ArrayList;

public final class Group {
    public String description;
    public int size;
    public ArrayList members;
    public String name;

    /**
     * size is stored as passed and is never tied to members.size().
     */
    public Group(int size, String name, String description) {
        this.name = name;
        this.description = description;
        this.size = size;
        this.members = new ArrayList();
    }

    /**
     * Leaves members null until assigned.
     */
    public Group() {
    }
}
