package com.obtenia.cookiemanagerforsystemwebview;

/**
 * An open database connection, closed by CookieManagerUtils.closeDatabase.
 */
interface DatabaseConnection {
	void close();
}
