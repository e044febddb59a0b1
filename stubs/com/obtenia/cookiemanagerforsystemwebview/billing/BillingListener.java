/* Stand-in for the in-app billing service's listener (billing is not rebuilt here; see BillingHelper). */
package com.obtenia.cookiemanagerforsystemwebview.billing;

public interface BillingListener {
	void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
