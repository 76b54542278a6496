/*
 * Statement from compileStatement, executed as an insert (long result) or update/delete (int
 * result).
 */
package app.database;

public interface SqlStatement extends Closeable2 {
	long executeInsert();

	int executeUpdateDelete();
}
