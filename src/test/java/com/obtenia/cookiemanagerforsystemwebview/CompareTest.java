/*
 * Checks the compare feature: start saves a snapshot of the cookie table, check lists cookies
 * added or touched since then, and end drops the snapshot. The three menu items switch between
 * enabled and disabled to match. touch changes the database directly, as the browser would on a
 * cookie access.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

import org.junit.Test;

/** A snapshot of the cookies, and the cookies new or changed since it. */
public class CompareTest extends BrowserTestCase {

	/**
	 * Adding 1 to last_access_utc is enough to count as changed: sid moves from DEC_1 to DEC_1 +
	 * 1.
	 */
	private static void touch(String host, String name) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(COOKIES.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("update cookies set last_access_utc = last_access_utc + 1 where host_key = ? and name = ?",
				new Object[] { host, name });
		db.close();
	}

	private static void assertCompareItems(MainActivity main, boolean snapshot) {
		// Start is enabled only without a snapshot, while check and end are enabled only with one.
		assertEquals(!snapshot, menuItem(main, R.id.start_compare).isEnabled());
		assertEquals(snapshot, menuItem(main, R.id.check_compare).isEnabled());
		assertEquals(snapshot, menuItem(main, R.id.end_compare).isEnabled());
	}

	@Test
	public void checkListsCookiesNewOrChangedSinceStart() {
		MainActivity main = startMain();
		assertCompareItems(main, false);
		clickMenu(main, R.id.start_compare);
		assertCompareItems(main, true);

		touch("a.example.com", "sid");
		addCookie("c.example.net", "new", "1", 0, false);
		clickMenu(main, R.id.check_compare);
		CompareActivity compare = startNext(main, CompareActivity.class);
		// theme and track are unchanged and absent; sid is listed for its new access time, and the
		// new cookie because it did not exist at start.
		assertEquals(Arrays.asList("a.example.com: sid", "c.example.net: new"), shownGroups(compare));

		clickMenu(main, R.id.end_compare);
		assertCompareItems(main, false);
		assertFalse(CookieManagerUtils.hasTempCookieTable(context));
	}

	@Test
	public void captureFailureShowsToast() {
		MainActivity main = startMain();
		// With the database file gone, start cannot capture a snapshot and toasts captureFailed.
		COOKIES.delete();
		clickMenu(main, R.id.start_compare);
		assertEquals(text(R.string.captureFailed), toast());
	}

	@Test
	public void changedCookiesNeedASnapshot() {
		selectBrowser();
		// Without a snapshot the result is null rather than empty, and right after one is taken it
		// holds zero cookies.
		assertNull(CookieManagerUtils.getChangedCookies(context));
		assertTrue(CookieManagerUtils.createTempTable(context));
		assertEquals(0, CookieManagerUtils.getChangedCookies(context).size());
	}
}
