/*
 * Mutable holiday with a name, a type code and its date as text.
 */
package app.model;

public final class Holiday {
    public String name;
    public int type;
    public String date;
}
