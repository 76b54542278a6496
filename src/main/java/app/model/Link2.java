/*
 * Immutable link entity of kind 5 with a URL, a label, a kind label, a level and an order.
 */
package app.model;

import java.sql.Timestamp;

public final class Link2 extends BaseEntity {
    public final String label;
    public final String url;
    public final String kind2;
    public final int level;
    public final int order;

    public Link2(String url, String label, String kind2, int level,
                 int sortIndex, int order, Timestamp createdAt) {
        super(5);
        // title holds the URL, not the label.
        this.title = url;
        this.createdAt = createdAt;
        this.sortIndex = sortIndex;
        this.order = order;
        this.url = url;
        this.label = label;
        this.kind2 = kind2;
        this.level = level;
    }

    /**
     * Reports order as the max count, in place of the base default of 0.
     */
    @Override
    public final int getMaxCount() {
        return order;
    }
}
