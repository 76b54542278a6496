/*
 * Immutable holder that passes an Android context, a database name and app settings together as
 * one constructor argument.
 */
package app.database;

import app.common.AppConfig;

import android.content.Context;

public final class DatabaseConfig {
	public final Context context;
	public final String name;
	public final AppConfig settings;

	public DatabaseConfig(Context context, String str, AppConfig settings) {
		super();
		this.context = context;
		this.name = str;
		this.settings = settings;
	}
}
