/*
 * One static list of pending strings, shared by every caller in the process.
 */
package app.model;

import java.util.ArrayList;

public abstract class PendingQueue {
    public static ArrayList<String> items = new ArrayList<>();
}
