// Stand-in for SQLCipher for Android's net.zetetic.database.sqlcipher.SQLiteStatement: a plain
// android.database.sqlite statement (no encryption; see SQLiteDatabase).
package net.zetetic.database.sqlcipher;

/**
 * Calls pass straight to the wrapped platform statement; SQLCipher's executeInsert,
 * executeUpdateDelete and bindBlob are absent here.
 */
public final class SQLiteStatement {
    private final android.database.sqlite.SQLiteStatement statement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    public void execute() {
        statement.execute();
    }

    public long simpleQueryForLong() {
        return statement.simpleQueryForLong();
    }

    public void close() {
        statement.close();
    }
}
