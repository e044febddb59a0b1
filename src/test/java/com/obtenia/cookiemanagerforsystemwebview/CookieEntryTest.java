/*
 * Checks CookieEntry's constructor. A null or whitespace-only host or name, or a last access time
 * that is not positive, throws IllegalArgumentException naming the field. An accepted host and
 * name are trimmed.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CookieEntry's checks, which decide which database rows the lists show. */
@RunWith(RobolectricTestRunner.class)
public class CookieEntryTest {

	private static void assertRejected(String host, String name, long lastAccess, String message) {
		try {
			new CookieEntry(host, name, lastAccess);
			// Reached only if construction succeeds; the catch compares the exact message, so
			// rewording it breaks these checks.
			fail("accepted " + host + "/" + name + "/" + lastAccess);
		} catch (IllegalArgumentException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void blankKeysAndNonPositiveTimesAreRejected() {
		assertRejected(null, "n", 1, "hostKey must not be null");
		// Name is also null here, but the host check runs first, so the blank host is what gets
		// reported.
		assertRejected(" ", null, 1, "hostKey must not be empty");
		assertRejected("h", null, 1, "name must not be null");
		assertRejected("h", "\t", 1, "name must not be empty");
		assertRejected("h", "n", 0, "lastAccessUtc must be positive");

		CookieEntry entry = new CookieEntry(" example.com ", " sid ", 5);
		assertEquals("example.com", entry.getHostKey());
		assertEquals("sid", entry.getName());
	}
}
