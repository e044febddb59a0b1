/*
 * Tests deleting every cookie the host list does not protect, both from the menu, behind the
 * licence and a confirm dialog, and directly through CookieManagerUtils with the list used as a
 * whitelist or a blacklist. It also checks the snapshot table: a delete creates none when there
 * was none, and brings an existing one in line with what remains.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** Deleting the cookies that the host list does not keep, and the rules of that delete. */
public class DeleteTest extends BrowserTestCase {

	@Test
	public void deleteKeepsOnlyWhiteListedHosts() {
		MainActivity main = startMain();
		clickMenu(main, R.id.delete_cookies);
		assertEquals(text(R.string.license_required), dialogMessage());

		CookieManagerUtils.compatibilityState = CompatibilityState.YES;
		// With a.example.com listed, confirming leaves its sid and theme and removes track.
		CookieManagerUtils.addToWhitelist(context, "a.example.com");
		clickMenu(main, R.id.delete_cookies);
		assertEquals(text(R.string.cannot_undo) + " " + text(R.string.are_you_sure), dialogMessage());
		clickButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("a.example.com sid", "a.example.com theme"), storedCookies());
		assertEquals(Arrays.asList("a.example.com: sid, theme"), shownGroups(main));

		// With the database file gone, the confirmed delete fails with delete_all_failed.
		COOKIES.delete();
		clickMenu(main, R.id.delete_cookies);
		clickButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(text(R.string.delete_all_failed), toast());
	}

	@Test
	public void blackListDeletesOnlyListedHosts() {
		selectBrowser();
		// As a blacklist, the listed host is the one deleted, so only b.example.org's track
		// survives.
		CookieManagerUtils.setUseAsBlacklist(context, true);
		CookieManagerUtils.setHostWhitelist(context, Collections.singletonList("a.example.com"));
		assertTrue(CookieManagerUtils.deleteAllCookies(context));
		assertEquals(Arrays.asList("b.example.org track"), storedCookies());
		// no snapshot is made by the delete
		assertFalse(CookieManagerUtils.hasTempCookieTable(context));
	}

	@Test
	public void anExistingSnapshotIsRefreshedByTheDelete() {
		selectBrowser();
		assertTrue(CookieManagerUtils.createTempTable(context));
		CookieManagerUtils.setHostWhitelist(context, Collections.singletonList("b.example.org"));
		assertTrue(CookieManagerUtils.deleteAllCookies(context));
		assertEquals(Arrays.asList("b.example.org track"), storedCookies());
		assertTrue(CookieManagerUtils.hasTempCookieTable(context));
		// cookies_temp holds one row after the delete, matching the single cookie left rather than
		// the three it held at capture.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(COOKIES.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "cookies_temp"));
		db.close();
	}
}
