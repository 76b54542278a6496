/*
 * Handles SQLite corruption reports by deleting the affected database files through
 * AppConfig.deleteDatabaseFile. It shares the one-slot holder cache with OpenHelper, so it can
 * close the cached wrapper of the corrupt database before the files are removed.
 */
package app.sqlite;

import app.config.AppConfig;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Pair;

import java.io.IOException;
import java.util.List;

public final class CorruptionHandler implements DatabaseErrorHandler {
	public final AppConfig callback;
	public final DatabaseHolder[] holders;

	public CorruptionHandler(final AppConfig callback, final DatabaseHolder[] holders) {
		this.callback = callback;
		this.holders = holders;
	}

	@Override
	public final void onCorruption(final SQLiteDatabase database) {
		// The holder is taken first, and is created if the cache holds another database, so that
		// it can be closed later.
		final DatabaseHolder holder = OpenHelper.obtainHolder(holders, database);
		// A database that is not open can't list its attachments, so only its main file is
		// deleted.
		if (!database.isOpen()) {
			AppConfig.deleteDatabaseFile(database.getPath());
			return;
		}
		List<Pair<String, String>> attachedDatabases = null;
		try {
			try {
				// If the attachment list can't be read, it stays null and the finally block falls
				// back to deleting the main file only.
				attachedDatabases = database.getAttachedDbs();
			} catch (final SQLiteException ignore) {
			}
			// A failure while closing is ignored, and the files are still deleted by the finally
			// block.
			holder.close();
		} catch (final IOException ignore) {
		} finally {
			// Delete every attached database file, or only the main one when the list is unavailable.
			if (attachedDatabases != null) {
				for (final Pair<String, String> p : attachedDatabases) {
					AppConfig.deleteDatabaseFile(p.second);
				}
			} else {
				AppConfig.deleteDatabaseFile(database.getPath());
			}
		}
	}
}
