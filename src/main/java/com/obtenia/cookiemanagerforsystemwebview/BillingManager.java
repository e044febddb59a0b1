/*
 * Wraps a billing helper for the app's single license product. The constructor starts setup with
 * this object as the setup callback. A successful setup starts an inventory query that reports to
 * the listener given at construction, and the manager then counts as ready. Purchases go through
 * launchPurchase, activity results must be passed to handleResult, and dispose releases the
 * helper, after which isReady is false.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obtenia.cookiemanagerforsystemwebview.billing.BillingHelper;
import com.obtenia.cookiemanagerforsystemwebview.billing.BillingListener;
import com.obtenia.cookiemanagerforsystemwebview.billing.BillingResult;
import com.obtenia.cookiemanagerforsystemwebview.billing.SetupListener;
import com.obtenia.cookiemanagerforsystemwebview.billing.UpgradeListener;
import com.obtenia.util.Logger;

class BillingManager implements SetupListener
{
	// _members_

	private BillingHelper iabHelper = null;
	/**
	 * True only between a successful setup and dispose; a failed setup sets it back to false.
	 */
	private boolean ready = false;
	private Context context = null;
	private BillingListener listener = null;

	  // _constructors_

	  BillingManager(Context parent, BillingListener inventoryListener)
	  {
		  listener = inventoryListener;
		  context = parent;
		  iabHelper = new BillingHelper(parent, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
		  iabHelper.enableDebugLogging(true);
		  // Setup ends asynchronously in onSetupFinished, so isReady stays false until that
		  // callback runs.
		  iabHelper.startSetup(this);
	  }

	  // _public instance methods_

	  final void launchPurchase(UpgradeListener purchaseListener)
	  {
		  // A purchase flow needs an Activity; with any other context the call does nothing and
		  // the purchase listener is never called.
		  if (context instanceof Activity) {
			  iabHelper.launchPurchaseFlow((Activity) context, "license_for_cookie_manager_for_system_web_view", "inapp", 10001, purchaseListener, "");
		  }
	  }

	  // _public instance methods, implement SetupListener_

	  @Override
	  public void onSetupFinished(BillingResult result)
	  {
		  Logger.log("CookieManagerForSystemWebView", "IAB Setup finished.");

		  if (!result.isSuccess()) {
			  Logger.log("CookieManagerForSystemWebView", "Problem setting up in-app billing: " + result);
			  ready = false;
			  return;
		  }

		  // Check for initial purchases to grant user access at app startup

		  if (null != iabHelper) {
			  Logger.log("CookieManagerForSystemWebView", "IAB Setup successful. Querying inventory.");
			  iabHelper.queryInventoryAsync(false, null, listener);
			  // Set as soon as the query is started, not when it returns, so ready does not mean
			  // the inventory is known yet.
			  ready = true;
		  }
	  }

	  // _public instance methods_

	  final boolean isReady()
	  {
		  return (null != iabHelper) && ready;
	  }

	  final boolean handleResult(int requestCode, int resultCode, Intent data)
	  {
		  return iabHelper.handleActivityResult(requestCode, resultCode, data);
	  }

	  final void dispose()
	  {
	      if (null != iabHelper) {
	    	  iabHelper.dispose();
	      }

	      // Dropping the helper makes isReady false whatever ready holds.
	      iabHelper = null;
	      ready = false;
	  }
}
