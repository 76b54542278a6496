/*
 * Hands out a writable Database, toggles write-ahead logging and closes.
 */
package app.database;

public interface OpenHelper {
	void close();

	Database getWritableDatabase();

	void setWriteAheadLoggingEnabled(boolean enabled);
}
