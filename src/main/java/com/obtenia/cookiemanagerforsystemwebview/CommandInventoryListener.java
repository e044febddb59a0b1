/*
 * Handles the end of a billing inventory query for a command receiver. It decides from the stored
 * purchase whether the app counts as licensed and records that in the shared static
 * CookieManagerUtils.compatibilityState. It then runs the billing helper's callback and either
 * asks the receiver to show the license-required message or lets it go on to delete cookies.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import com.obtenia.cookiemanagerforsystemwebview.billing.BillingListener;
import com.obtenia.cookiemanagerforsystemwebview.billing.BillingResult;
import com.obtenia.cookiemanagerforsystemwebview.billing.Inventory;
import com.obtenia.util.DebugLog;

final class CommandInventoryListener implements BillingListener {
	private CommandReceiver receiver;
	
    CommandInventoryListener(CommandReceiver receiver) {
    	this.receiver = receiver;
    }

    @Override
	public final void onQueryInventoryFinished(BillingResult result,
			Inventory inventory) {
    	DebugLog.log("CookieManagerForSystemWebView_Command", "Query inventory finished.");

        // Have we been disposed of in the meantime? If so, quit.
        if (receiver.billingHelper == null) return;

        // Is it a failure?
        if (result.isFailure()) {
            DebugLog.log("CookieManagerForSystemWebView_Command", "Failed to query inventory: " + result);
        	// On failure, compatibilityState keeps whatever value it had, and neither follow-up
        	// action on the receiver runs.
        	CookieManagerUtils.showNotification(receiver.context);
        	CookieManagerUtils.invokeCallback(receiver.billingHelper);
            return;
        }
        DebugLog.log("CookieManagerForSystemWebView_Command", "Query inventory was successful.");
        boolean licensed = inventory.hasPurchase("license_for_cookie_manager_for_system_web_view");
        if (licensed) {
        	// Only purchase state 0 counts as licensed; a purchase record in any other state ends
        	// as NO, the same as having no purchase at all.
        	if (inventory.getPurchase("license_for_cookie_manager_for_system_web_view").getPurchaseState() == 0) {
        		licensed = true;
        	} else {
        		licensed = false;
        	}
        	DebugLog.log("CookieManagerForSystemWebView_Command", "Is licensed: " + (licensed ? "currently" : "but is now canceled or refunded"));
            
        }

    	// The shared state is set before the callback runs; the branch below tests this shared
    	// value rather than the local flag.
    	CookieManagerUtils.compatibilityState = licensed ? CompatibilityState.YES : CompatibilityState.NO;
    	CookieManagerUtils.invokeCallback(receiver.billingHelper);
        if (CookieManagerUtils.compatibilityState == CompatibilityState.NO) {
        	receiver.showLicenseRequired();
        } else {
	    	receiver.handleDeleteCookies();
        }

        DebugLog.log("CookieManagerForSystemWebView_Command", "Is licensed: " + licensed);

        DebugLog.log("CookieManagerForSystemWebView_Command", "Initial inventory query finished; enabling main UI features.");
	}
}
