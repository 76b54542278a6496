package app.text;

/**
 * Starts a StringBuilder with the given parts, for the callers that append more to it. The
 * callers name it in several ways.
 */
public final class TextBuilder {

    public static StringBuilder builderOf(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }

    public static StringBuilder from(Object... parts) { return builderOf(parts); }
    public static StringBuilder start(Object... parts) { return builderOf(parts); }
    public static StringBuilder startWith(Object... parts) { return builderOf(parts); }
    public static StringBuilder builderWith(Object... parts) { return builderOf(parts); }
    public static StringBuilder of(Object... parts) { return builderOf(parts); }
    public static StringBuilder concat(Object... parts) { return builderOf(parts); }
    public static StringBuilder concatBuilder(Object... parts) { return builderOf(parts); }

    /** The parts' text, in order. */
    public static String appendAndBuild(Object... parts) {
        return builderOf(parts).toString();
    }

    /** The status types 1 to count, in order: an index picks its type. */
    public static int[] getStatusTypes(int count) {
        int[] types = new int[count];
        for (int index = 0; index < count; index++) {
            types[index] = index + 1;
        }
        return types;
    }
}
