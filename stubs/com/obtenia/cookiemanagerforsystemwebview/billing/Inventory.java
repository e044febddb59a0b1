/* Stand-in for the in-app billing service's inventory (billing is not rebuilt here; see BillingHelper). */
package com.obtenia.cookiemanagerforsystemwebview.billing;

import java.util.HashMap;
import java.util.Map;

public final class Inventory {

	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public Inventory(Purchase... owned) {
		for (Purchase purchase : owned) {
			purchases.put(purchase.getSku(), purchase);
		}
	}

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
