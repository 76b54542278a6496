// Stand-in for SQLCipher for Android's net.zetetic.database.sqlcipher.SQLiteDatabaseHook: called
// before and after keying a connection. The stand-in keys nothing (the password is accepted and not
// used for encryption) and calls both, in that order, when a database opens.
package net.zetetic.database.sqlcipher;

public interface SQLiteDatabaseHook {
    void preKey(SQLiteConnection connection);

    void postKey(SQLiteConnection connection);
}
