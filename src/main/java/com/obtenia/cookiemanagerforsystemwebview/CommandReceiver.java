/*
 * Handles a broadcast that asks for all cookies to be deleted, and reports the outcome as a toast.
 * onReceive stores the context and intent in fields, then branches on the shared
 * CookieManagerUtils.compatibilityState. UNCHECKED starts a BillingManager with a listener that
 * holds this receiver, YES runs handleDeleteCookies, and any other state shows the license
 * message. handleDeleteCookies acts only on this package's DELETE_COOKIES action and calls
 * checkSettings first. A null result goes to showReceptionError, which deletes the cookies when
 * intent handling is enabled.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obtenia.cookiemanagerforsystemwebview.billing.BillingListener;
import com.obtenia.util.Logger;

public class CommandReceiver extends BroadcastReceiver {

	BillingManager billingHelper = null;
	private Intent intent = null;
	Context context = null;

	private BillingListener billingListener = new CommandInventoryListener(
			this);

	/**
	 * Reached when checkSettings returns null. If reception is disabled, it only shows a toast and
	 * writes a log line. If reception is enabled, deleteAllCookies runs and a toast appears only
	 * when it returns false, so a successful delete shows nothing.
	 */
	private void showReceptionError() {

		if (!CookieManagerUtils.isEnabled(context)) {

			String error = context.getString(R.string.intents_disabled);

			Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
			Logger.log("CookieManagerForSystemWebView_Command", "intent reception disabled");
		} else if (!CookieManagerUtils.deleteAllCookies(context)) {

			String error = context.getString(R.string.delete_all_failed);
			Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
		}
	}

	final void handleDeleteCookies() {

		final String action = intent.getAction();

		Logger.log("CookieManagerForSystemWebView_Command", action + " intent received");

		String pkgName = getClass().getPackage().getName();

		// The expected action is built from this class's package, giving
		// "com.obtenia.cookiemanagerforsystemwebview.DELETE_COOKIES". Any other action is
		// logged and ignored.
		String expectedAction = pkgName + ".DELETE_COOKIES";

		if (expectedAction.equals(action)) {
			String result = CookieManagerUtils.checkSettings(context);

			if (result == null) {
				showReceptionError();
			} else {
				String msg = "";

				if (CookieManagerUtils.selectedBrowserName != null) {
					msg = CookieManagerUtils.selectedBrowserName + ": ";
				}
				msg = msg + result;
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	final void showLicenseRequired() {
		String error;
		error = context.getString(R.string.license_required);
		// A duration of 0 is Toast.LENGTH_SHORT.
		Toast.makeText(context, error, 0).show();
	};

	@Override
	public void onReceive(Context context, Intent intent) {

		// These must be set first, because the helper methods read these fields rather than taking
		// parameters.
		this.context = context;
		this.intent = intent;

		CookieManagerUtils.cancelNotification(context);

		if (CookieManagerUtils.compatibilityState == CompatibilityState.UNCHECKED) {
			Logger.log("CookieManagerForSystemWebView_Command", "setting up billing");
			// In this branch nothing is deleted or shown here; the listener was built with this
			// receiver.
			billingHelper = new BillingManager(context, billingListener);
		} else if (CookieManagerUtils.compatibilityState == CompatibilityState.YES) {
			Logger.log("CookieManagerForSystemWebView_Command", "in onReceive: success");
			handleDeleteCookies();
		} else {
			Logger.log("CookieManagerForSystemWebView_Command", "in onReceive: fail");
			showLicenseRequired();
		}
	}
}
