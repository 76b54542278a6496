/*
 * Immutable holder of a sort option's kind, order, label and value, all set once in the
 * constructor, alongside two shared static SortOrder constants built with 17 and 18.
 */
package player;

/** 排序选项 */
public final class SortOption {
                                                                public static final sorting.SortOrder NAME_ORDER = new sorting.SortOrder(17);
                                                                public static final sorting.SortOrder DATE_ORDER = new sorting.SortOrder(18);
    public final int kind;
    public final int order;
    public final String label;
    public final String value;

    public SortOption(int kind, int order, String label, String value) {
        this.kind = kind;
        this.order = order;
        this.label = label;
        this.value = value;
    }
}
