/*
 * Stand-in for the SQLite Android bindings' SQLiteException (native Android code with no JVM
 * build): wraps android.database.sqlite's exception so that the app's catches work.
 */
package org.sqlite.database.sqlite;

public class SQLiteException extends RuntimeException {

	public SQLiteException(android.database.sqlite.SQLiteException cause) {
		super(cause.getMessage(), cause);
	}
}
