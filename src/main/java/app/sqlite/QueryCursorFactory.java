/*
 * Supplies cursors for SQLite queries, handing each query to a CursorCallback as a ProgramWrapper
 * before building an ordinary SQLiteCursor over it.
 */
package app.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import app.database.CursorCallback;

public final class QueryCursorFactory implements SQLiteDatabase.CursorFactory {
	public final CursorCallback callback;

	public QueryCursorFactory(final CursorCallback callback) {
		this.callback = callback;
	}

	@Override
	public final Cursor newCursor(final SQLiteDatabase database, final SQLiteCursorDriver masterQuery, final String editTable, final SQLiteQuery query) {
		// The callback gets the query through the bind interface before the cursor is created, and
		// the cursor then uses that same query.
		callback.onCursorCreated(new ProgramWrapper(query));
		return new SQLiteCursor(masterQuery, editTable, query);
	}
}
