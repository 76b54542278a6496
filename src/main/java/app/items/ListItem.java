package app.items;

/** A device the VIANS lock scan found, by its advertised name. */
public final class ListItem {
    public final String name;

    public ListItem(String name) {
        this.name = name;
    }
}
