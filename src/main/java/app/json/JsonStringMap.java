/*
 * Keeps string pairs in insertion order and converts them to and from a JSON array of two-element
 * arrays. The string constructor parses that form, and toJsonString writes the current entries
 * back in the same form.
 */
package app.json;

import app.log.Logger;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

/**
 * String map stored as a JSON array of [key, value] pairs.
 */
public final class JsonStringMap {


    public final LinkedHashMap entries;


    /**
     * Every type value produces the same empty map.
     */
    public JsonStringMap(int type) {
        switch (type) {
            case 1:
                this.entries = new LinkedHashMap();
                return;
            default:
                this.entries = new LinkedHashMap();
                return;
        }
    }


    /**
     * A malformed string or a non-array element stops parsing and is logged. Pairs read before the
     * failure stay, so [["a","b"],5] keeps a→b. A repeated key keeps its last value.
     */
    public JsonStringMap(final String json_string) {

        this.entries = new LinkedHashMap();

        try {
            final JSONArray array = new JSONArray(json_string);
            final   int length = array.length();
            int i = 0;
            for (; i < length; ) {
                final JSONArray next = array.getJSONArray(i);
                this.entries.put(next.getString(0), next.getString(1));

                i += 1;
            }
        } catch (final Throwable t) {
            Logger.log(t);
        }
    }


    public String toJsonString() {
        try {
            final JSONArray array = new JSONArray();
            for (Map.Entry next : (Set<Map.Entry>) this.entries.entrySet()) {
                final JSONArray an_array = new JSONArray();
                an_array.put(next.getKey()).put(next.getValue());

                array.put(an_array);
            }
            return array.toString();
        } catch (final Throwable t) {
            Logger.log(t);
        }

        // Reached only after a logged failure, and gives an empty array "[]".
        return new JSONArray().toString();
    }


}
