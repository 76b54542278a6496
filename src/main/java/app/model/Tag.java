/*
 * Mutable tag with an id, a name and a color string.
 */
package app.model;

public final class Tag {
    public int id;
    public String name;
    public String color;
}
