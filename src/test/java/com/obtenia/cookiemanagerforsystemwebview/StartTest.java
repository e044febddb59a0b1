package com.obtenia.cookiemanagerforsystemwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.Spinner;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start: the launcher lists the installed browser, finds its cookie database with the
 * normal method, and the main list shows that database's hosts and cookies.
 */
public class StartTest extends BrowserTestCase {

	@Test
	public void chooseBrowserThenListItsCookies() {
		SelectBrowserActivity select = Robolectric.buildActivity(SelectBrowserActivity.class).setup().get();
		assertEquals(text(R.string.previous_browser_bad), dialogMessage());
		Spinner apps = (Spinner) select.findViewById(R.id.spinChooseApp);
		// this app itself is left out
		assertEquals(1, apps.getCount());
		assertEquals("Example Browser (org.example.browser)", apps.getSelectedItem());

		select.findViewById(R.id.btnOk).performClick();
		clickButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(select.isFinishing());
		assertEquals(COOKIES.getPath(), CookieManagerUtils.getCookiesDbPath(context));

		MainActivity main = startNext(select, MainActivity.class);
		System.out.println(main.getTitle() + " lists " + shownGroups(main));
		assertEquals("Cookie Manager-Example Browser", main.getTitle().toString());
		assertEquals(Arrays.asList("a.example.com: sid, theme", "b.example.org: track"), shownGroups(main));
	}
}
