/*
 * Handles the startup inventory result for MainActivity. A result that arrives after the activity
 * has dropped its billing helper is ignored. A failed query shows an alert and leaves the
 * compatibility state alone. A successful query decides the license from the owned purchase and
 * its state.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import android.app.AlertDialog;

import com.obtenia.cookiemanagerforsystemwebview.billing.BillingListener;
import com.obtenia.cookiemanagerforsystemwebview.billing.BillingResult;
import com.obtenia.cookiemanagerforsystemwebview.billing.Inventory;
import com.obtenia.util.Logger;

/**
 * Updates CookieManagerUtils.compatibilityState from the startup inventory query.
 */
final class InventoryListener implements BillingListener
{
	// _members_
	
	private MainActivity activity;

	// _constructors_

	InventoryListener(MainActivity a)
	{
		activity = a;
	}

    // _public instance methods, from BillingListener

    @Override
    public final void onQueryInventoryFinished(BillingResult result, Inventory inv)
    {
        Logger.log(MainActivity.logTag3, "Query inventory finished.");

    	// Have we been disposed of in the meantime? If so, quit

	    if (null == activity.billingHelper) {
	    	return;
	    }

	    if (result.isFailure()) {
	        Logger.log(MainActivity.logTag3, "Failed to query inventory: " + result);

	    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    	builder.setMessage(activity.getString(R.string.noLicenseCheck));
	    	builder.setTitle(R.string.app_name);
	    	builder.create().show();
	    	// Returning here keeps compatibilityState at its earlier value instead of setting NO.
	    	return;
	    }

	    Logger.log(MainActivity.logTag3, "Query inventory was successful.");

	    // Do we have the premium upgrade?
	    
	    boolean licensed = inv.hasPurchase("license_for_cookie_manager_for_system_web_view");

	    if (licensed) {
	    	// Owning the product is not enough: the license counts only while the purchase state
	    	// is 0, so a state of 1 or 2 turns licensed back to false.
	    	licensed = 0 == inv.getPurchase("license_for_cookie_manager_for_system_web_view").getPurchaseState();	// returns PURCHASED (0), CANCELLED (1), REFUNDED (2)

	    	Logger.log(MainActivity.logTag3, "Is licensed: " + (licensed ? "currently" : "but is now canceled or refunded"));
	    }
	    
	    // For example, no purchase gives NO, an owned purchase in state 2 also gives NO, and an
	    // owned purchase in state 0 gives YES.
	    CookieManagerUtils.compatibilityState = licensed ? CompatibilityState.YES : CompatibilityState.NO;

	    Logger.log(MainActivity.logTag3, "Is licensed: " + licensed);
	    Logger.log(MainActivity.logTag3, "Initial inventory query finished; enabling main UI features.");
	}
}
