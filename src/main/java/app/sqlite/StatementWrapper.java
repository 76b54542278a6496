/*
 * Extends ProgramWrapper with the SqlStatement operations, forwarding insert and update/delete
 * execution to a wrapped SQLiteStatement.
 */
package app.sqlite;

import android.database.sqlite.SQLiteStatement;

import app.database.SqlStatement;

public final class StatementWrapper extends ProgramWrapper implements SqlStatement {

	public final SQLiteStatement statement;

	public StatementWrapper(final SQLiteStatement statement) {
		super(statement);
		// Also stored with its statement type, because the execute methods are not available
		// through the SQLiteProgram field of the superclass.
		this.statement = statement;
	}

	@Override
	public final long executeInsert() {
		return statement.executeInsert();
	}

	@Override
	public final int executeUpdateDelete() {
		return statement.executeUpdateDelete();
	}
}
