/*
 * Reads and edits a cookie SQLite database through the org.sqlite.database bindings, for
 * subclasses that supply the app context and a mode. The constructor splits the configured
 * database path into directory and file name, looks up the uids of the selected browser and of
 * this package, and picks the working directory. Each query method opens the working file, runs
 * its SQL and closes it again, so no connection outlives a call. createTempTable snapshots COOKIES
 * into COOKIES_TEMP, getChangedCookies compares against that snapshot, and applyHostFilter and
 * dropTempTable keep it in step or remove it.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.obtenia.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.sqlite.database.sqlite.SQLiteDatabase;
import org.sqlite.database.sqlite.SQLiteException;

public abstract class CookieDatabase {
	
	static {
		// Runs once when the class is initialised, so the native library is loaded before any
		// org.sqlite.database call made here.
		System.loadLibrary("sqliteX");
	} 
	
	/**
	 * Shared result of getInstance; it is replaced when CookieManagerUtils.cookiesDbPath stops
	 * matching its getDatabaseFilePath.
	 */
	private static CookieInterface instance = null;
	
	/**
	 * The constructor always overwrites this; only the value 2 changes behaviour here, by moving
	 * workingDatabasePath into the app's own files directory.
	 */
	protected int mode = 2;
	private Context context = null;
	
	protected String databaseDir = null;
	protected String databaseFileName = null;
	/**
	 * A leading slash plus the file name, so it can be appended to either databaseDir or
	 * workingDatabasePath to form a full path.
	 */
	protected String databaseFileSuffix = null;
	/**
	 * The directory every query method opens. It can differ from databaseDir, which is what
	 * getDatabaseFilePath reports.
	 */
	protected String workingDatabasePath = null;
	
	//select column list, built once from the cookie table's schema
	private static String cookieColumns = null;
	
	protected int ourUserId = 0;
	protected int browserUserId = 0;

	protected CookieDatabase(Context context, int mode) {
		this.mode = mode;
		this.context = context;
		
		// For a configured path a/b/Cookies this gives databaseDir a/b, databaseFileName Cookies
		// and databaseFileSuffix /Cookies.
		File f = new File(CookieManagerUtils.getCookiesDbPath(context));
		this.databaseDir = f.getParent();
		this.databaseFileName = f.getName();
		this.databaseFileSuffix = "/"+f.getName();
		
		PackageInfo browser = null;
		PackageInfo us = null;
		try {
			browser = context.getPackageManager().getPackageInfo(CookieManagerUtils.selectedBrowser, 0);
			us = context.getPackageManager().getPackageInfo("com.obtenia.cookiemanagerforsystemwebview", 0);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.log("CookieManagerForSystemWebView_CookieInterface", "failure getting either browser or our package info: "+e.getLocalizedMessage());
			// This only logs; construction carries on with whichever uids were not filled in left
			// at 0.
			if((1 == mode) || (2 == this.mode)) {
				Logger.log("CookieManagerForSystemWebView_CookieInterface", "using normal method instead to avoid file ownership failures");
			}
		}
		
		// If the browser lookup throws, the second lookup never runs and both uids stay 0. If only
		// this package's lookup throws, only ourUserId stays 0.
		browserUserId = browser == null ? 0 : browser.applicationInfo.uid;
		ourUserId = us == null ? 0 : us.applicationInfo.uid;

		Logger.log("CookieManagerForSystemWebView_CookieInterface", String.format("browserUserId:%1$d, ourUserId:%2$d", browserUserId, ourUserId));
    	
		// In mode 2 the queries run against a file with the same name under the app's
		// files/databases directory. Any other mode works on the file in place.
		workingDatabasePath = 2 == this.mode ? 
				this.context.getFilesDir().getAbsolutePath()+"/databases" : databaseDir;
		Logger.log("CookieManagerForSystemWebView_CookieInterface", "workingDatabasePath: "+workingDatabasePath);
	}

	/**
	 * Returns the cached instance while its path equals CookieManagerUtils.cookiesDbPath.
	 * Otherwise it builds a new WebviewNougatCookieManager, which must be a CookieInterface to be
	 * assigned here. Being synchronized, concurrent callers cannot build two. When that
	 * constructor throws IllegalStateException, null is returned and stored, so the next call
	 * tries again.
	 */
	static synchronized CookieInterface getInstance(Context context) {
		
		if(null == instance) {
			Logger.log("CookieManagerForSystemWebView_CookieInterface", "getting initial instance");
		}else{
			Logger.log("CookieManagerForSystemWebView_CookieInterface", "new cookie database path: "+CookieManagerUtils.cookiesDbPath+", old cookie database path: "+instance.getDatabaseFilePath());
		
			if(
				!CookieManagerUtils.cookiesDbPath.equals(instance.getDatabaseFilePath())
			){
				Logger.log("CookieManagerForSystemWebView_CookieInterface", "method or database changed. getting new instance");
				instance = null;
			} else {
				Logger.log("CookieManagerForSystemWebView_CookieInterface", "returning singleton");
				return instance;
			}
		}
		
		instance = null;
		try {
			Logger.log("CookieManagerForSystemWebView_CookieInterface", "using nougat method");
			instance = new WebviewNougatCookieManager(context);
		} catch(IllegalStateException e) {
			//instance stays null
		}
				
		return instance;
	}
	
	/**
	 * Loads one cookie with every column by exact host and name. It returns null when the file
	 * cannot be opened, the query fails or no row matches.
	 */
	protected CookieEntry getCookie(String domain, String name) {
		CookieEntry cookie = null;
		
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			Logger.log("CookieManagerForSystemWebView_CookieInterface", "trying to open "+workingDatabasePath+databaseFileSuffix);
			// Flags 0 open read-write without the create flag, so a missing file raises
			// SQLiteException, which the catch below logs.
			db = SQLiteDatabase.openDatabase(workingDatabasePath+databaseFileSuffix, null, 0);
			
			// The column list is static, so it is shared by all instances and never reset. It
			// reflects the schema of the database open on the first getCookie call in the process.
			if(null == cookieColumns) {
				List<String> l = new ArrayList<String>();
				// Column 1 of each table_info row is the column name. Names are upper-cased so the
				// contains checks below match regardless of case.
				c = db.rawQuery("PRAGMA table_info(cookies);", null);
				if(c.moveToFirst()) {
					do{
						try{
							Logger.log("CookieManagerForSystemWebView_CookieInterface", "cookie table contains column: "+c.getString(1));
							l.add(c.getString(1).toUpperCase());
						} catch(Exception e) {
							Logger.log("CookieManagerForSystemWebView_CookieInterface", "Exception reading cookie table metadata: "+e.getMessage());
						}
					} while( c.moveToNext() );
				}
				c.close();
				//column names differ between cookie database versions
				StringBuffer sb = new StringBuffer();
				sb.append("HOST_KEY,NAME");
				// Stored values are divided by 1000000 and shifted back by 11644473600 seconds
				// before datetime reads them as Unix time. For example, 11644473600000000 becomes
				// 0, the start of the Unix epoch.
				sb.append(",datetime(((cookies.last_access_utc/1000000)-11644473600), 'unixepoch') AS LAST_ACCESS_UTC");
				sb.append(",datetime(((cookies.creation_utc/1000000)-11644473600), 'unixepoch') AS CREATION_UTC");
				sb.append(",VALUE,PATH");
				sb.append(",datetime(((cookies.expires_utc/1000000)-11644473600), 'unixepoch') AS EXPIRES_UTC,");
				// When the schema lacks the IS_ form, the shorter name is assumed. A table listing
				// IS_SECURE gets IS_SECURE; any other table gets SECURE.
				sb.append(l.contains("IS_SECURE") ? "IS_SECURE," : "SECURE,");
				sb.append(l.contains("IS_HTTPONLY") ? "IS_HTTPONLY," : "HTTPONLY,");
				sb.append("HAS_EXPIRES,");
				sb.append(l.contains("IS_PERSISTENT") ? "IS_PERSISTENT," : "PERSISTENT,");
				// The order built here fixes the cursor indexes read below: 0 host, 1 name, 2 last
				// access, 3 creation, 4 value, 5 path, 6 expires, 7 secure, 8 http-only, 9
				// has-expires, 10 persistent, 11 priority. Change both places together.
				sb.append("PRIORITY");
				
				cookieColumns = sb.toString();
			}
			
			// String.valueOf turns null into the text null, and sqlEscapeString quotes the result,
			// so O'Brien becomes 'O''Brien'.
			String select = String.format("select %1$s from COOKIES where HOST_KEY = %2$s and NAME = %3$s;", cookieColumns, DatabaseUtils.sqlEscapeString(String.valueOf(domain)), DatabaseUtils.sqlEscapeString(String.valueOf(name)));
			c = db.rawQuery(select, null);
			Logger.log("CookieManagerForSystemWebView_CookieInterface", c.getCount()+" cookies found");
			// Only the first matching row is used, even when several rows share host and name with
			// different paths.
			if (c.moveToFirst()) {
				try{
					Logger.log("CookieManagerForSystemWebView_CookieInterface", "creating cookie: "+String.format("%s, %s, %d", c.getString(0), c.getString(1), c.getLong(2)));
					cookie = new CookieEntry(c.getString(0), c.getString(1));
					cookie.setLastAccessDate(c.getString(2));
					cookie.setCreationDate(c.getString(3));
					cookie.setValue(c.getString(4));
					cookie.setPath(c.getString(5));
					cookie.setExpiresDate(c.getString(6));
					cookie.setSecure(c.getInt(7));
					cookie.setHttpOnly(c.getInt(8));
					cookie.setHasExpires(c.getInt(9));
					cookie.setPersistent(c.getInt(10));
					cookie.setPriority(c.getInt(11));
				} catch(Exception e) {
					Logger.log("CookieManagerForSystemWebView_CookieInterface", "Exception getting all cookie info: "+e.getMessage());
				}
			}
			c.close();
		} catch (SQLiteException e) {
			Logger.log("CookieManagerForSystemWebView_CookieInterface", "get all cookie info query failed: "+e.getLocalizedMessage());
		} finally {
			if (null != db) {
				db.close();
			}
		}
		return cookie;
	}
	
	/**
	 * Reports the configured location, not workingDatabasePath; getInstance compares this value to
	 * decide whether to rebuild.
	 */
	public final String getDatabaseFilePath() {
		return databaseDir+databaseFileSuffix;
	}

	/**
	 * Lists host, name and last access for hosts containing the domain, sorted by host then name.
	 * It returns an empty list when nothing matches, and null when opening or querying throws
	 * SQLiteException.
	 */
	protected List<CookieEntry> getCookies(String domain) {
		List<CookieEntry> list = null;
		String sql = String.format("select HOST_KEY, NAME, LAST_ACCESS_UTC from COOKIES where HOST_KEY like %1$s order by HOST_KEY asc, NAME asc;", DatabaseUtils.sqlEscapeString("%"+domain+"%"));
			
		Logger.log("CookieManagerForSystemWebView_CookieInterface", "sql: "+sql);
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(workingDatabasePath+databaseFileSuffix, null, 0);
			Cursor c = db.rawQuery(sql, null);
			Logger.log("CookieManagerForSystemWebView_CookieInterface", c.getCount()+" filtered cookies found");
			CookieEntry cookie;
			list = new ArrayList<CookieEntry>();
			if (c.moveToFirst()) {
				do {
					try {
						Logger.log("CookieManagerForSystemWebView_CookieInterface", "creating cookie: "+String.format("%s, %s, %d", c.getString(0), c.getString(1), c.getLong(2)));
						// Unlike getCookie, the last access time is read here as the raw stored
						// number, with no datetime conversion.
						cookie = new CookieEntry(c.getString(0), c.getString(1), c.getLong(2));
					    list.add(cookie);
					}catch(Exception e) {
						Logger.log("CookieManagerForSystemWebView_CookieInterface", "Exception creating cookie: "+e.getMessage());
					}
				} while (c.moveToNext());
			}
			c.close();
		} catch (SQLiteException e) {
			Logger.log("CookieManagerForSystemWebView_CookieInterface", "get filtered cookies query failed: "+e.getLocalizedMessage());
		} finally {
			if (null != db) {
				db.close();
			}
		}
		return list;
	}
	
	protected boolean hasTempCookieTable() {
		boolean success = false;
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(workingDatabasePath+databaseFileSuffix, null, 0);
			String existsCheck = "select NAME from SQLITE_MASTER where TYPE='table' and NAME='COOKIES_TEMP';";
			Cursor c = db.rawQuery(existsCheck, null);
			int tables = c.getCount();
			c.close();
			// A count of 1 means the snapshot table exists; any other count leaves the result
			// false, as does a failed open or query.
			if(1 == tables) {
				Logger.log("CookieManagerForSystemWebView_CookieInterface", "tmp cookie table found");
				success = true;
			}
		} catch (SQLiteException e) {
			Logger.log("CookieManagerForSystemWebView_CookieInterface", "testing presence of tmp cookie table failed: "+e.getLocalizedMessage());
		} finally {
			if (null != db ) db.close();
		}
		return success;
	}
	
	protected boolean deleteCookies(String domain, String name) {
		boolean success = false;
		SQLiteDatabase db = null;
		// A null name deletes every cookie for the host. With a name, only that host and name pair
		// is deleted.
		String sql = null == name ? String.format("delete from COOKIES where HOST_KEY = %1$s;", DatabaseUtils.sqlEscapeString(String.valueOf(domain))) : String.format("delete from COOKIES where HOST_KEY = %1$s and NAME = %2$s;", DatabaseUtils.sqlEscapeString(String.valueOf(domain)), DatabaseUtils.sqlEscapeString(name));
		try {
			// Opening sits outside the inner try, so an SQLiteException from a missing or
			// unreadable file reaches the caller rather than producing false.
			db = SQLiteDatabase.openDatabase(workingDatabasePath+databaseFileSuffix, null, 0);
			try {
				db.execSQL(sql);
				// True means the statement ran, even when it matched no rows.
				success = true;
			} catch (SQLiteException e) {
				Logger.log("CookieManagerForSystemWebView_CookieInterface", "delete from "+workingDatabasePath+" failed: "+e.getLocalizedMessage());
			}
		} finally {
			if (null != db ) db.close();
		}
		return success;
	}
	
	/**
	 * Lists cookies changed since createTempTable, or null when no snapshot exists, the file
	 * cannot be opened or the query fails. Cookies removed since the snapshot are not reported.
	 */
	protected List<CookieEntry> getChangedCookies() {
		List<CookieEntry> list = null;
		SQLiteDatabase db = null;
		try {
			try {
				db = SQLiteDatabase.openDatabase(workingDatabasePath+databaseFileSuffix, null, 0);
				String tempCheck = "select NAME from SQLITE_MASTER where TYPE='table' and NAME='COOKIES_TEMP';";
				Cursor c = db.rawQuery(tempCheck, null);
				// Returning inside the try still runs the finally, which closes the database.
				if(1 != c.getCount()) {
					Logger.log("CookieManagerForSystemWebView_CookieInterface", "tmp cookie table not found");
					c.close();
					return null;
				}
				
				// The first half matches rows to their snapshot by host, name, creation time and
				// path, keeping those whose last access differs. The second half keeps cookies
				// whose host and name concatenation is absent from the snapshot. UNION removes
				// duplicate rows.
				String sql = "select C.HOST_KEY, C.NAME, C.LAST_ACCESS_UTC,(C.HOST_KEY || C.NAME) as MY_KEY from COOKIES as C join COOKIES_TEMP as CT on CT.HOST_KEY = C.HOST_KEY and CT.NAME = C.NAME and CT.CREATION_UTC = C.CREATION_UTC and CT.PATH = C.PATH and C.LAST_ACCESS_UTC <> CT.LAST_ACCESS_UTC union select HOST_KEY, NAME, LAST_ACCESS_UTC, (HOST_KEY || NAME) as MY_KEY from COOKIES where MY_KEY not in (select (HOST_KEY || NAME) as MY_KEY from COOKIES_TEMP) order by C.HOST_KEY asc, C.NAME asc;";
				c.close();
				c = db.rawQuery(sql, null);
				Logger.log("CookieManagerForSystemWebView_CookieInterface", c.getCount()+" changed cookies found");
				CookieEntry cookie;
				list = new ArrayList<CookieEntry>();
				if (c.moveToFirst()) {
					do {
						try {
							Logger.log("CookieManagerForSystemWebView_CookieInterface", "creating cookie: "+String.format("%s, %s, %d", c.getString(0), c.getString(1), c.getLong(2)));
							cookie = new CookieEntry(c.getString(0), c.getString(1), c.getLong(2));
							list.add(cookie);
						}catch(Exception e) {
							Logger.log("CookieManagerForSystemWebView_CookieInterface", "Exception creating cookie: "+e.getMessage());
						}
					} while (c.moveToNext());
				}
				c.close();
			} catch (SQLiteException e) {
				Logger.log("CookieManagerForSystemWebView_CookieInterface", "getting different cookies failed: "+e.getLocalizedMessage());
			}
		} finally {
			if (null != db ) db.close();
		}
		return list;
	}
	
	protected boolean dropTempTable() {
		boolean success = false;
		SQLiteDatabase db = null;
		try {
			try {
				db = SQLiteDatabase.openDatabase(workingDatabasePath+databaseFileSuffix, null, 0);
				// The if exists clause lets this succeed when there is no snapshot.
				String sql = "drop table if exists COOKIES_TEMP;";
				db.execSQL(sql);
				success = true;
			} catch (SQLiteException e) {
				Logger.log("CookieManagerForSystemWebView_CookieInterface", "deleting cookies_temp failed: "+e.getLocalizedMessage());
			}
		} finally {
			if (null != db ) db.close();
		}
		return success;
	}

	protected boolean createTempTable() {
		boolean success = false;
		SQLiteDatabase db = null;
		try {
			try {
				db = SQLiteDatabase.openDatabase(workingDatabasePath+databaseFileSuffix, null, 0);
				// Dropping first lets a new snapshot replace an old one, where a plain create
				// would fail.
				db.execSQL("drop table if exists COOKIES_TEMP;");
				// Copies the current rows and column names into COOKIES_TEMP; constraints and
				// indexes are not copied.
				db.execSQL("create table COOKIES_TEMP as select * from COOKIES;");
				success = true;
			} catch (SQLiteException e) {
				Logger.log("CookieManagerForSystemWebView_CookieInterface", "creating cookies_temp failed: "+e.getLocalizedMessage());
			}
		} finally {
			if (null != db ) db.close();
		}
		return success;
	}
	
	/**
	 * Returns every cookie's host, name and raw last access time, sorted by host then name. It
	 * gives an empty list for an empty table and null on SQLiteException.
	 */
	protected List<CookieEntry> getAllCookies() {
		List<CookieEntry> list = null;
		SQLiteDatabase db = null;
		String sql = "select HOST_KEY, NAME, LAST_ACCESS_UTC from COOKIES order by HOST_KEY asc, NAME asc;";
		
		try {
			Logger.log("CookieManagerForSystemWebView_CookieInterface", "trying to open "+workingDatabasePath+databaseFileSuffix);
			db = SQLiteDatabase.openDatabase(workingDatabasePath+databaseFileSuffix, null, 0);
			Cursor c = db.rawQuery(sql, null);
			Logger.log("CookieManagerForSystemWebView_CookieInterface", c.getCount()+" cookies found");
			CookieEntry cookie;
			list = new ArrayList<CookieEntry>();
			if (c.moveToFirst()) {
				do {
					try {
						Logger.log("CookieManagerForSystemWebView_CookieInterface", "creating cookie: "+String.format("%s, %s, %d", c.getString(0), c.getString(1), c.getLong(2)));
						cookie = new CookieEntry(c.getString(0), c.getString(1), c.getLong(2));
					    list.add(cookie);
						}catch(Exception e) {
							Logger.log("CookieManagerForSystemWebView_CookieInterface", "Exception creating cookie: "+e.getMessage());
						}
				} while (c.moveToNext());
			}
			c.close();
		} catch (SQLiteException e) {
			Logger.log("CookieManagerForSystemWebView_CookieInterface", "get cookies query failed: "+e.getLocalizedMessage());
		} finally {
			if (null != db) {
				db.close();
			}
		}
		return list;
	}

	protected boolean applyHostFilter() {
		
		boolean success = false;
		
		// Starting from the empty literal keeps the IN list valid when the list is null or empty.
		// Whitelist mode then deletes every cookie with a non-empty host, and blacklist mode
		// deletes only cookies whose host is empty.
		StringBuffer domainSet = new StringBuffer("''");
		List<String> hosts = CookieManagerUtils.getHostWhitelist(context);
		
		String sql;
		String sqlFormat;
		
		if(null != hosts) {
			// For example, hosts a.com and b.com produce 'a.com', 'b.com'; the first entry
			// replaces the empty literal.
			for(int i = 0; i < hosts.size(); i++) {
				if(0 == i) {
					domainSet = new StringBuffer( DatabaseUtils.sqlEscapeString(String.valueOf(hosts.get(i))) );
				}else{
					domainSet.append( ", "+DatabaseUtils.sqlEscapeString(String.valueOf(hosts.get(i))) );
				}
			}
		}
		
		// Blacklist mode deletes the listed hosts; whitelist mode deletes every host not listed.
		if(CookieManagerUtils.isUseAsBlacklist(context)) {
			sqlFormat = "delete from COOKIES where HOST_KEY in ( %1$s );";
			Logger.log("CookieManagerForSystemWebView_CookieInterface", "using black list");
		}else{
			sqlFormat = "delete from COOKIES where HOST_KEY not in ( %1$s );";
			Logger.log("CookieManagerForSystemWebView_CookieInterface", "using white list");
		}
		
		sql = String.format(sqlFormat, domainSet.toString());
		
		Logger.log("CookieManagerForSystemWebView_CookieInterface", "sql: "+sql);
		
		SQLiteDatabase db = null;
		
		try {
			db = SQLiteDatabase.openDatabase(workingDatabasePath+databaseFileSuffix, null, 0);
			try {
				
				db.execSQL(sql);
				
				String existsCheck = "select NAME from SQLITE_MASTER where TYPE='table' and NAME='COOKIES_TEMP';";
				Cursor c = db.rawQuery(existsCheck, null);
				int tables = c.getCount();
				c.close();
				// An existing snapshot is rebuilt from the filtered table, so later change checks
				// compare against what remains after filtering.
				if(1 == tables) {
					//rebuild the snapshot table from the filtered cookies
					db.execSQL("drop table if exists COOKIES_TEMP;");
					db.execSQL("create table COOKIES_TEMP as select * from COOKIES;");
				}
				
				// True only after both the delete and any snapshot rebuild have succeeded.
				success = true;
			} catch (SQLiteException e) {
				Logger.log("CookieManagerForSystemWebView_CookieInterface", "delete all cookies from "+workingDatabasePath+" failed: "+e.getLocalizedMessage());
			}
		} finally {
			if (null != db ) db.close();
		}
		return success;
	}

}
