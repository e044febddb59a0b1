package com.obtenia.util;

/**
 * Debug messages, written like Logger's.
 */
public final class DebugLog {

	public static void log(String tag, String message) {
		Logger.log(tag, message);
	}
}
