/*
 * Implements the app's Closeable2 binding interface by forwarding each bind call and close to a
 * wrapped SQLiteProgram. Bind indices follow SQLiteProgram, where the first parameter is 1.
 */
package app.sqlite;

import android.database.sqlite.SQLiteProgram;

import app.database.Closeable2;

public class ProgramWrapper implements Closeable2 {
	public final SQLiteProgram program;

	/**
	 * Holds the program itself, so closing this wrapper closes that program.
	 */
	public ProgramWrapper(final SQLiteProgram program) {
		this.program = program;
	}

	@Override
	public final void bindBlob(final int index, final byte[] array) {
		program.bindBlob(index, array);
	}

	@Override
	public final void bindDouble(final int index, final double d) {
		program.bindDouble(index, d);
	}

	@Override
	public final void bindLong(final int index, final long l) {
		program.bindLong(index, l);
	}

	@Override
	public final void bindNull(final int index) {
		program.bindNull(index);
	}

	@Override
	public final void bindString(final int index, final String s) {
		program.bindString(index, s);
	}

	@Override
	public final void close() {
		program.close();
	}
}
