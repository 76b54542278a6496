package app.text;

/** A text followed by a number, as the SQL and labels built from an id read. */
public final class NumberFormatter {
    public static String concat(int value, String prefix) {
        return prefix + value;
    }
}
