// Stand-in for SQLCipher for Android's net.zetetic.database.sqlcipher.SQLiteDatabase, whose native
// library cannot load under Robolectric: a plain android.database.sqlite database. A password is
// accepted and not used for encryption; the file is stored unencrypted.
package net.zetetic.database.sqlcipher;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SQLiteDatabase {
    private static final Pattern EXPORT = Pattern.compile("(?i)\\s*select\\s+sqlcipher_export\\s*\\(\\s*'([^']+)'\\s*\\)\\s*;?\\s*");

    final android.database.sqlite.SQLiteDatabase database;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    public static SQLiteDatabase openOrCreateDatabase(String path, String password, android.database.sqlite.SQLiteDatabase.CursorFactory factory,
                                                      DatabaseErrorHandler errorHandler, SQLiteDatabaseHook databaseHook) {
        SQLiteDatabase db = new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, factory, errorHandler));
        if (databaseHook != null) {
            SQLiteConnection connection = new SQLiteConnection(db.database);
            databaseHook.preKey(connection);
            databaseHook.postKey(connection);
        }
        return db;
    }

    /** As execSQL; an ATTACH's KEY clause is dropped, and sqlcipher_export('name') copies the main schema into that attached one. */
    public void rawExecSQL(String sql) {
        Matcher export = EXPORT.matcher(sql);
        if (export.matches()) {
            exportTo(export.group(1));
            return;
        }
        database.execSQL(sql.replaceAll("(?i)\\s+KEY\\s+'[^']*'(\\s*;?\\s*)$", "$1"));
    }

    /**
     * Tables come first and are filled as each is made, then indexes, views and triggers, so no
     * trigger fires on the copied rows; objects named with a sqlite_ prefix are skipped.
     */
    private void exportTo(String schema) {
        Cursor objects = database.rawQuery("SELECT type, name, sql FROM main.sqlite_master"
                + " WHERE sql IS NOT NULL AND name NOT LIKE 'sqlite_%' ORDER BY type <> 'table'", null);
        try {
            while (objects.moveToNext()) {
                database.execSQL(objects.getString(2).replaceFirst("(?i)^CREATE\\s+(UNIQUE\\s+)?(TABLE|INDEX|VIEW|TRIGGER)\\s+",
                        "CREATE $1$2 " + schema + "."));
                if (objects.getString(0).equals("table")) {
                    database.execSQL("INSERT INTO " + schema + ".\"" + objects.getString(1) + "\" SELECT * FROM main.\"" + objects.getString(1) + "\"");
                }
            }
        } finally {
            objects.close();
        }
        database.execSQL("PRAGMA " + schema + ".user_version = " + database.getVersion());
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        database.execSQL(sql, bindArgs);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return database.rawQuery(sql, selectionArgs);
    }

    /**
     * Each non-null argument is bound as its toString() text, so true is bound as 'true', not as
     * the 1 that SQLCipher binds for a Boolean.
     */
    public Cursor rawQuery(String sql, Object[] selectionArgs) {
        String[] args = new String[selectionArgs.length];
        for (int i = 0; i < args.length; i++) args[i] = selectionArgs[i] == null ? null : selectionArgs[i].toString();
        return database.rawQuery(sql, args);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }

    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        return database.insertOrThrow(table, nullColumnHack, values);
    }

    public long replace(String table, String nullColumnHack, ContentValues values) {
        return database.replace(table, nullColumnHack, values);
    }

    public long replaceOrThrow(String table, String nullColumnHack, ContentValues values) {
        return database.replaceOrThrow(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(database.compileStatement(sql));
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    public boolean isOpen() {
        return database.isOpen();
    }

    public void close() {
        database.close();
    }
}
