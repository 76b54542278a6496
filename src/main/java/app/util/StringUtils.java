/*
 * Static helpers, each built on a few base methods: a varargs concatenation, two fixed-shape
 * concatenations that put one or two values between literal pieces, a regex-normalized substring
 * test, a cursor column read, a fresh JSONObject, a queue add through ObjectHolder, and a few
 * view, dialog, toolbar and menu calls. Most public methods are aliases that take the same
 * parameters as their base and add no logic, so a change to a base method changes every alias that
 * calls it. The class has no fields, so each result comes only from the arguments and the objects
 * passed in.
 */
package app.util;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.database.Cursor;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.ToolbarActivity;
import app.holder.ObjectHolder;

import com.android.volley.Request;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;

/**
 * The app's shared one-line helpers: text joined in order, SQL text with two values between its
 * pieces, cursor columns, request envelopes and the request queue, dialogs, toolbars and the
 * drawer's menu items. The callers name several of them in more than one way.
 */
public final class StringUtils {

    /** Each part's text, in order (a StringBuilder gives what it holds so far). */
    public static String concat(Object... parts) {
        // StringBuilder.append(Object) writes String.valueOf(part), so a null part becomes the
        // text null instead of failing, and an empty array gives an empty result; a null array
        // itself fails in the loop.
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /** first + a + second + b. */
    public static String concat(Object a, Object b, String first, String second) {
        // Although the values come first in the parameter list, the literals lead in the output:
        // concat(5, 9, "id=", " and n=") gives "id=5 and n=9", and a null value is written as
        // null.
        return first + a + second + b;
    }

    /** first + a + second. */
    public static String wrap(Object a, String first, String second) {
        // wrap(7, "(", ")") gives "(7)".
        return first + a + second;
    }

    /** first + a. */
    public static String prefixed(Object a, String first) {
        // The literal goes before the value even though it is the second parameter, so
        // prefixed("x", "id:") gives "id:x".
        return first + a;
    }

    /** first + a + second + b + third. */
    public static String concat(Object a, Object b, String first, String second, String third) {
        // concat(1, 10, "BETWEEN ", " AND ", ";") gives "BETWEEN 1 AND 10;". Java picks this
        // fixed-arity overload only when the last three arguments are typed String; if any of them
        // is typed Object the varargs concat is chosen, which gives "110BETWEEN  AND ;" for the
        // same values, so argument types decide the order.
        return first + a + second + b + third;
    }

    /**
     * Each alias passes its array straight to concat, so every name gives the same text for the
     * same parts.
     */
    public static String joinPath(Object... parts) { return concat(parts); }
    public static String concatPath(Object... parts) { return concat(parts); }
    public static String appendAll(Object... parts) { return concat(parts); }
    public static String appendPath(Object... parts) { return concat(parts); }
    public static String appendAndBuild(Object... parts) { return concat(parts); }
    public static String appendValue(Object... parts) { return concat(parts); }
    public static String appendText(Object... parts) { return concat(parts); }
    public static String appendSeparator(Object... parts) { return concat(parts); }
    public static String appendStrings(Object... parts) { return concat(parts); }
    public static String appendToString(Object... parts) { return concat(parts); }
    public static String appendIntString(Object... parts) { return concat(parts); }
    public static String append(Object... parts) { return concat(parts); }
    public static String buildString(Object... parts) { return concat(parts); }
    public static String buildUrl(Object... parts) { return concat(parts); }
    public static String joinUrl(Object... parts) { return concat(parts); }
    public static String joinText(Object... parts) { return concat(parts); }
    public static String joinInt(Object... parts) { return concat(parts); }
    public static String join(Object... parts) { return concat(parts); }
    public static String build(Object... parts) { return concat(parts); }
    public static String concatThree(Object... parts) { return concat(parts); }

    /**
     * Returns the live builder rather than a String so the caller can keep appending;
     * startBuilder(3, "[", "]") starts it holding "[3]".
     */
    public static StringBuilder startBuilder(Object a, String first, String second) { return new StringBuilder(first).append(a).append(second); }
    /**
     * These four call the four-argument concat, so the result is first, a, second, b in that
     * order.
     */
    public static String formatPair(Object a, Object b, String first, String second) { return concat(a, b, first, second); }
    public static String buildQuery(Object a, Object b, String first, String second) { return concat(a, b, first, second); }
    public static String buildRecordQuery(Object a, Object b, String first, String second) { return concat(a, b, first, second); }
    public static String buildDeleteSql(Object a, Object b, String first, String second) { return concat(a, b, first, second); }
    /**
     * This and joinIdsClause wrap the five-argument result in a new StringBuilder for further
     * appends; the three after them return the String itself.
     */
    public static StringBuilder buildPair(Object a, Object b, String first, String second, String third) { return new StringBuilder(concat(a, b, first, second, third)); }
    public static StringBuilder joinIdsClause(Object a, Object b, String first, String second, String third) { return new StringBuilder(concat(a, b, first, second, third)); }
    public static String buildRangeQuery(Object a, Object b, String first, String second, String third) { return concat(a, b, first, second, third); }
    public static String interleave(Object a, Object b, String first, String second, String third) { return concat(a, b, first, second, third); }
    public static String joinIdsQuery(Object a, Object b, String first, String second, String third) { return concat(a, b, first, second, third); }
    public static String formatQuery(Object a, Object b, String first, String second, String third) { return concat(a, b, first, second, third); }

    /** Whether text, lower-cased and with each match of regex replaced, contains needle. */
    public static boolean normalizedContains(String text, String regex, String replacement, String needle) {
        // The null check short-circuits, so null text gives false instead of an exception.
        // Lower-casing happens before the replacement and needle is not lower-cased, so callers
        // pass needle in lower case. replaceAll treats $ and backslash in replacement specially.
        // Example: text "Room A-1", regex "[^a-z0-9]", replacement "", needle "a1" gives "rooma1",
        // which contains "a1", so true.
        return text != null && text.toLowerCase().replaceAll(regex, replacement).contains(needle);
    }

    public static boolean containsStripped(String text, String regex, String replacement, String needle) {
        return normalizedContains(text, regex, replacement, needle);
    }

    /** The text of a cursor's column by name. */
    public static String getString(Cursor cursor, String column) {
        // getColumnIndex returns -1 when the cursor has no column of that name, so the name must
        // match the query's projection, and the cursor must already be on a row.
        return cursor.getString(cursor.getColumnIndex(column));
    }

    public static String getColumnString(Cursor cursor, String column) { return getString(cursor, column); }
    public static String getStringColumn(Cursor cursor, String column) { return getString(cursor, column); }
    public static String readString(Cursor cursor, String column) { return getString(cursor, column); }
    public static String getCursorString(Cursor cursor, String column) { return getString(cursor, column); }

    /** A new request root; the builder passed in adds nothing to it. */
    public static JSONObject createRequestJson(Object builder) {
        // Each call builds a separate object, so callers can fill one without touching another
        // request's body.
        return new JSONObject();
    }

    public static JSONObject newRequestJson(Object builder) { return createRequestJson(builder); }
    public static JSONObject createBaseRequest(Object builder) { return createRequestJson(builder); }
    public static JSONObject baseRequest(Object builder) { return createRequestJson(builder); }
    public static JSONObject buildBaseRequest(Object builder) { return createRequestJson(builder); }
    public static JSONObject createJsonBase(Object builder) { return createRequestJson(builder); }
    public static JSONObject buildRequest(Object builder) { return createRequestJson(builder); }
    public static JSONObject toJsonObject(Object builder) { return createRequestJson(builder); }

    /** Sends a request through the app's one request queue. */
    public static void addToRequestQueue(Context context, Request<?> request) {
        // Every request alias below comes through this line, so changing where requests go only
        // needs this method.
        ObjectHolder.getInstance(context).getDatabase().add(request);
    }

    public static void enqueue(Context context, Request<?> request) { addToRequestQueue(context, request); }
    public static void addToQueue(Context context, Request<?> request) { addToRequestQueue(context, request); }
    public static void addRequest(Context context, Request<?> request) { addToRequestQueue(context, request); }
    public static void enqueueRequest(Context context, Request<?> request) { addToRequestQueue(context, request); }
    public static void executeRequest(Context context, Request<?> request) { addToRequestQueue(context, request); }

    public static void setText(Context context, int stringId, TextView view) {
        // The string resource is resolved through the given context before it is set; the three
        // aliases below do the same.
        view.setText(context.getString(stringId));
    }

    public static void setStatusText(Context context, int stringId, TextView view) { setText(context, stringId, view); }
    public static void setTextByRes(Context context, int stringId, TextView view) { setText(context, stringId, view); }
    public static void setTextRes(Context context, int stringId, TextView view) { setText(context, stringId, view); }

    /** Shows the dialog with the message. */
    public static void showDialog(AlertDialog.Builder builder, String message, boolean cancelable) {
        // Message and cancelable are set on the caller's builder itself before create, so they
        // stay on that builder and also apply to any later dialog it creates.
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.create().show();
    }

    public static void showMessage(AlertDialog.Builder builder, String message, boolean cancelable) { showDialog(builder, message, cancelable); }
    public static void showMessageDialog(AlertDialog.Builder builder, String message, boolean cancelable) { showDialog(builder, message, cancelable); }
    public static void setDialogMessage(AlertDialog.Builder builder, String message, boolean cancelable) { showDialog(builder, message, cancelable); }

    public static View inflate(Fragment fragment, int layoutId, ViewGroup parent, boolean attach) {
        // parent and attach go to the inflater unchanged: with attach true the inflated view is
        // added to parent and parent is what comes back; with false, parent only supplies layout
        // parameters.
        return fragment.getLayoutInflater().inflate(layoutId, parent, attach);
    }

    /** The toolbar as the activity's action bar, with the given up icon. */
    public static void setupToolbar(ToolbarActivity activity, Toolbar toolbar, int upIcon, boolean showUp) {
        // setSupportActionBar has to come first, because getSupportActionBar returns the bar for
        // this toolbar only after it; the up icon is set even when showUp is false.
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setHomeAsUpIndicator(upIcon);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(showUp);
    }

    /** Shows or hides item and gives the drawer's item with nextId, for the next call in a chain. */
    public static MenuItem setVisibleAndGetNext(boolean visible, MenuItem item, NavigationView navigationView, int nextId) {
        // Returning the next item lets calls chain: setVisibleAndGetNext(false, first, nav, id2)
        // hides first and yields item id2 for the next call. findItem returns null for an id the
        // menu lacks, and that null then fails in the next call at item.setVisible.
        item.setVisible(visible);
        return navigationView.getMenu().findItem(nextId);
    }

    public static MenuItem setIconAndGetNext(Context context, int iconId, MenuItem item, NavigationView navigationView, int nextId) {
        // Works like setVisibleAndGetNext, but sets the item's icon from a drawable resource id
        // instead of its visibility.
        item.setIcon(iconId);
        return navigationView.getMenu().findItem(nextId);
    }

    public static boolean isBleDevice(String macAddress) {
        // The result depends only on the text's form: six colon-separated pairs of hex digits with
        // letters in upper case, so "00:11:AA:BB:CC:DD" gives true and the same address in lower
        // case gives false.
        return BluetoothAdapter.checkBluetoothAddress(macAddress);
    }
}
