/*
 * Stand-in for the SQLite Android bindings' SQLiteDatabase (native Android code with no JVM
 * build): hands each call on to android.database.sqlite and rethrows its SQLiteException as the
 * bindings' one.
 */
package org.sqlite.database.sqlite;

import android.database.Cursor;

public final class SQLiteDatabase {

	private final android.database.sqlite.SQLiteDatabase database;

	private SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
		this.database = database;
	}

	public static SQLiteDatabase openDatabase(String path,
			android.database.sqlite.SQLiteDatabase.CursorFactory factory, int flags) {
		try {
			return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, factory, flags));
		} catch (android.database.sqlite.SQLiteException e) {
			throw new SQLiteException(e);
		}
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		try {
			return database.rawQuery(sql, selectionArgs);
		} catch (android.database.sqlite.SQLiteException e) {
			throw new SQLiteException(e);
		}
	}

	public void execSQL(String sql) {
		try {
			database.execSQL(sql);
		} catch (android.database.sqlite.SQLiteException e) {
			throw new SQLiteException(e);
		}
	}

	public void close() {
		database.close();
	}
}
