/*
 * Adapts SQLiteOpenHelper to the app's AppConfig callback, passing each lifecycle event on with a
 * DatabaseHolder in place of the raw SQLiteDatabase. Holders are cached in a one-slot array that
 * this helper and its CorruptionHandler share. openWritableDatabase returns the cached holder.
 * After an upgrade or downgrade it closes and reopens first, so that callback.onOpen runs on the
 * reopened database.
 */
package app.sqlite;

import app.config.AppConfig;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.database.Database;

public final class OpenHelper extends SQLiteOpenHelper {
	public final AppConfig callback;
	public final DatabaseHolder[] holders;
	/**
	 * Set by onUpgrade and onDowngrade during getWritableDatabase; it suppresses onOpen and makes
	 * openWritableDatabase reopen.
	 */
	public boolean upgrading;

	public OpenHelper(final Context context, final String name, final DatabaseHolder[] holders, final AppConfig callback) {
		// The corruption handler gets the same holders array, so both sides see and reset the same
		// cached holder.
		super(context, name, null, callback.version, new CorruptionHandler(callback, holders));
		this.callback = callback;
		this.holders = holders;
	}

	/**
	 * @param holders         Single-slot array that caches the holder at index zero.
	 * @param androidDatabase Database the holder has to wrap.
	 * @return The cached holder, replaced when it wraps another database.
	 */
	public static DatabaseHolder obtainHolder(final DatabaseHolder[] holders, final SQLiteDatabase androidDatabase) {
		// Compares identity, so a holder is reused only for the very same SQLiteDatabase object; a
		// reopened database gets a new holder.
		if (holders[0] == null || holders[0].database != androidDatabase) {
			holders[0] = new DatabaseHolder(androidDatabase);
		}
		return holders[0];
	}

	public final synchronized Database openWritableDatabase() {
		// Cleared before each open, so only a version change during this call triggers the reopen
		// below.
		upgrading = false;
		final SQLiteDatabase androidDatabase = getWritableDatabase();
		if (upgrading) {
			// The second open finds the version already current, so it does not upgrade again and
			// the recursion stops after one reopen.
			close();
			return openWritableDatabase();
		} else {
			return obtainHolder(holders, androidDatabase);
		}
	}

	@Override
	public final synchronized void close() {
		super.close();
		// Clears the cache so the next open wraps the new database object, not the closed one.
		holders[0] = null;
	}

	@Override
	public final void onConfigure(final SQLiteDatabase androidDatabase) {
		// Creates the holder before onCreate, onUpgrade or onOpen, so each of them reuses it.
		obtainHolder(holders, androidDatabase);
	}

	@Override
	public final void onCreate(final SQLiteDatabase androidDatabase) {
		callback.onCreate(obtainHolder(holders, androidDatabase));
	}

	@Override
	public final void onDowngrade(final SQLiteDatabase androidDatabase, final int oldVersion, final int newVersion) {
		// Downgrades go to the same callback.onUpgrade, with oldVersion greater than newVersion.
		upgrading = true;
		callback.onUpgrade(obtainHolder(holders, androidDatabase), oldVersion, newVersion);
	}

	@Override
	public final void onOpen(final SQLiteDatabase androidDatabase) {
		// Don't open on upgrading, because upgrading closes the database immediately after opened, and opens again.
		if (!upgrading) {
			callback.onOpen(obtainHolder(holders, androidDatabase));
		}
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase androidDatabase, final int oldVersion, final int newVersion) {
		upgrading = true;
		callback.onUpgrade(obtainHolder(holders, androidDatabase), oldVersion, newVersion);
	}
}
