package com.obtenia.util;

import android.content.Context;
import android.content.Intent;

public final class LogSender {

	//let the user pick an app to send the report with
	public static void send(Context context, String report) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, report);
		context.startActivity(Intent.createChooser(intent, null));
	}
}
