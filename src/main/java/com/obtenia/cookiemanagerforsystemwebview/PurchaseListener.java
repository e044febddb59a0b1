/*
 * Reacts to the end of a purchase flow. Results that arrive after the activity has dropped its
 * billing helper are ignored. Response 7 counts as licensed and other failures are ignored. A
 * successful purchase sets compatibilityState to YES only when the bought SKU is the license
 * product.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import com.obtenia.cookiemanagerforsystemwebview.billing.BillingResult;
import com.obtenia.cookiemanagerforsystemwebview.billing.Purchase;
import com.obtenia.cookiemanagerforsystemwebview.billing.UpgradeListener;
import com.obtenia.util.Logger;

final class PurchaseListener implements UpgradeListener
{
    // _members_

	private MainActivity activity;

    // _constructors_

	PurchaseListener(MainActivity a)
	{
		activity = a;
	}

	// _public instance methods, from UpgradeListener

	@Override
	public final void onPurchaseFinished(BillingResult result, Purchase purchase)
	{
	    Logger.log(MainActivity.logTag3, "Purchase finished: " + result + ", purchase: " + purchase);

    	// Have we been disposed of in the meantime? If so, quit

	    if (null == activity.billingHelper) {
	    	return;
	    }

	    // 7: item already owned
	    if (result.getResponse() == 7) {
	        Logger.log(MainActivity.logTag3, "Cannot purchase as already owned. Good enough.");
	        CookieManagerUtils.compatibilityState = CompatibilityState.YES;
	        return;
	    }

	    if (result.isFailure()) {
	    	Logger.log(MainActivity.logTag3, "Error purchasing: " + result);
	    	// A failed purchase leaves compatibilityState as it was.
	    	return;
	    }

	    Logger.log(MainActivity.logTag3, "Purchase successful.");

	 	// A successful purchase of any other SKU leaves the state unchanged.
	 	if (purchase.getSku().equals("license_for_cookie_manager_for_system_web_view")) {
	 		Logger.log(MainActivity.logTag3, "Purchase is licensed");
	 		CookieManagerUtils.compatibilityState = CompatibilityState.YES;
	 	}
	}
}
