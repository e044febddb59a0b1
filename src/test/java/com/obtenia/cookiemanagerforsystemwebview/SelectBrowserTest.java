/*
 * Tests SelectBrowserActivity and CookieManagerUtils.checkSettings. It covers the neutral-button
 * search, which stores the database path, and the toasts for a missing database and an empty
 * selection. It also covers the jump straight to MainActivity when the stored settings still hold,
 * the system-app checkbox, the grey title bar and the help page. checkSettings returns null for a
 * usable browser and database and the previous_browser_bad text otherwise, and it clears whichever
 * static field failed.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launcher's other paths, and checkSettings, which decides where the start goes. */
public class SelectBrowserTest extends BrowserTestCase {

	/**
	 * setup() runs the activity's creation and resume steps, so the spinner is filled and any
	 * redirect from stored settings has already happened when this returns.
	 */
	private SelectBrowserActivity start() {
		return Robolectric.buildActivity(SelectBrowserActivity.class).setup().get();
	}

	@Test
	public void slowFindStoresTheDatabase() {
		SelectBrowserActivity select = start();
		select.findViewById(R.id.btnOk).performClick();
		// The neutral button starts the slower search, and it must still find COOKIES and fill
		// both the stored path and the static selectedBrowser.
		clickButton(DialogInterface.BUTTON_NEUTRAL);

		assertEquals(COOKIES.getPath(), CookieManagerUtils.getCookiesDbPath(context));
		assertEquals(BROWSER, CookieManagerUtils.selectedBrowser);
		startNext(select, MainActivity.class);
	}

	@Test
	public void missingDatabaseOrSelectionShowsToast() {
		// First case: without the database file, the positive button leads to the missing_database
		// toast, and no activity is started.
		COOKIES.delete();
		SelectBrowserActivity select = start();
		select.findViewById(R.id.btnOk).performClick();
		clickButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(text(R.string.missing_database), toast());
		assertNull(shadowOf(select).getNextStartedActivity());

		// Second case: once the browser package is removed the spinner has nothing to pick, so OK
		// alone gives the missing_selection toast.
		shadowOf(context.getPackageManager()).deletePackage(BROWSER);
		select = start();
		select.findViewById(R.id.btnOk).performClick();
		assertEquals(text(R.string.missing_selection), toast());
	}

	@Test
	public void storedSettingsGoStraightToMain() {
		// With valid stored settings, the launcher finishes itself during start and hands over to
		// MainActivity.
		selectBrowser();
		SelectBrowserActivity select = start();
		assertTrue(select.isFinishing());
		startNext(select, MainActivity.class);
	}

	@Test
	public void systemAppsOnlyWhenIncludedAndGrayTitle() {
		// A package flagged FLAG_SYSTEM is hidden until chkIncludeSystem is ticked, so the spinner
		// count goes from 1 (the browser) to 2.
		PackageInfo system = new PackageInfo();
		system.packageName = "org.example.system";
		system.applicationInfo = new ApplicationInfo();
		system.applicationInfo.packageName = system.packageName;
		system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
		shadowOf(context.getPackageManager()).installPackage(system);
		SelectBrowserActivity select = start();
		Spinner apps = (Spinner) select.findViewById(R.id.spinChooseApp);
		assertEquals(1, apps.getCount());
		select.findViewById(R.id.chkIncludeSystem).performClick();
		assertEquals(2, apps.getCount());

		// The title bar is taken as the parent of android.R.id.title, and its background must be a
		// gray ColorDrawable.
		View titleBar = (View) select.getWindow().findViewById(android.R.id.title).getParent();
		assertEquals(Color.GRAY, ((ColorDrawable) titleBar.getBackground()).getColor());

		select.findViewById(R.id.btnHelp).performClick();
		WebView help = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals("file:///android_asset/help.html", shadowOf(help).getLastLoadedUrl());
	}

	@Test
	public void checkSettingsNeedsTheBrowserAndACookieDatabase() throws IOException {
		selectBrowser();
		// A valid setup returns null and, as a side effect, fills the static cookiesDbPath.
		assertNull(CookieManagerUtils.checkSettings(context));
		assertEquals(COOKIES.getPath(), CookieManagerUtils.cookiesDbPath);

		// A file in the browser's directory that is not a cookie database makes checkSettings
		// return previous_browser_bad and clear cookiesDbPath.
		File notCookies = new File(BROWSER_DIR, "notes.txt");
		try (FileWriter writer = new FileWriter(notCookies)) {
			writer.write("SQLite notes, no cookies\n");
		}
		CookieManagerUtils.setCookiesDbPath(context, notCookies.getPath());
		assertEquals(text(R.string.previous_browser_bad), CookieManagerUtils.checkSettings(context));
		assertNull(CookieManagerUtils.cookiesDbPath);

		// With the package gone, the check fails again and clears selectedBrowser, and a fresh
		// start shows the message prefixed with the browser's label.
		shadowOf(context.getPackageManager()).deletePackage(BROWSER);
		assertEquals(text(R.string.previous_browser_bad), CookieManagerUtils.checkSettings(context));
		assertNull(CookieManagerUtils.selectedBrowser);
		start();
		assertEquals("Example Browser: " + text(R.string.previous_browser_bad), dialogMessage());
	}
}
