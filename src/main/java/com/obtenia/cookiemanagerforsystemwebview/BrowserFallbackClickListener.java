/*
 * Handles a browser chosen in the fallback dialog. It searches for that package's cookie database.
 * If one is found, it records the browser name, package and database path and opens the main
 * screen; otherwise it shows a toast and leaves the selection screen in place.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.widget.Toast;

import java.io.File;

final class BrowserFallbackClickListener implements OnClickListener
{
    // _members_

    private SelectBrowserActivity activity;
    private final String browserPackage, browserName;

    // _constructors_

    BrowserFallbackClickListener(SelectBrowserActivity activity, String packageID, String browserName)
    {
        this.activity = activity;
        browserPackage = packageID;
        this.browserName = browserName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
		File databasePath = CookieManagerUtils.searchCookieDatabase(browserPackage);

        if (null != databasePath) {
        	// Found it!
    		CookieManagerUtils.selectedBrowserName = browserName;
    		CookieManagerUtils.setSelectedBrowserName(activity, browserName);
    		CookieManagerUtils.selectedBrowser = browserPackage;
    		CookieManagerUtils.setSelectedBrowser(activity, browserPackage);
    		CookieManagerUtils.cookiesDbPath = databasePath.getAbsolutePath();
    		CookieManagerUtils.setCookiesDbPath(activity, databasePath.getAbsolutePath());

    	    // Start the app proper
    	    Intent intent = new Intent(activity, MainActivity.class);
    	    activity.startActivity(intent);
    	    // Finishing the selection activity keeps Back from returning to it once MainActivity
    	    // is shown.
    	    activity.finish();
        } else {
        	// Sorry, don't think that's a valid database path
        	Toast.makeText(activity, activity.getString(R.string.missing_database), Toast.LENGTH_SHORT).show();
        }
    }
}
