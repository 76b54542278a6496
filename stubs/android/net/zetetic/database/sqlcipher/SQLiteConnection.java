// Stand-in for SQLCipher for Android's net.zetetic.database.sqlcipher.SQLiteConnection, as handed to
// a SQLiteDatabaseHook: runs statements on a plain android.database.sqlite database (no encryption;
// the password is accepted and not used, see SQLiteDatabase).
package net.zetetic.database.sqlcipher;

import android.os.CancellationSignal;

public final class SQLiteConnection {
    private final android.database.sqlite.SQLiteDatabase database;

    SQLiteConnection(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    public void execute(String sql, Object[] bindArgs, CancellationSignal cancellationSignal) {
        database.execSQL(sql, bindArgs == null ? new Object[0] : bindArgs);
    }
}
