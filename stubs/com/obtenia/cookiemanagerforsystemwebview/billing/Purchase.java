/* Stand-in for the in-app billing service's purchase (billing is not rebuilt here; see BillingHelper). */
package com.obtenia.cookiemanagerforsystemwebview.billing;

public final class Purchase {

	private final String sku;
	private final int purchaseState;

	public Purchase(String sku, int purchaseState) {
		this.sku = sku;
		this.purchaseState = purchaseState;
	}

	public String getSku() {
		return sku;
	}

	public int getPurchaseState() {
		return purchaseState;
	}
}
