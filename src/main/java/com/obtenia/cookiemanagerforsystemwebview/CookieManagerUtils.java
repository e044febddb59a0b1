/*
 * Static helpers that keep the selected browser package, its display name and the path of its
 * cookie database in shared static fields, and save each of them to the app's shared preferences.
 * Host-whitelist and blacklist-mode keys end in selectedBrowser, so checkSettings or
 * setSelectedBrowser has to run before those calls, or they read and write keys ending in "null".
 * Cookie reads and edits go through CookieDatabase.getInstance; when that gives null, the helpers
 * return an empty list, false or null instead of throwing. Shell commands run through Shell.run,
 * with every path passed through shellQuote. They find the cookie database under the browser's
 * data folder, check that it is a database, read file sizes and force-stop the browser.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;
import android.webkit.WebView;

import com.obtenia.util.AppPreferences;
import com.obtenia.util.Shell;
import com.obtenia.util.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

final class CookieManagerUtils {
	/**
	 * Held as a static so every caller in the process sees one value; it starts as UNCHECKED.
	 */
	static CompatibilityState compatibilityState = CompatibilityState.UNCHECKED;
    /**
     * Display name of the selected browser, loaded from SELECTED_BROWSER_NAME by checkSettings and
     * changed through setSelectedBrowserName.
     */
    static String selectedBrowserName = null;
    //the actual browser app package that's selected
    static String selectedBrowser = null;
    /**
     * Loaded from COOKIES_DB_PATH by checkSettings and set to null in memory if the file there
     * fails the database check; setCookiesDbPath changes it and the saved value together.
     */
    static String cookiesDbPath = null;

    //remove the host from the whitelist
    static void removeFromWhitelist(Context context, String host) {
    	// A null list means nothing was ever saved for this browser, so there is nothing to remove
    	// and no write happens.
    	List<String> whitelist = getHostWhitelist(context);
    	if((whitelist != null) && (whitelist.contains(host))) {
            // A new set is built and written. If the host was the last entry, an empty set is
            // stored rather than the key being removed, so getHostWhitelist then returns an empty
            // list, not null.
            HashSet<String> whitelistHost = new HashSet<String>();
             if(whitelist != null) {
                 whitelistHost.addAll(whitelist);
             }
             //remove the host from the whitelist set
             whitelistHost.remove(host);
             SharedPreferences prefs = AppPreferences.get(context);
             SharedPreferences.Editor prefsEditor = prefs.edit();
             // The key includes selectedBrowser; if that is null, Java string concatenation makes
             // the key "HOST_WHITELIST_null".
             prefsEditor.putStringSet("HOST_WHITELIST_" + selectedBrowser, whitelistHost);
             // commit() writes synchronously on the calling thread, so the change is on disk
             // before the method returns.
             prefsEditor.commit();
         }
     }

    //add / insert new host to the whitelist
    static void addToWhitelist(Context context, String host) {
    	// Writes only when the host is new. Example: saved {a.com}; adding b.com stores {a.com,
    	// b.com}, and adding a.com again writes nothing.
    	List<String> whitelist = getHostWhitelist(context);
    	if((whitelist == null) || (!whitelist.contains(host))) {
        	HashSet<String> whitelistHost = new HashSet<String>();
        	if(whitelist != null) {
        		whitelistHost.addAll(whitelist);
        	}
        	// If nothing was saved before, the stored set holds just this host.
        	whitelistHost.add(host);
        	SharedPreferences prefs = AppPreferences.get(context);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putStringSet("HOST_WHITELIST_" + selectedBrowser, whitelistHost);
            prefsEditor.commit();
        }
    }

    //replace the host whitelist of the selected browser, or remove it when the list is null
    static void setHostWhitelist(Context context, List<String> list) {
        // A null list removes the key, so getHostWhitelist later returns null. An empty list
        // stores an empty set, and duplicates in the list collapse into one entry.
        HashSet<String> whitelistHost = new HashSet<String>();
        SharedPreferences prefs = AppPreferences.get(context);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        if(list != null) {
            whitelistHost.addAll(list);
            prefsEditor.putStringSet("HOST_WHITELIST_" + selectedBrowser, whitelistHost);
        } else {
            prefsEditor.remove("HOST_WHITELIST_" + selectedBrowser);
        }
        prefsEditor.commit();
    }

    //get the host whitelist of the selected browser, null if none was saved
    static List<String> getHostWhitelist(Context context) {
        SharedPreferences prefs = AppPreferences.get(context);
        // The null default lets callers tell "never saved" (null) apart from "saved but empty"
        // (empty list).
        Set<String> hostSet = prefs.getStringSet("HOST_WHITELIST_" + selectedBrowser, null);
        List<String> whitelist = null;
        if(hostSet != null) {
        	whitelist = new ArrayList<String>();
        	// The list order is whatever order the stored set iterates in, not the order hosts
        	// were added.
        	whitelist.addAll(hostSet);
        }
        return whitelist;
    }

    //take the snapshot that the compare view checks against
    static boolean createTempTable(Context context) {
        boolean success = false;
        // When getInstance gives null, every cookie helper here falls back: false for actions, an
        // empty list for queries and null for lookupCookie.
        CookieInterface cookieInterface = CookieDatabase.getInstance(context);
        if(cookieInterface == null) {
        	success = false;
        } else {
        	success = cookieInterface.createTempTable();
        }
    	return success;
    }

    //delete the temp table used to compare cookies
    static boolean dropTempTable(Context context) {
    	boolean success = false;
        CookieInterface cookieInterface = CookieDatabase.getInstance(context);
        if(cookieInterface == null) {
        	success = false;
        } else {
        	success = cookieInterface.dropTempTable();
        }
    	return success;
    }

    //return the cookies new or changed since the snapshot
    static List<CookieEntry> getChangedCookies(Context context) {
        List<CookieEntry> cookieList = null;
        CookieInterface cookieInterface = CookieDatabase.getInstance(context);
        if(cookieInterface == null) {
        	// An empty list rather than null, so callers can iterate without a null check.
        	cookieList = new ArrayList<CookieEntry>();
        } else {
        	 cookieList = cookieInterface.getChangedCookies();
        }
        return cookieList;
    }

    //show the notification
    static void showNotification(Context context) {
        // Builds the notification that opens MainActivity, shown with the noLicenseCheck text.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_launcher);
        // With auto-cancel the notification is dismissed when the user taps it.
        builder.setAutoCancel(true);
        builder.setContentTitle(context.getText(R.string.app_name));
        builder.setContentText(context.getString(R.string.noLicenseCheck));
        builder.setTicker(context.getString(R.string.noLicenseCheck));
        Intent showMain = new Intent(context, MainActivity.class);
        // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent before creating this
        // one, so the content intent is always a new one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, showMain, PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(contentIntent);
        Notification notification = builder.build();
        NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 is the same id cancelNotification uses; posting again replaces the notification
        // already shown instead of adding a second one.
        notifManager.notify(1, notification);
    }

    //clear notification
    static void cancelNotification(Context context) {
        NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only the notification posted with id 1 by showNotification.
        notifManager.cancel(1);
    }

    //do service startup tasks
    static String checkSettings(Context context) {
    	// Returns null when both checks pass; otherwise returns the localized previous_browser_bad
    	// message. The failing field is cleared only in memory, and its saved preference stays as
    	// it was.
    	String errorMessage = null;
    	CookieManagerUtils.selectedBrowserName = AppPreferences.get(context).getString("SELECTED_BROWSER_NAME", null);
    	CookieManagerUtils.selectedBrowser = AppPreferences.get(context).getString("SELECTED_BROWSER", null);
        // The path is loaded before the browser check. If the browser turns out to be missing, the
        // database check below is skipped and cookiesDbPath keeps the saved value.
        CookieManagerUtils.cookiesDbPath = CookieManagerUtils.getCookiesDbPath(context);
        // Also fails when no browser was saved, because isBrowserInstalled returns false for null.
        if(! (isBrowserInstalled(context, CookieManagerUtils.selectedBrowser) ) ) {
        	SystemUtils.log("CookieManagerForSystemWebView", "selected browser package " + selectedBrowser + " not installed");
        	errorMessage = context.getString(R.string.previous_browser_bad);
            CookieManagerUtils.selectedBrowser = null;
        }
        if((CookieManagerUtils.selectedBrowser != null) && (CookieManagerUtils.cookiesDbPath != null)) {
        	//check that the saved path is an sqlite file with a cookies table
        	String filePath = cookiesDbPath;
        	boolean cookieDbFound = true;
        	SystemUtils.log("CookieManagerForSystemWebView", "checking for cookie database in " + String.valueOf(filePath));
        	// grep -i -e "^sqlite" matches a line starting with "sqlite" in any case, the way an
        	// SQLite file header begins.
        	String sqliteCheck = "( grep -i -e \"^sqlite\" " + shellQuote(filePath) + ")";
        	// Matches the CREATE TABLE text that SQLite stores in the file's schema. The character
        	// class requires a space or "(" after "cookies", so a table named, for example,
        	// cookies_old does not match.
        	String cookieTableCheck = "( grep -i -e \"create table cookies[ (]\" " + shellQuote(filePath) + ")";
        	// Because of &&, the table check runs only if the first grep succeeded; any non-zero
        	// result, including grep failing on a missing file, marks the database as not found.
        	switch(Shell.run(sqliteCheck + " && " + cookieTableCheck, 0L, null)) {
        	case 0:
        		break;
        	default:
        		SystemUtils.log("CookieManagerForSystemWebView", "cookie database not found at path " + String.valueOf(filePath));
        		cookieDbFound = false;
        		break;
        	}
        	if(!cookieDbFound) {
            	SystemUtils.log("CookieManagerForSystemWebView", "selected cookie database path " + cookiesDbPath + " not present or not cookies database");
                errorMessage = context.getString(R.string.previous_browser_bad);
                // Only the in-memory path is cleared; COOKIES_DB_PATH in preferences keeps the old
                // value until setCookiesDbPath is called.
                CookieManagerUtils.cookiesDbPath = null;
            }
        }
    	return errorMessage;
    }

    //is the selected browser installed ?
    private static boolean isBrowserInstalled(Context context, String appName) {
    	// A null name returns false without asking the package manager.
    	boolean isBrowserInstalled = false;
    	SystemUtils.log("CookieManagerForSystemWebView", "checking browser compatibility for " + String.valueOf(appName));
    	if(appName == null) {
    		SystemUtils.log("CookieManagerForSystemWebView", "selected browser is null");
    	} else {
            //used to get package manager
            PackageManager packageManager = context.getPackageManager();
            try {
                // getApplicationInfo throws NameNotFoundException when no package with that name
                // is installed; reaching the next line means it is present.
                packageManager.getApplicationInfo(appName, 0);
                isBrowserInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
            	SystemUtils.log("CookieManagerForSystemWebView", "selected browser not installed");
            }
    	}
    	return isBrowserInstalled;
    }

    //set the private instance var 'selectedBrowser' to item selected
    static void setSelectedBrowser(Context context, String browser) {
    	SharedPreferences prefs = AppPreferences.get(context);
    	SharedPreferences.Editor prefsEditor = prefs.edit();
        // A null browser removes the key, so the next checkSettings loads null and reports
        // previous_browser_bad.
        if(browser == null) {
            prefsEditor.remove("SELECTED_BROWSER");
        } else {
            prefsEditor.putString("SELECTED_BROWSER", browser);
        }
    	prefsEditor.commit();
    	// The static changes only after the commit. From then on, whitelist and blacklist calls
    	// use the keys of the new browser.
    	CookieManagerUtils.selectedBrowser = browser;
    }

    //set the private instance var 'selectedBrowserName' to item selected
    static void setSelectedBrowserName(Context context, String browserName) {
    	SharedPreferences prefs = AppPreferences.get(context);
    	SharedPreferences.Editor prefsEditor = prefs.edit();
    	// Same pattern as setSelectedBrowser: null removes the saved name, and the static is
    	// updated after the commit.
    	if(browserName == null) {
            prefsEditor.remove("SELECTED_BROWSER_NAME");
        } else {
            prefsEditor.putString("SELECTED_BROWSER_NAME", browserName);
        }
    	prefsEditor.commit();
    	CookieManagerUtils.selectedBrowserName = browserName;
    }

    //set the private instance var 'cookiesDbPath' to the cookies db path
    static void setCookiesDbPath(Context context, String cookiesDbPath) {
    	SharedPreferences prefs = AppPreferences.get(context);
    	SharedPreferences.Editor prefsEditor = prefs.edit();
        // Null removes COOKIES_DB_PATH, so getCookiesDbPath and checkSettings then yield null and
        // the database check is skipped.
        if(cookiesDbPath == null) {
        	prefsEditor.remove("COOKIES_DB_PATH");
        } else {
        	prefsEditor.putString("COOKIES_DB_PATH", cookiesDbPath);
        }
        prefsEditor.commit();
    	CookieManagerUtils.cookiesDbPath = cookiesDbPath;
    }

    //is the service enabled
    static boolean isEnabled(Context context) {
        //get shared preferences so we can get toggle status
        return AppPreferences.get(context).getBoolean("ENABLED", false);
    }

    //set whether the service is enabled
    static void setEnabled(Context context, boolean isEnabled) {
        // The enabled flag is global, not per browser; isEnabled reads false until this has been
        // called.
        SharedPreferences prefs = AppPreferences.get(context);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("ENABLED", isEnabled);
        prefsEditor.commit();
    }

    //get the cookiesDbPath from Shared Preferences
    static String getCookiesDbPath(Context context) {
    	return AppPreferences.get(context).getString("COOKIES_DB_PATH", null);
    }

    //is this app using the service as a blacklist
    static boolean isUseAsBlacklist(Context context) {
    	// Stored per browser like the whitelist; a browser with no saved value reads false.
    	return AppPreferences.get(context).getBoolean("USE_AS_BLACKLIST_" + selectedBrowser, false);
    }

    //set is this app using the service as a blacklist
    static void setUseAsBlacklist(Context context, boolean isEnabled) {
        SharedPreferences prefs = AppPreferences.get(context);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // The flag lands under the key of whichever browser is selected at call time.
        prefsEditor.putBoolean("USE_AS_BLACKLIST_" + selectedBrowser, isEnabled);
        prefsEditor.commit();
    }

    //delete the cookies that the host list does not keep
    static boolean deleteAllCookies(Context context) {
        boolean success = false;
        CookieInterface cookieInterface = CookieDatabase.getInstance(context);
        if(cookieInterface == null) {
        	success = false;
        } else {
        	// Returns false when no cookie database is available.
        	success = cookieInterface.applyHostFilter();
        }
    	return success;
    }

    //is there a snapshot to compare against
    static boolean hasTempCookieTable(Context context) {
    	boolean success = false;
    	CookieInterface cookieInterface = CookieDatabase.getInstance(context);
    	if(cookieInterface == null) {
    		success = false;
        } else {
        	// The snapshot made by createTempTable is what getChangedCookies compares against.
        	success = cookieInterface.hasTempCookieTable();
        }
    	return success;
    }

    //save the recent filters
    static void setRecentFilters(Context context, List<String> list) {
    	HashSet<String> recentFilters = new HashSet<String>();
        // A string set keeps no order, so each filter is saved behind its two-digit position.
        for(int i = 0; (list != null) && (i < list.size()); i++) {
        	// Example: ["a", "b"] is stored as {"00a", "01b"}, and duplicates survive because
        	// their prefixes differ. getRecentFilters strips exactly two characters, so this
        	// format relies on positions 0–99. A null list saves an empty set, which later reads
        	// back as an empty list.
        	recentFilters.add(String.format("%02d", i) + list.get(i));
        }
        SharedPreferences prefs = AppPreferences.get(context);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putStringSet("RECENT_FILTERS", recentFilters);
        prefsEditor.commit();
    }

    //clear the recent filters
    static void clearRecentFilters(Context context) {
        SharedPreferences prefs = AppPreferences.get(context);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        //set to null instead of empty list
        prefsEditor.putStringSet("RECENT_FILTERS", null);
        // For a string set, putting null is the same as removing the key, so getRecentFilters
        // returns null afterwards.
        prefsEditor.commit();
    }

    //return the recent filters, null if none were saved
    static List<String> getRecentFilters(Context context) {
        SharedPreferences prefs = AppPreferences.get(context);
        //get returns list of items in preference
        Set<String> filterSet = prefs.getStringSet("RECENT_FILTERS", null);
        List<String> recentFilters = null;
        if(filterSet != null) {
        	recentFilters = new ArrayList<String>();
        	// The TreeSet sorts the entries as strings, and the zero-padded prefixes put them back
        	// in saved order: {"01b", "00a"} becomes "00a", "01b". Stripping the first two
        	// characters then gives ["a", "b"].
        	for(String entry : new TreeSet<String>(filterSet)) {
        		recentFilters.add(entry.substring(2));
        	}
        }
        return recentFilters;
    }

    //get the cookies that match the filter
    static List<CookieEntry> getCookiesForHost(Context context, String filter) {
        List<CookieEntry> cookieList = null;
        CookieInterface cookieInterface = CookieDatabase.getInstance(context);
        if(cookieInterface == null) {
        	// Empty list when no database is available; the filter is passed on unchanged
        	// otherwise.
        	cookieList = new ArrayList<CookieEntry>();
        } else {
        	 cookieList = cookieInterface.getCookies(filter);
        }
        return cookieList;
    }

    //get the database name file
    static File searchCookieDatabase(String browserPackage) {
        File cookieDb = null;
        SystemUtils.log("CookieManagerForSystemWebView", "searching for cookie database for app " + String.valueOf(browserPackage));
        // java.io.File collapses the double slash, so this is /data/data/<package>. A null package
        // gives the folder name "null".
        File packageDir = new File("/data/data//" + String.valueOf(browserPackage));
        if(packageDir.exists() && packageDir.isDirectory()) {
            //find the files that contain a cookies table
            List<String> resultsList = new ArrayList<String>();
            // grep -r -l prints the name of each file under the folder that contains the
            // cookies-table text, and -s suppresses messages about unreadable files. The entries
            // of resultsList are then used as file paths.
            int result = Shell.run(" grep -s -r -i -l -e \"create table cookies[ (]\" " + shellQuote(packageDir.getAbsolutePath()), 3000L, resultsList);
            switch(result) {
            case 0:
                SystemUtils.log("CookieManagerForSystemWebView", "grep attempt successful. return count: " + resultsList.size());
                break;
            // Result 2 is accepted too: grep uses 2 for errors such as unreadable files, which a
            // recursive scan can hit while still listing matches.
            case 2:
                SystemUtils.log("CookieManagerForSystemWebView", "grep attempt returns error 2 . return count: " + resultsList.size());
                break;
            default:
                SystemUtils.log("CookieManagerForSystemWebView", "attempt to get grep results failed. result: " + String.valueOf(result));
                // Any other result ends the search with null before any file is checked.
                return null;
            }
            // The first listed file that also passes the "^sqlite" check is returned; if none
            // passes, the method returns null.
            for(int i = 0; i < resultsList.size(); i++) {
                SystemUtils.log("CookieManagerForSystemWebView", "2nd grep attempt on file: " + resultsList.get(i));
                //check that the file is an sqlite database
                String sqliteCheck = " grep -i -e \"^sqlite\" " + shellQuote(resultsList.get(i));
                result = Shell.run(sqliteCheck, 0L, null);
                switch(result) {
                case 0:
                    String cookieDbName = resultsList.get(i);
                    cookieDb = new File(cookieDbName);
                    SystemUtils.log("CookieManagerForSystemWebView", "cookie database in " + cookieDb.getParent() + " name is " + cookieDb.getName());
                    return cookieDb;
                default:
                    SystemUtils.log("CookieManagerForSystemWebView", "attempt to get grep results failed. result: " + String.valueOf(result));
                    break;
                }
            }
        } else {
            SystemUtils.log("CookieManagerForSystemWebView", "folder " + packageDir.getAbsolutePath() + " doesn't exist or is not a folder");
        }
        return cookieDb;
    }

    //get the database name file
    static File findCookieDatabase(String browserPackage) {
        File cookieDb = null;
        SystemUtils.log("CookieManagerForSystemWebView", "searching for cookie database for app " + String.valueOf(browserPackage));
        File packageDir = new File("/data/data//" + String.valueOf(browserPackage));
        if(packageDir.exists() && packageDir.isDirectory()) {
        	//list all files in the package folder
        	List<String> resultsList = new ArrayList<String>();
        	// Unlike searchCookieDatabase, this lists every regular file with find and runs
        	// separate greps on each one. That costs more shell runs, but it does not depend on a
        	// recursive grep.
        	int result = Shell.run(" find " + shellQuote(packageDir.toString()) + " -type f", 0L, resultsList);
        	switch(result) {
        	case 0:
        		SystemUtils.log("CookieManagerForSystemWebView", "find attempt successful. return count: " + resultsList.size());
        		break;
        	default:
        		SystemUtils.log("CookieManagerForSystemWebView", "attempt to find files failed. result: " + String.valueOf(result));
        		// -1 marks the find as failed, so the loop is skipped and null is returned.
        		result = -1;
        		break;
        	}
        	if(result != -1) {
        		for(int i = 0; i < resultsList.size(); i++) {
        			SystemUtils.log("CookieManagerForSystemWebView", "1st grep attempt on file: " + resultsList.get(i));
        			//check that the file is an sqlite database
        			String sqliteCheck = " grep -i -e \"^sqlite\" " + shellQuote(resultsList.get(i));
        			// The cheaper header check runs first; the table grep runs only on files that
        			// look like SQLite databases.
        			result = Shell.run(sqliteCheck, 0L, null);
        			switch(result) {
        			case 0:
        				SystemUtils.log("CookieManagerForSystemWebView", "2nd grep attempt on file: " + resultsList.get(i));
        				String cookieTableCheck = " grep -i -e \"create table cookies[ (]\" " + shellQuote(resultsList.get(i));
        				result = Shell.run(cookieTableCheck, 0L, null);
        				switch(result) {
            			case 0:
            				// The first file to pass both checks is returned; if none does, the
            				// method ends with null.
            				String cookieDbName = resultsList.get(i);
                            cookieDb = new File(cookieDbName);
                            SystemUtils.log("CookieManagerForSystemWebView", "cookie database in " + cookieDb.getParent() + " name is " + cookieDb.getName());
                            return cookieDb;
                        default:
                            //keep looping
                            break;
        				}
        			default:
        				//keep looping
        				break;
        			}
        		}
        	}
        } else {
            SystemUtils.log("CookieManagerForSystemWebView", "folder " + packageDir.getAbsolutePath() + " doesn't exist or is not a folder");
        }
        return cookieDb;
    }

    //get file size
    static long getFileSize(String filePath) {
    	long fileSize = 0;
    	// Null means ls failed, for example for a missing path, and then the size is 0. Only the
    	// first output line is used.
    	ArrayList<String> results = listFiles(filePath);
    	if(results == null) {
            SystemUtils.log("CookieManagerForSystemWebView", "file: " + filePath + " Not found - returning 0");
    		fileSize = 0;
    	} else {
            if (results.size() > 1) {
                SystemUtils.log("CookieManagerForSystemWebView", "more than one file has been found for: " + filePath + " using only the first");
            }
            SystemUtils.log("CookieManagerForSystemWebView", "parsing ls results for: " + filePath + results.get(0));
    		//split the ls line into its columns
    		String[] fileInfo = results.get(0).split("\\s+");
    		if("toybox".equals(SystemUtils.getToolbox())) {
                SystemUtils.log("CookieManagerForSystemWebView", "toybox file size for " + filePath + " is " + fileInfo[4]);
    			// A non-numeric column makes Long.valueOf throw NumberFormatException, which is
    			// not caught here.
    			fileSize = Long.valueOf(fileInfo[4]);
    		} else {
                SystemUtils.log("CookieManagerForSystemWebView", "toolbox file size for " + filePath + " is " + fileInfo[3]);
    			fileSize = Long.valueOf(fileInfo[3]);
    		}
    	}
    	return fileSize;
    }

    //run ls -l on the path, null if it fails
    static ArrayList<String> listFiles(String filePath) {
        ArrayList<String> fileList = new ArrayList<String>();
        // Runs ls through the binary named by SystemUtils.getToolbox(), for example "toybox ls -l
        // '/path'", so the output format matches what getFileSize expects.
        String lsCommand = SystemUtils.getToolbox() + " ls -l " + shellQuote(filePath);
        switch (Shell.run(lsCommand, 0L, fileList)) {
            case 0:
                break;
            default:
                SystemUtils.log("CookieManagerForSystemWebView", "attempt to get ls results failed");
                // Null on any non-zero result; a successful run with no output returns an empty
                // list instead.
                fileList = null;
                break;
        }
        return fileList;
    }

    //show url in dialog
    static void showUrlDialog(Context context, String url) {
        AlertDialog.Builder helpDialog = new AlertDialog.Builder(context);
        helpDialog.setTitle(R.string.app_name);
        // The URL is loaded into a WebView that becomes the dialog's body.
        WebView aboutUrl = new WebView(context);
        aboutUrl.loadUrl(url);
        helpDialog.setView(aboutUrl);
        // A null listener still closes the dialog, because AlertDialog buttons dismiss it by
        // default.
        helpDialog.setPositiveButton(context.getString(R.string.ok), null);
        helpDialog.show();
    }

    //kill the browser is being run
    static boolean forceStopBrowser() {
    	 boolean success = true;
    	 // am force-stop stops every process of the package. A null selectedBrowser becomes the
    	 // quoted word 'null'.
    	 String commands = "am force-stop " + shellQuote(String.valueOf(selectedBrowser));
    	 int result = Shell.run(commands, 0L, null);
    	 switch(result) {
    	 case 0:
    		 break;
    	 default:
    		 success = false;
    		 break;
    	 }
    	 return success;
    }

    //wrap a value in single quotes so the shell passes it as one literal argument
    static String shellQuote(String value) {
        // Each ' inside the value becomes '\'' (close quote, escaped quote, reopen), so the value
        // stays one literal argument. Example: it's becomes 'it'\''s'. Null becomes 'null'.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    //dispose the billing helper if there is one
    static void invokeCallback(BillingManager billingHelper) {
    	if(billingHelper != null) {
    		billingHelper.dispose();
    	}
    }

    //close the database connection if there is one
    static void closeDatabase(DatabaseConnection connection) {
    	if(connection != null) {
    		connection.close();
    	}
    }

    //get all cookies
    static List<CookieEntry> getAllCookies(Context context) {
        List<CookieEntry> cookieList = null;
        CookieInterface cookieInterface = CookieDatabase.getInstance(context);
        if(cookieInterface == null) {
        	// Empty list when no database is available, so callers can iterate without a null
        	// check.
        	cookieList = new ArrayList<CookieEntry>();
        } else {
        	 cookieList = cookieInterface.getAllCookies();
        }
        return cookieList;
    }

    //delete one cookie of the host, or all of its cookies when name is null
    static boolean deleteCookies(Context context, String host, String name) {
        boolean success = true;
        CookieInterface cookieInterface = CookieDatabase.getInstance(context);
        if(cookieInterface == null) {
    		success = false;
        } else {
            // Both branches set success, so the starting value of true is never returned.
            success = cookieInterface.deleteCookies(host, name);
        }

    	return success;
    }

    //get a cookie entry from the database
    static CookieEntry lookupCookie(Context context, String host, String name) {
        CookieEntry cookieEntry = null;
        CookieInterface cookieInterface = CookieDatabase.getInstance(context);
        if(cookieInterface == null) {
        	// Null here stands for "no database available"; otherwise the method returns whatever
        	// getCookie gives.
        	cookieEntry = null;
        } else {
    		cookieEntry = cookieInterface.getCookie(host, name);
    	}
    	return cookieEntry;
    }
}
