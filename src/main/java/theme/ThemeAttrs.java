/*
 * Exposes ten fixed integer ids in one public static array, in the order listed.
 */
package theme;

public abstract class ThemeAttrs {
    public static final int[] attrIds = {
            2130969270,
            2130969330,
            2130969334,
            2130969335,
            2130969336,
            2130969337,
            2130969338,
            2130969339,
            2130969340,
            2130969345
    };
}
