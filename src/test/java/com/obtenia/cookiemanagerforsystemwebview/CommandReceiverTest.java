/*
 * Runs the delete-cookies broadcast end to end, with the browser chosen, commands enabled and only
 * b.example.org on the host list. A licensed broadcast leaves just that host's cookie, while an
 * unlicensed, disabled or differently named one leaves all three. The last test calls the receiver
 * and the inventory listener by hand. It covers a failed licence query, which posts a notification
 * and keeps UNCHECKED, a found purchase, which sets YES and deletes, and an empty inventory, which
 * shows the licence toast.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;

import com.obtenia.cookiemanagerforsystemwebview.billing.Inventory;
import com.obtenia.cookiemanagerforsystemwebview.billing.Purchase;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotification;

/** The delete command broadcast and its branches. */
public class CommandReceiverTest extends BrowserTestCase {

	static final String ACTION = "com.obtenia.cookiemanagerforsystemwebview.DELETE_COOKIES";

	/**
	 * finishLoading after sending lets the receiver's queued work and toasts finish before the
	 * caller asserts.
	 */
	private void send(String action) {
		context.sendBroadcast(new Intent(action));
		finishLoading();
	}

	private void enableWithList() {
		selectBrowser();
		CookieManagerUtils.setEnabled(context, true);
		// With only b.example.org listed, a delete keeps "b.example.org track" and removes both
		// a.example.com cookies.
		CookieManagerUtils.setHostWhitelist(context, Collections.singletonList("b.example.org"));
	}

	@Test
	public void broadcastChecksTheLicenceFirst() {
		enableWithList();
		// The state starts UNCHECKED, and the expected outcome is a licence toast, state NO, and
		// all three cookies still stored.
		send(ACTION);
		assertEquals(text(R.string.license_required), toast());
		assertEquals(CompatibilityState.NO, CookieManagerUtils.compatibilityState);
		assertEquals(3, storedCookies().size());
	}

	@Test
	public void licensedBroadcastAppliesTheHostList() {
		CookieManagerUtils.compatibilityState = CompatibilityState.YES;
		enableWithList();
		send(ACTION);
		assertEquals(Arrays.asList("b.example.org track"), storedCookies());

		// Pointing the stored path at the browser directory instead of the database makes the next
		// command fail, with the browser's name in the toast.
		CookieManagerUtils.setCookiesDbPath(context, BROWSER_DIR.getPath());
		send(ACTION);
		assertEquals("Example Browser: " + text(R.string.previous_browser_bad), toast());
	}

	@Test
	public void otherActionsAndADisabledCommandDeleteNothing() {
		CookieManagerUtils.compatibilityState = CompatibilityState.YES;
		enableWithList();
		// the manifest lets no other action through; the receiver ignores one too
		new CommandReceiver().onReceive(context, new Intent(ACTION.replace("DELETE", "KEEP")));
		assertNull(toast());
		CookieManagerUtils.setEnabled(context, false);
		send(ACTION);
		assertEquals(text(R.string.intents_disabled), toast());
		assertEquals(3, storedCookies().size());
	}

	@Test
	public void inventoryAnswerDecidesTheCommand() {
		enableWithList();
		CommandReceiver receiver = new CommandReceiver();
		// This call leaves the receiver waiting for an inventory answer, which the listener then
		// receives by hand, an error first.
		receiver.onReceive(context, new Intent(ACTION));
		new CommandInventoryListener(receiver).onQueryInventoryFinished(LicenceTest.ERROR, null);
		NotificationManager notifications = context.getSystemService(NotificationManager.class);
		ShadowNotification shown = shadowOf(shadowOf(notifications).getNotification(1));
		assertEquals(text(R.string.noLicenseCheck), shown.getContentText());
		assertEquals(CompatibilityState.UNCHECKED, CookieManagerUtils.compatibilityState);

		receiver.onReceive(context, new Intent(ACTION));
		// The notification from the failed check is expected to be gone as soon as a new command
		// arrives.
		assertEquals(0, shadowOf(notifications).size());
		new CommandInventoryListener(receiver).onQueryInventoryFinished(LicenceTest.OK,
				new Inventory(new Purchase(LicenceTest.SKU, 0)));
		assertEquals(CompatibilityState.YES, CookieManagerUtils.compatibilityState);
		assertEquals(Arrays.asList("b.example.org track"), storedCookies());

		// Back to UNCHECKED so the next answer decides again; an OK result with an empty inventory
		// must give the licence toast.
		CookieManagerUtils.compatibilityState = CompatibilityState.UNCHECKED;
		receiver.onReceive(context, new Intent(ACTION));
		new CommandInventoryListener(receiver).onQueryInventoryFinished(LicenceTest.OK, new Inventory());
		assertEquals(text(R.string.license_required), toast());
	}
}
