package com.obtenia.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Writes to the Android log and reports this package's version.
 */
public final class Logger {

	public static void log(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}

	//version name and code of the calling package
	public static String getVersionInfo(Context context) {
		String info = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			info = "Version " + packageInfo.versionName + " (" + packageInfo.versionCode + ")";
		} catch (PackageManager.NameNotFoundException e) {
			log("Logger", "package info not found: " + e.getLocalizedMessage());
		}
		return info;
	}
}
