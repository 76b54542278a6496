/*
 * Two public static arrays of attribute resource ids; any code indexing the matching styled values
 * depends on their order.
 */
package attrs;

public abstract class ThemeAttrs {
    public static final int[] primaryAttrs = {
        0x7f0402a8,
        0x7f0404ac
    };

    public static final int[] secondaryAttrs = {
        0x010100b3,
        0x7f0402b4,
        0x7f0402b5,
        0x7f0402b7,
        0x7f0402e8,
        0x7f0402f3,
        0x7f0402f4
    };
}
