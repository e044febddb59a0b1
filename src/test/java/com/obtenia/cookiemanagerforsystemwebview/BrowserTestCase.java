/*
 * Gives each Robolectric test a fake installed browser package and a real SQLite cookie database
 * at the path a device would use, seeded with three cookies on two hosts. It also clears the app's
 * static browser choice, licence state and cached database instance, and after each test it
 * deletes the browser directory. Subclasses use the helpers to store the browser choice, start
 * activities, and drive menus, dialogs and context menus. They then read back what the database
 * holds and what the lists show. Background work waits on a paused executor, so each action that
 * starts a load is followed by finishLoading.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ExpandableListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * An installed browser whose cookie database lies where a device keeps it, with two hosts, and the
 * app's static state reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BrowserTestCase {

	static final String BROWSER = "org.example.browser";
	static final File BROWSER_DIR = new File("/data/data/" + BROWSER);
	/**
	 * Tests open this file with SQLiteDatabase themselves, outside the app, both to seed cookies
	 * and to check what a delete left behind.
	 */
	static final File COOKIES = new File(BROWSER_DIR, "app_webview/Cookies");
	// 2026-12-01 00:00:00 UTC in microseconds since 1601
	static final long DEC_1 = (1796083200L + 11644473600L) * 1000000L;

	Application context;
	/**
	 * Holds every AsyncTask the app starts until runAll, so a test decides when a load or delete
	 * actually happens and asserts only after it.
	 */
	private PausedExecutorService executor = new PausedExecutorService();

	@Before
	public void setUpBrowser() {
		context = RuntimeEnvironment.getApplication();
		// Static fields outlive a single test, so without this reset a test would start with the
		// previous one's browser, path or licence state.
		CookieManagerUtils.compatibilityState = CompatibilityState.UNCHECKED;
		CookieManagerUtils.selectedBrowserName = null;
		CookieManagerUtils.selectedBrowser = null;
		CookieManagerUtils.cookiesDbPath = null;
		// The field is private and is cleared through reflection; leaving it set could hand this
		// test a database object created for an earlier one.
		ReflectionHelpers.setStaticField(CookieDatabase.class, "instance", null);
		ShadowPausedAsyncTask.overrideExecutor(executor);

		// Registering the package with the shadow PackageManager makes lookups of BROWSER succeed
		// inside the test, with the label that toasts and the select settings use.
		PackageInfo browser = new PackageInfo();
		browser.packageName = BROWSER;
		browser.applicationInfo = new ApplicationInfo();
		browser.applicationInfo.packageName = BROWSER;
		browser.applicationInfo.nonLocalizedLabel = "Example Browser";
		shadowOf(context.getPackageManager()).installPackage(browser);

		// The directories are created first because SQLite cannot create a database file in a
		// directory that does not exist.
		COOKIES.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(COOKIES, null);
		// The table is created without IF NOT EXISTS, so it depends on removeBrowser having
		// deleted the file; the UNIQUE key lets addCookie replace a row instead of duplicating it.
		db.execSQL("CREATE TABLE cookies (creation_utc INTEGER NOT NULL, host_key TEXT NOT NULL,"
				+ " name TEXT NOT NULL, value TEXT NOT NULL, path TEXT NOT NULL, expires_utc INTEGER NOT NULL,"
				+ " is_secure INTEGER NOT NULL, is_httponly INTEGER NOT NULL, last_access_utc INTEGER NOT NULL,"
				+ " has_expires INTEGER NOT NULL, is_persistent INTEGER NOT NULL, priority INTEGER NOT NULL,"
				+ " UNIQUE (host_key, name, path))");
		db.close();
		// Tests rely on this exact set: sid is httpOnly with an expiry, theme has none, track is
		// on the second host, and a count of 3 means nothing was deleted.
		addCookie("a.example.com", "sid", "s3cret", DEC_1, true);
		addCookie("a.example.com", "theme", "dark", 0, false);
		addCookie("b.example.org", "track", "1", DEC_1, false);
	}

	@After
	public void removeBrowser() {
		// Removing the whole directory, not just the rows, lets the next setUp create a fresh
		// table rather than fail on an existing one.
		delete(BROWSER_DIR);
	}

	/**
	 * Depth-first, because File.delete removes only empty directories; listFiles returns null for
	 * a plain file or a missing path, which ends the recursion.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	//a cookie created and last used at DEC_1, expiring at expires (0: none)
	static void addCookie(String host, String name, String value, long expires, boolean httpOnly) {
		ContentValues row = new ContentValues();
		row.put("creation_utc", DEC_1);
		row.put("host_key", host);
		row.put("name", name);
		row.put("value", value);
		row.put("path", "/");
		row.put("expires_utc", expires);
		row.put("is_secure", 0);
		row.put("is_httponly", httpOnly ? 1 : 0);
		row.put("last_access_utc", DEC_1);
		// Derived from expires, so passing 0 yields has_expires 0: theme is stored as a cookie
		// with no expiry, which the details screen shows as no_expiration.
		row.put("has_expires", expires == 0 ? 0 : 1);
		row.put("is_persistent", 1);
		row.put("priority", 1);
		SQLiteDatabase db = SQLiteDatabase.openDatabase(COOKIES.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// With the UNIQUE key, adding the same host, name and path again overwrites the earlier
		// row.
		db.insertWithOnConflict("cookies", null, row, SQLiteDatabase.CONFLICT_REPLACE);
		db.close();
	}

	//"host name" of each cookie in the browser's database
	static List<String> storedCookies() {
		List<String> cookies = new ArrayList<String>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(COOKIES.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Ordering by host and then name makes the result compare equal to the fixed Arrays.asList
		// expectations whatever order the rows were inserted in.
		Cursor c = db.rawQuery("select host_key, name from cookies order by host_key, name", null);
		while (c.moveToNext()) {
			cookies.add(c.getString(0) + " " + c.getString(1));
		}
		c.close();
		db.close();
		return cookies;
	}

	//the stored settings of a chosen browser, as the select screen leaves them
	void selectBrowser() {
		// Stores the same three settings the select screen leaves, so tests that skip MainActivity
		// can call CookieManagerUtils directly.
		CookieManagerUtils.setSelectedBrowserName(context, "Example Browser");
		CookieManagerUtils.setSelectedBrowser(context, BROWSER);
		CookieManagerUtils.setCookiesDbPath(context, COOKIES.getPath());
	}

	//let posted clicks run and started cookie loads end and deliver their results
	void finishLoading() {
		// The first idle lets posted clicks queue their tasks, runAll runs them, and the second
		// idle delivers their posted results such as list updates and toasts.
		shadowOf(Looper.getMainLooper()).idle();
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	//the main list of the chosen browser, loaded
	MainActivity startMain() {
		selectBrowser();
		// setup() takes the activity through create, start and resume; finishLoading then lets its
		// first cookie load end.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		finishLoading();
		return main;
	}

	//an activity started through an intent the app sent, loaded
	<T extends Activity> T startNext(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Checking the target class before building the activity makes a jump to the wrong screen
		// fail here, not in a later assertion.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		finishLoading();
		return activity;
	}

	void clickMenu(Activity activity, int id) {
		shadowOf(activity).getOptionsMenu().performIdentifierAction(id, 0);
		finishLoading();
	}

	static MenuItem menuItem(Activity activity, int id) {
		return shadowOf(activity).getOptionsMenu().findItem(id);
	}

	//long press the list row at position and pick the context menu item at index
	void pickContextItem(CookieListActivity activity, int position, int index) {
		// getChildAt counts the rows on screen, so the position depends on expansion: with group 0
		// expanded, row 0 is a.example.com, row 1 its sid cookie, row 2 theme.
		activity.openContextMenu(activity.getExpandableListView().getChildAt(position));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(index);
		finishLoading();
	}

	void clickButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		finishLoading();
	}

	static String dialogMessage() {
		// Reads only the most recent dialog, so a check must come before anything else opens one.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	String text(int id) {
		return context.getString(id);
	}

	//"host: name, name" for each group a cookie list shows
	static List<String> shownGroups(CookieListActivity activity) {
		List<String> groups = new ArrayList<String>();
		ExpandableListAdapter adapter = activity.getExpandableListAdapter();
		// The null check turns a list that has not loaded yet into an empty result; one group
		// holding sid and theme gives "a.example.com: sid, theme".
		for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
			StringBuilder group = new StringBuilder(adapter.getGroup(g) + ":");
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				group.append(c == 0 ? " " : ", ").append(adapter.getChild(g, c));
			}
			groups.add(group.toString());
		}
		return groups;
	}
}
