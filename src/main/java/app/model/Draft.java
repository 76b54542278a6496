/*
 * Mutable draft with title, body, author, category, tag, rating, version number and save time.
 */
package app.model;

import java.sql.Timestamp;

public final class Draft {
    public int version;
    public Timestamp savedAt;
    public String tag;
    public String body;
    public float rating;
    public String title;
    public String category;
    public String author;
    public int id;
}
