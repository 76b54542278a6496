package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.c_2;

/**
 * Shared one-line helpers of the adapters and DAOs: inflating an item view, and text joined in
 * order, with values for SQL literals escaped.
 */
public final class ViewInflater {

    public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attach);
    }

    /** Each part's text, in order. */
    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String concatAll(Object... parts) { return concat(parts); }
    public static String concat4(Object... parts) { return concat(parts); }
    public static String concatPrefix(Object... parts) { return concat(parts); }
    public static String join(Object... parts) { return concat(parts); }
    public static String format(Object... parts) { return concat(parts); }
    public static String buildFileName(Object... parts) { return concat(parts); }
    public static String resourceName(Object... parts) { return concat(parts); }

    /** Appends value, escaped for a quoted SQL literal, then separator. */
    public static void appendEscaped(StringBuilder builder, String value, String separator) {
        builder.append(c_2.Y(value));
        builder.append(separator);
    }

    public static void appendPair(StringBuilder builder, String value, String separator) {
        appendEscaped(builder, value, separator);
    }

    /** The site URL that relative paths are appended to (it ends with "/"). */
    public static String buildPrefix(int unusedA, int unusedB, String siteUrl) {
        return siteUrl;
    }
}
