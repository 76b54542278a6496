package app.dbsetup;

import android.content.Context;

import net.zetetic.database.sqlcipher.SQLiteConnection;
import net.zetetic.database.sqlcipher.SQLiteDatabaseHook;

/**
 * The hook AppDatabaseHelper opens its database with. Once AppDatabaseHelper.fixKdfIteration has
 * rebuilt the file with 4000 key derivation iterations (flag "KDF_fix" in "SQLCipher_fix"), each
 * connection is keyed with that count.
 */
public final class DatabaseSetupHook implements SQLiteDatabaseHook
{
    private final Context context;

    public DatabaseSetupHook(Context context)
    {
        this.context = context;
    }

    @Override
    public void preKey(SQLiteConnection connection)
    {
    }

    @Override
    public void postKey(SQLiteConnection connection)
    {
        if (context.getSharedPreferences("SQLCipher_fix", Context.MODE_PRIVATE).getBoolean("KDF_fix", false))
        {
            connection.execute("PRAGMA kdf_iter = 4000;", null, null);
        }
    }
}
