/*
 * Holds a fixed table of twelve int values in one public static array; the abstract class declares
 * nothing else.
 */
package app.attrs;

public abstract class AttrIds {
    public static final int[] attrIds = new int[]{
            16842948,
            16842987,
            16842993,
            2130969088,
            2130969089,
            2130969090,
            2130969091,
            2130969092,
            2130969267,
            2130969646,
            2130969741,
            2130969753
    };
}
