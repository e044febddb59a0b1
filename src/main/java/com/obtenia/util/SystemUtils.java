package com.obtenia.util;

import java.io.File;

public final class SystemUtils {

	public static void log(String tag, String message) {
		Logger.log(tag, message);
	}

	//the multi-call binary that provides ls and friends on this device
	public static String getToolbox() {
		return new File("/system/bin/toybox").exists() ? "toybox" : "toolbox";
	}
}
