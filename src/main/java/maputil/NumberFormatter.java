package maputil;

import java.util.Map;

/** Puts two int values into a map under their names. */
public final class NumberFormatter {
    public static void fillMap(int first, Map<String, Object> map, String firstName, int second, String secondName) {
        map.put(firstName, first);
        map.put(secondName, second);
    }
}
