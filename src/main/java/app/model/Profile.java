package app.model;

import java.util.ArrayList;

/**
 * Mutable profile holder; friends stays null until assigned.
 */
public final class Profile {
    public int score;
    public int age;
    public String name;
    public String bio;
    public ArrayList friends;
    public int id;
    public int level;
    // One eKey record's unlock: time, room and status (StudentDatabase.replaceRecords).
    public String time;
    public String room;
    public int unlockStatus;
}
