package com.obtenia.cookiemanagerforsystemwebview;

import android.content.Context;

import com.obtenia.util.Logger;
import com.obtenia.util.Shell;

import java.io.File;
import java.util.List;

/**
 * Mode 2: each operation works on a copy of the browser's cookie database under this app's files
 * directory. The copy is made through the root shell first, and an operation that writes stops the
 * browser and copies the working file back over the browser's.
 */
final class WebviewNougatCookieManager extends CookieDatabase implements CookieInterface {

	WebviewNougatCookieManager(Context context) {
		super(context, 2);
	}

	//copy the browser's database to the working path, owned by this app
	private boolean copyIn() {
		String working = workingDatabasePath + databaseFileSuffix;
		new File(workingDatabasePath).mkdirs();
		return copy(getDatabaseFilePath(), working, ourUserId);
	}

	//stop the browser and copy the working database back, owned by the browser
	private boolean copyOut() {
		if (!CookieManagerUtils.forceStopBrowser()) {
			Logger.log("CookieManagerForSystemWebView_CookieInterface", "force stop of " + CookieManagerUtils.selectedBrowser + " failed");
		}
		return copy(workingDatabasePath + databaseFileSuffix, getDatabaseFilePath(), browserUserId);
	}

	private boolean copy(String from, String to, int userId) {
		String command = "cp " + CookieManagerUtils.shellQuote(from) + " " + CookieManagerUtils.shellQuote(to)
				+ " && chown " + userId + ":" + userId + " " + CookieManagerUtils.shellQuote(to);
		boolean success = 0 == Shell.run(command, 0L, null);
		if (!success) {
			Logger.log("CookieManagerForSystemWebView_CookieInterface", "copy from " + from + " to " + to + " failed");
		}
		return success;
	}

	@Override
	public List<CookieEntry> getCookies(String domain) {
		return copyIn() ? super.getCookies(domain) : null;
	}

	@Override
	public List<CookieEntry> getAllCookies() {
		return copyIn() ? super.getAllCookies() : null;
	}

	@Override
	public CookieEntry getCookie(String domain, String name) {
		return copyIn() ? super.getCookie(domain, name) : null;
	}

	@Override
	public List<CookieEntry> getChangedCookies() {
		return copyIn() ? super.getChangedCookies() : null;
	}

	@Override
	public boolean hasTempCookieTable() {
		return copyIn() && super.hasTempCookieTable();
	}

	@Override
	public boolean deleteCookies(String domain, String name) {
		return copyIn() && super.deleteCookies(domain, name) && copyOut();
	}

	@Override
	public boolean applyHostFilter() {
		return copyIn() && super.applyHostFilter() && copyOut();
	}

	@Override
	public boolean createTempTable() {
		return copyIn() && super.createTempTable() && copyOut();
	}

	@Override
	public boolean dropTempTable() {
		return copyIn() && super.dropTempTable() && copyOut();
	}
}
