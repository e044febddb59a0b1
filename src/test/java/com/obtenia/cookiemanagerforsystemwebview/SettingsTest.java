/*
 * Tests MainActivity's options menu: the delete command switch, choosing another browser, sending
 * the log, help and about. The enable and choose_browser items answer with the license_required
 * dialog until the static CookieManagerUtils.compatibilityState is set to YES. The tests assign
 * that field directly to reach the allowed path.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The delete command switch, another browser, the log, help and about. */
public class SettingsTest extends BrowserTestCase {

	@Test
	public void enableFlipsCheckmarkAndStoredFlag() {
		MainActivity main = startMain();
		clickMenu(main, R.id.menu_enable);
		assertEquals(text(R.string.license_required), dialogMessage());
		assertFalse(CookieManagerUtils.isEnabled(context));

		// Once the state is YES the same item goes through, and each click flips the stored flag
		// and the checkmark together.
		CookieManagerUtils.compatibilityState = CompatibilityState.YES;
		clickMenu(main, R.id.menu_enable);
		assertTrue(CookieManagerUtils.isEnabled(context));
		assertTrue(menuItem(main, R.id.menu_enable).isChecked());
		clickMenu(main, R.id.menu_enable);
		assertFalse(CookieManagerUtils.isEnabled(context));
		assertFalse(menuItem(main, R.id.menu_enable).isChecked());
	}

	@Test
	public void chooseAnotherBrowserClearsTheSelection() {
		MainActivity main = startMain();
		clickMenu(main, R.id.choose_browser);
		assertEquals(text(R.string.license_required), dialogMessage());

		CookieManagerUtils.compatibilityState = CompatibilityState.YES;
		// Choosing another browser shows the impact_on_whitelist toast and clears the stored path
		// and selection. It then finishes main and starts SelectBrowserActivity.
		clickMenu(main, R.id.choose_browser);
		assertEquals(text(R.string.impact_on_whitelist), toast());
		assertNull(CookieManagerUtils.getCookiesDbPath(context));
		assertNull(CookieManagerUtils.selectedBrowser);
		assertTrue(main.isFinishing());
		assertEquals(SelectBrowserActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sendLogOffersTheReport() {
		MainActivity main = startMain();
		clickMenu(main, R.id.send_log);
		// The log leaves as an ACTION_CHOOSER wrapping an ACTION_SEND. Its text has two
		// newline-ended lines: the access method (2) and the database path.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Cookie access method: 2\nCookie database: " + COOKIES.getPath() + "\n",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void helpPageAndAboutDialog() {
		MainActivity main = startMain();
		// Help loads help_url into a WebView shown in a dialog. About shows the app name as title
		// and a version line as message.
		clickMenu(main, R.id.menu_help);
		WebView help = (WebView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals(text(R.string.help_url), shadowOf(help).getLastLoadedUrl());

		clickMenu(main, R.id.menu_about);
		assertEquals("Cookie Manager", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals("Version 1.0 (1)", dialogMessage());
	}
}
