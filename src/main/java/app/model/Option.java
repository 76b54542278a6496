/*
 * Mutable choice with an integer value, a label and a description.
 */
package app.model;

public final class Option {
    public int value;
    public String label;
    public String description;
}
