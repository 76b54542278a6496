/*
 * Mutable holder for one attachment's name, link, byte size and position in its ordering.
 */
package app.model;

public final class Attachment {
    public int size;
    public int order;
    public String name;
    public String url;
}
