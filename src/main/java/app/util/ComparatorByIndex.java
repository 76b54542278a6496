package app.util;

import java.util.Comparator;
import java.util.Map;

import app.model.BaseEntity;

/**
 * The list orders, picked by kind: 3 the home screen's school news (announcements and teacher
 * comments together), newest first; 11 the school search's matches, by where the text matched
 * (earliest first).
 */
public final class ComparatorByIndex implements Comparator {
    public final int kind;

    public ComparatorByIndex(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        if (kind == 11) {
            return ((Integer) ((Map.Entry) a).getValue()).compareTo((Integer) ((Map.Entry) b).getValue());
        }
        return ((BaseEntity) b).createdAt.compareTo(((BaseEntity) a).createdAt);
    }
}
