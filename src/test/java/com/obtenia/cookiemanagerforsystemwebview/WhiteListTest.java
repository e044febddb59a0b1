/*
 * Walks the host list screen opened from MainActivity's manage_whitelist item. A long click on one
 * of two stored hosts removes it from storage. The screen's own menu switches the list to a black
 * list, retitling this screen and the main menu item, and then clears it. The close button
 * finishes the screen.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.widget.ListView;

import com.android.internal.view.menu.MenuBuilder;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The host list screen. */
public class WhiteListTest extends BrowserTestCase {

	@Test
	public void listShowsHostsAndIsEditedThere() {
		selectBrowser();
		CookieManagerUtils.setHostWhitelist(context, Arrays.asList("a.example.com", "b.example.org"));
		MainActivity main = startMain();
		assertEquals("Manage white list", menuItem(main, R.id.manage_whitelist).getTitle().toString());
		clickMenu(main, R.id.manage_whitelist);
		WhiteListActivity list = startNext(main, WhiteListActivity.class);
		assertEquals("White list", list.getTitle().toString());
		ListView hosts = list.getListView();
		assertEquals(2, hosts.getCount());

		String first = (String) hosts.getItemAtPosition(0);
		// The long-click listener is called directly for position 0. Afterwards the single
		// remaining host must sit at position 0, and the first host must be gone from storage.
		hosts.getOnItemLongClickListener().onItemLongClick(hosts, hosts.getChildAt(0), 0, 0);
		List<String> left = CookieManagerUtils.getHostWhitelist(context);
		assertEquals(1, left.size());
		assertEquals(left.get(0), hosts.getItemAtPosition(0));
		assertTrue(!left.contains(first));

		// this screen's menu, as its window makes it
		Menu menu = new MenuBuilder(list);
		list.onCreateOptionsMenu(menu);
		list.onPrepareOptionsMenu(menu);
		list.onOptionsItemSelected(menu.findItem(R.id.action_list_use));
		assertTrue(CookieManagerUtils.isUseAsBlacklist(context));
		assertTrue(menu.findItem(R.id.action_list_use).isChecked());
		assertEquals("Black list", list.getTitle().toString());
		// The main menu is rebuilt only after invalidateOptionsMenu, so its item title is read
		// again once loading is finished.
		main.invalidateOptionsMenu();
		finishLoading();
		assertEquals("Manage black list", menuItem(main, R.id.manage_whitelist).getTitle().toString());

		// Clearing makes getHostWhitelist return null rather than an empty list, and once loading
		// finishes the ListView has no children left.
		list.onOptionsItemSelected(menu.findItem(R.id.action_clear_list));
		assertNull(CookieManagerUtils.getHostWhitelist(context));
		finishLoading();
		assertEquals(0, hosts.getChildCount());

		list.findViewById(R.id.closeButton2).performClick();
		assertTrue(list.isFinishing());
	}
}
