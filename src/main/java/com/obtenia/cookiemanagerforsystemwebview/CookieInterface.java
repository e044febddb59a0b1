/*
 * Declares the cookie-store operations that getInstance returns: reading cookies, deleting them,
 * filtering hosts and managing the COOKIES_TEMP snapshot used for change detection.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import java.util.List;

public interface CookieInterface {
	String getDatabaseFilePath();
	List<CookieEntry> getCookies(String domain);
	List<CookieEntry> getAllCookies();
	CookieEntry getCookie(String domain, String name);
	boolean deleteCookies(String domain, String name);
	List<CookieEntry> getChangedCookies();
	boolean hasTempCookieTable();
	boolean applyHostFilter();
	boolean createTempTable();
	boolean dropTempTable();
}
