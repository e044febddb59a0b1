/*
 * Handles a browser picked in the selection dialog. It looks up that package's cookie database
 * with findCookieDatabase. On success it stores the name, package and path, then moves on to
 * MainActivity. If no database is found, a toast explains this and the user stays on the selection
 * screen.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.widget.Toast;

import java.io.File;

// The browser to use has been selected, start the next phase of the app

final class BrowserSelectClickListener implements OnClickListener
{
   // _members_

    private SelectBrowserActivity activity;
    private final String browserPackage, browserName;

    // _constructors_

    BrowserSelectClickListener(SelectBrowserActivity activity, String packageID, String browserName)
    {
        this.activity = activity;
        browserPackage = packageID;
        this.browserName = browserName;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
		File databasePath = CookieManagerUtils.findCookieDatabase(browserPackage);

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
    	    // The selection activity is closed so it is not left on the back stack behind
    	    // MainActivity.
    	    activity.finish();
        } else {
        	// Sorry, don't think that's a valid database path
        	Toast.makeText(activity, activity.getString(R.string.missing_database), Toast.LENGTH_SHORT).show();
        }
    }
}
