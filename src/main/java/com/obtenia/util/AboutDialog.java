package com.obtenia.util;

import android.app.AlertDialog;
import android.content.Context;

public final class AboutDialog {

	//a dialog titled with the app name showing info
	public static void show(Context context, String info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()));
		builder.setMessage(info);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.show();
	}
}
