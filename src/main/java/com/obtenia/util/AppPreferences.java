/*
 * Returns the default SharedPreferences for the given context, the one store every caller here
 * reads and writes.
 */
package com.obtenia.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class AppPreferences {

	//the app's shared preferences
	public static SharedPreferences get(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}
