/*
 * Covers long-press actions on the main list. On a host row, item 0 deletes the host's cookies
 * once licensed, and item 1 toggles the host on the host list and recolours its header. On a
 * cookie row, item 0 deletes that cookie and item 1 opens the details screen, which formats each
 * field. Rows are counted as shown, so after expanded opens the first group, row 1 is sid and row
 * 2 is theme.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The long-press actions on a host and on a cookie, and the cookie details. */
public class ContextMenuTest extends BrowserTestCase {

	/**
	 * Expanding adds the group's cookies as rows; finishLoading idles the looper so getChildAt
	 * sees them.
	 */
	private MainActivity expanded(MainActivity main) {
		main.getExpandableListView().expandGroup(0);
		finishLoading();
		return main;
	}

	@Test
	public void hostDeleteIsLicensedAndDeletesItsCookies() {
		MainActivity main = startMain();
		// Unlicensed, the action only shows license_required, and all three cookies remain.
		pickContextItem(main, 0, 0);
		assertEquals(text(R.string.license_required), dialogMessage());
		assertEquals(3, storedCookies().size());

		CookieManagerUtils.compatibilityState = CompatibilityState.YES;
		pickContextItem(main, 0, 0);
		// Row 0 is a.example.com, so both its cookies go and the reloaded list holds only
		// b.example.org.
		assertEquals(Arrays.asList("b.example.org track"), storedCookies());
		assertEquals(Arrays.asList("b.example.org: track"), shownGroups(main));

		// With the file deleted the same pick fails, and the toast names the host now at row 0.
		COOKIES.delete();
		pickContextItem(main, 0, 0);
		assertEquals(text(R.string.delete_group_failed) + " b.example.org", toast());
	}

	@Test
	public void hostListAddAndRemoveRecolourTheHeader() {
		MainActivity main = startMain();
		// The header view is taken once, and both colour checks read this same view after each
		// toggle.
		TextView header = (TextView) main.getExpandableListView().getChildAt(1).findViewById(R.id.lblListHeader);
		pickContextItem(main, 1, 1);
		assertEquals(Collections.singletonList("b.example.org"), CookieManagerUtils.getHostWhitelist(context));
		assertEquals(context.getColor(R.color.whitelisted_header_text_color), header.getCurrentTextColor());

		// A second pick on the same host removes it, leaving an empty list, not null.
		pickContextItem(main, 1, 1);
		assertEquals(Collections.emptyList(), CookieManagerUtils.getHostWhitelist(context));
		assertEquals(context.getColor(R.color.normal_header_text_color), header.getCurrentTextColor());
	}

	@Test
	public void cookieDeleteRemovesOneAndReloads() {
		MainActivity main = expanded(startMain());
		pickContextItem(main, 1, 0);
		assertEquals(Arrays.asList("a.example.com theme", "b.example.org track"), storedCookies());
		assertEquals(Arrays.asList("a.example.com: theme", "b.example.org: track"), shownGroups(main));

		COOKIES.delete();
		// The group is expanded again so row 1 is a cookie row; the failure toast names that
		// cookie's host.
		pickContextItem(expanded(main), 1, 0);
		assertEquals(text(R.string.delete_one_failed) + " a.example.com", toast());
	}

	private String shown(CookieDetailActivity details, int id) {
		return ((TextView) details.findViewById(id)).getText().toString();
	}

	@Test
	public void cookieDetailsAreLicensedAndShowEveryField() {
		MainActivity main = expanded(startMain());
		pickContextItem(main, 1, 1);
		assertEquals(text(R.string.license_required), dialogMessage());

		CookieManagerUtils.compatibilityState = CompatibilityState.YES;
		pickContextItem(main, 1, 1);
		CookieDetailActivity details = startNext(main, CookieDetailActivity.class);
		// sid was created, accessed and set to expire at DEC_1, so all three date fields show the
		// same time, and its httpOnly flag maps to http_connection_only.
		assertEquals(Arrays.asList("a.example.com", "sid", "/", "s3cret", "2026-12-01 00:00:00", "2026-12-01 00:00:00",
				"2026-12-01 00:00:00", text(R.string.http_connection_only)),
				Arrays.asList(shown(details, R.id.host_name), shown(details, R.id.cookie_name), shown(details, R.id.cookie_path),
						shown(details, R.id.cookie_content), shown(details, R.id.cookie_created),
						shown(details, R.id.cookie_accessed), shown(details, R.id.cookie_expires), shown(details, R.id.http_only)));

		// Row 2 is theme, added with expires 0 and httpOnly false, so it shows no_expiration and
		// any_connection.
		pickContextItem(main, 2, 1);
		details = startNext(main, CookieDetailActivity.class);
		assertEquals(text(R.string.no_expiration), shown(details, R.id.cookie_expires));
		assertEquals(text(R.string.any_connection), shown(details, R.id.http_only));
	}

	@Test
	public void missingCookieDetailsShowToastAndFinish() {
		selectBrowser();
		// No stored cookie has this name, so the screen toasts host/name and finishes rather than
		// showing empty fields.
		CookieDetailActivity details = Robolectric.buildActivity(CookieDetailActivity.class,
				new Intent().putExtra("hostKey", "a.example.com").putExtra("name", "gone")).setup().get();
		assertEquals(text(R.string.cookie_retrieval_failed) + ": a.example.com/gone", toast());
		assertTrue(details.isFinishing());
	}
}
