/*
 * Pairs one Fetch Download with a row id and an update time, and bases equality and hashing on
 * itemId alone.
 */
package app.album;

import com.tonyodev.fetch2.Download;

public final class ListItem {
    public long lastUpdated;
    public Download detail;
    public int itemId;

    public ListItem() {
    }

    @Override
    public final boolean equals(Object o) {
        // Two items with the same itemId are equal even when their downloads differ, which matches
        // hashCode.
        return o == this || o instanceof ListItem && ((ListItem) o).itemId == itemId;
    }

    @Override
    public final int hashCode() {
        return itemId;
    }

    @Override
    public final String toString() {
        // A null detail gives an empty string.
        return detail == null ? "" : detail.toString();
    }
}
