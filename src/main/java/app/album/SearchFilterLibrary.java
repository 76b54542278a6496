/*
 * Filters a cursor-backed suggestion adapter. performFiltering runs the adapter's query with the
 * typed text and packs the cursor and its count into FilterResults. publishResults then hands a
 * new cursor to the adapter. Because filterType is fixed at 9, every method takes its case 9
 * branch.
 */
package app.album;

import android.database.Cursor;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;

import glue.U0_2;

// Type 9 of SearchFilter and its no-argument constructor, moved out unchanged: the cursor adapter's
// own filter (androidx.cursoradapter's CursorFilter: a query on the worker thread, the new cursor
// swapped in), merged into the app's class; no app code builds that type.
final class SearchFilterLibrary {
    final int filterType = 9;
    Filterable source;

    static class SearchFilter {
        final int filterType;
        Filterable source;

    public SearchFilter() {
        this.filterType = 9;
    }

    }

    /**
     * The adapter's c method turns the selected suggestion's cursor row into the text.
     */
    final CharSequence convertResultToString(Object resultValue) {
        switch (filterType) {
            case 9:
                Cursor cursor = ((Cursor) resultValue);
                U0_2 adapter = (U0_2) source;
                return adapter.c(cursor);
        }
        return null;
    }

    final FilterResults performFiltering(final CharSequence pattern) {
        switch (filterType) {
            case 9:
                U0_2 adapter9 = (U0_2) source;
                final String prefix;
                // A null pattern is queried as an empty prefix, not skipped.
                if (pattern != null)
                    prefix = pattern.toString();
                else
                    prefix = "";

                final View anchor = adapter9.k;
                Cursor newCursor = null;

                // The query runs only while the anchor view and its window are both visible.
                // Otherwise the result is empty, with count 0 and values null.
                if ((anchor.getVisibility() == View.VISIBLE) && (anchor.getWindowVisibility() == View.VISIBLE)) {
                    try {
                        newCursor = adapter9.g(adapter9.l, prefix);
                        // performFiltering runs on the filter's worker thread. Calling getCount
                        // here makes the cursor do its loading there rather than later on the UI
                        // thread.
                        if (newCursor != null)
                            newCursor.getCount();
                    } catch (RuntimeException ignore) {
                        // A query that throws is treated as no result, not passed on to the
                        // caller.
                        newCursor = null;
                    }
                }

                FilterResults filterResults = new FilterResults();
                if (newCursor != null) {
                    filterResults.count = newCursor.getCount();
                    filterResults.values = newCursor;
                } else {
                    filterResults.count = 0;
                    filterResults.values = null;
                }
                return filterResults;

        }
        return null;
    }

    final void publishResults(CharSequence pattern, FilterResults filterResults) {
        switch (filterType) {
            case 9:
                final U.c_2 adapter9 = (U.c_2) source;
                Cursor oldCursor = adapter9.c;

                // A null result or the cursor already held leaves the adapter as it is. An empty
                // result therefore never clears the old suggestions.
                if (filterResults.values != null && filterResults.values != oldCursor) {
                    Cursor newCursor = (Cursor) filterResults.values;
                    ((U0_2) adapter9).b(newCursor);
                }
                break;

        }
    }
}
