/* Stand-in for the in-app billing service's listener (billing is not rebuilt here; see BillingHelper). */
package com.obtenia.cookiemanagerforsystemwebview.billing;

public interface UpgradeListener {
	void onPurchaseFinished(BillingResult result, Purchase purchase);
}
