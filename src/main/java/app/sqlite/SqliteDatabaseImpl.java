/*
 * Implements the app's OpenHelper interface by delegating to this package's OpenHelper, which is
 * built with a fresh one-slot holder cache.
 */
package app.sqlite;

import app.config.AppConfig;

import android.content.Context;

import app.database.Database;
import app.database.OpenHelper;

public final class SqliteDatabaseImpl implements OpenHelper {

	/**
	 * Fully qualified, because the imported interface app.database.OpenHelper has the same simple
	 * name.
	 */
	public final app.sqlite.OpenHelper helper;

	public SqliteDatabaseImpl(final Context context, final String name, final AppConfig callback) {
		// Each instance gets its own holder cache, shared only by its helper and that helper's
		// corruption handler.
		helper = new app.sqlite.OpenHelper(context, name, new DatabaseHolder[1], callback);
	}

	@Override
	public final void close() {
		helper.close();
	}

	@Override
	public final Database getWritableDatabase() {
		return helper.openWritableDatabase();
	}

	@Override
	public final void setWriteAheadLoggingEnabled(final boolean enabled) {
		helper.setWriteAheadLoggingEnabled(enabled);
	}

}
