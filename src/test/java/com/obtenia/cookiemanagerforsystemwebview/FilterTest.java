/*
 * Exercises the host filter. The filter dialog opens FilterActivity on matching hosts and saves
 * the text to the recent filters, and the recent filters dialog reopens a saved one. Clearing
 * empties the saved filters and disables both items. The saved list keeps the ten newest distinct
 * entries.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Filtering by host, and the recent filters it remembers. */
public class FilterTest extends BrowserTestCase {

	/**
	 * The dialog's view is the EditText; OK then starts FilterActivity, which startNext checks and
	 * loads.
	 */
	private FilterActivity filter(MainActivity main, String text) {
		clickMenu(main, R.id.action_filter);
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(text);
		clickButton(DialogInterface.BUTTON_POSITIVE);
		return startNext(main, FilterActivity.class);
	}

	@Test
	public void filterListsMatchingHostsAndIsRemembered() {
		MainActivity main = startMain();
		// "example.org" matches b.example.org only, so one group with track is shown and the text
		// is saved.
		assertEquals(Arrays.asList("b.example.org: track"), shownGroups(filter(main, "example.org")));
		assertEquals(Arrays.asList("example.org"), CookieManagerUtils.getRecentFilters(context));

		// an empty text lists every cookie and is not remembered
		assertEquals(2, shownGroups(filter(main, "  ")).size());
		assertEquals(Arrays.asList("example.org"), CookieManagerUtils.getRecentFilters(context));
	}

	@Test
	public void recentFilterOpensTheFilterView() {
		selectBrowser();
		CookieManagerUtils.setRecentFilters(context, Arrays.asList("example.com", "example.org"));
		MainActivity main = startMain();
		clickMenu(main, R.id.action_recent_filters);
		// OK before a pick does nothing
		clickButton(DialogInterface.BUTTON_POSITIVE);
		// OK before any item is picked must start no activity.
		assertNull(shadowOf(main).getNextStartedActivity());

		clickMenu(main, R.id.action_recent_filters);
		// Item 1 is "example.org", the second entry stored above, so the filter view shows
		// b.example.org.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		clickButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("b.example.org: track"), shownGroups(startNext(main, FilterActivity.class)));
	}

	@Test
	public void clearingRecentFiltersEmptiesThem() {
		MainActivity main = startMain();
		// the item is disabled then; its handler still answers
		assertFalse(menuItem(main, R.id.action_recent_filters).isEnabled());
		// The handler is called directly because the disabled item cannot be clicked; with no
		// saved filters it toasts no_recent_filters.
		main.onOptionsItemSelected(menuItem(main, R.id.action_recent_filters));
		assertEquals(text(R.string.no_recent_filters), toast());

		MainActivity.addRecentFilter(main, "example.com");
		finishLoading();
		clickMenu(main, R.id.action_clear_recent_filters);
		// Clearing leaves null stored, not an empty list, and both recent-filter items become
		// disabled.
		assertNull(CookieManagerUtils.getRecentFilters(context));
		assertFalse(menuItem(main, R.id.action_clear_recent_filters).isEnabled());
		assertFalse(menuItem(main, R.id.action_recent_filters).isEnabled());
	}

	@Test
	public void recentFiltersKeepTheNewestTenWithoutRepeats() {
		MainActivity main = startMain();
		// Adding f0 through f10 is eleven entries, so f0 drops out; adding f5 again neither
		// duplicates nor moves it.
		for (int i = 0; i <= 10; i++) {
			MainActivity.addRecentFilter(main, "f" + i);
		}
		MainActivity.addRecentFilter(main, "f5");
		assertEquals(Arrays.asList("f1", "f2", "f3", "f4", "f5", "f6", "f7", "f8", "f9", "f10"),
				CookieManagerUtils.getRecentFilters(context));
	}
}
