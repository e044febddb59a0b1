/*
 * Holds one cookie's fields as read from storage, keyed by host and name, with plain getters and
 * setters for the rest. The constructors enforce that key: both parts are trimmed and must be
 * non-null and non-empty. The three-argument form also needs a positive last-access time. Every
 * other field starts at -1 or null to mean not set.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import com.obtenia.util.DebugLog;

final class CookieEntry {
	private String hostKey = null;
	private String name = null;
	/**
	 * Stays -1 under the two-argument constructor; the three-argument one accepts only values
	 * above zero, so -1 still tells the two cases apart.
	 */
	private long lastAccessUtc = -1;
	private String lastAccessDate = null;
	private long expiresUtc = -1;
	private String creationDate = null;
	private String value = null;
	private String path = null;
	private long creationUtc = -1;
	private String expiresDate = null;
	private int secure = -1;
	private int httpOnly = -1;
	private int hasExpires = -1;
	private int persistent = -1;
	private int priority = -1;
	private int unusedFlags = -1;

	CookieEntry(String hostKey, String name) {
		if (hostKey == null) {
			DebugLog.log("CookieManagerForSystemWebView_Cookie", "null hostKey passed");
		    throw new IllegalArgumentException("hostKey must not be null");
		}
		// Trimming happens before the empty check, so a host key made only of spaces is rejected,
		// and " host " is stored as "host"; the name below follows the same rule.
		String key = hostKey.trim();
		if ("".equals(key)) {
			DebugLog.log("CookieManagerForSystemWebView_Cookie", "empty hostKey passed");
		    throw new IllegalArgumentException("hostKey must not be empty");
		}
        this.hostKey = key;

        if (name == null)
            throw new IllegalArgumentException("name must not be null");
        String n = name.trim();
        if ("".equals(n))
            throw new IllegalArgumentException("name must not be empty");
        this.name = n;
	}
	
	CookieEntry(String hostKey, String name, long lastAccessUtc) {
		// The host and name checks run first, so a bad key throws before the timestamp is looked
		// at; 0 and negative times are refused.
		this(hostKey, name);
        if (lastAccessUtc <= 0)
            throw new IllegalArgumentException("lastAccessUtc must be positive");
		this.lastAccessUtc = lastAccessUtc;
	}

	final String getHostKey() {
		return hostKey;
	}

	final void setSecure(int secure) {
		this.secure = secure;
	}
	
	final void setValue(String value) {
		this.value = value;
	}

	final String getName() {
		return name;
	}

	final void setHttpOnly(int httpOnly) {
		this.httpOnly = httpOnly;
	}

	final void setPath(String path) {
		this.path = path;
	}

	final long getLastAccessUtc() {
		return lastAccessUtc;
	}

	final void setHasExpires(int hasExpires) {
		this.hasExpires = hasExpires;
	}

	final void setLastAccessDate(String lastAccessDate) {
		this.lastAccessDate = lastAccessDate;
	}

	final long getExpiresUtc() {
		return expiresUtc;
	}

	final void setPersistent(int persistent) {
		this.persistent = persistent;
	}

	final void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	final String getValue() {
		return value;
	}

	final void setPriority(int priority) {
		this.priority = priority;
	}

	final void setExpiresDate(String expiresDate) {
		this.expiresDate = expiresDate;
	}

	final String getPath() {
		return path;
	}

	final long getCreationUtc() {
		return creationUtc;
	}

	final int getHttpOnly() {
		return httpOnly;
	}

	final int getHasExpires() {
		return hasExpires;
	}

	final String getLastAccessDate() {
		return lastAccessDate;
	}

	final String getCreationDate() {
		return creationDate;
	}

	final String getExpiresDate() {
		return expiresDate;
	}

}
