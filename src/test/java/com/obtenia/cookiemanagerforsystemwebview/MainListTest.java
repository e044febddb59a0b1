/*
 * Tests MainActivity's expandable list of hosts. The first test checks the header colour of a host
 * on the stored host list. The second checks the dialog and the missing adapter when the cookie
 * database file is gone. The third checks how onListLoaded groups a list of CookieEntry objects,
 * including a null list.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;

/** The main list, its list colour, its failure, and onListLoaded's grouping. */
public class MainListTest extends BrowserTestCase {

	/**
	 * Reads the text colour of the lblListHeader view inside the list child at this position, so
	 * it works only once the rows are laid out as children of the ExpandableListView.
	 */
	private int headerColour(MainActivity main, int position) {
		TextView header = (TextView) main.getExpandableListView().getChildAt(position).findViewById(R.id.lblListHeader);
		return header.getCurrentTextColor();
	}

	@Test
	public void hostsOnTheListGetTheListColour() {
		selectBrowser();
		// Storing b.example.org before main starts makes the second header, at index 1, take the
		// whitelisted colour, while a.example.com at index 0 keeps the normal colour.
		CookieManagerUtils.addToWhitelist(context, "b.example.org");
		MainActivity main = startMain();
		assertEquals(context.getColor(R.color.normal_header_text_color), headerColour(main, 0));
		assertEquals(context.getColor(R.color.whitelisted_header_text_color), headerColour(main, 1));
	}

	@Test
	public void failedLoadShowsNotCompleted() {
		// With the database file deleted, loading the list fails, so MainActivity must show the
		// notCompleted message and never set an adapter.
		COOKIES.delete();
		MainActivity main = startMain();
		assertEquals(text(R.string.notCompleted), dialogMessage());
		assertNull(main.getExpandableListAdapter());
	}

	@Test
	public void onlyNeighbouringCookiesOfAHostShareAGroup() {
		MainActivity main = startMain();
		// a.example.com appears again after b.example.org, and the assertion expects three groups,
		// not two.
		main.onListLoaded(Arrays.asList(new CookieEntry("a.example.com", "x", 1), new CookieEntry("a.example.com", "y", 1),
				new CookieEntry("b.example.org", "z", 1), new CookieEntry("a.example.com", "w", 1)));
		assertEquals(Arrays.asList("a.example.com: w", "b.example.org: z", "a.example.com: w"), shownGroups(main));
		// A null list must leave the activity with no adapter rather than an empty one.
		main.onListLoaded(null);
		assertNull(main.getExpandableListAdapter());
	}
}
