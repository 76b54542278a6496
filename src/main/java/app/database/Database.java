/*
 * Database abstraction covering transactions, compiled statements, raw SQL execution and cursor
 * queries; because it extends Closeable, closing it releases it.
 */
package app.database;

import android.database.Cursor;

import java.io.Closeable;

public interface Database extends Closeable {
	void beginTransaction();

	SqlStatement compileStatement(String str);

	void endTransaction();

	void execSQL(String str);

	void execSQL(String str, Object[] bindArgs);

	boolean inTransaction();

	boolean isOpen();

	Cursor query(CursorCallback cursorCallback);

	Cursor query(String str);

	void setTransactionSuccessful();
}
