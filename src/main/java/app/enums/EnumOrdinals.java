package app.enums;

/**
 * Ordinals of enum constants that the shrinker stored as numbers: 1 for the first constant, 0 for
 * null.
 */
public final class EnumOrdinals {

    public static int ordinal(int value) {
        return value - 1;
    }
}
