/*
 * Tests the licence. Starting the main list unlicensed sets state NO and shows the purchase item,
 * and a purchase without working billing toasts. The inventory listener sets YES or NO from the
 * purchase found, keeps UNCHECKED after a failed query, and ignores answers once there is no
 * billing helper. The purchase listener grants the licence only for this SKU or an already-owned
 * answer.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obtenia.cookiemanagerforsystemwebview.billing.BillingResult;
import com.obtenia.cookiemanagerforsystemwebview.billing.Inventory;
import com.obtenia.cookiemanagerforsystemwebview.billing.Purchase;

import org.junit.Test;

/** The licence check at the main list's start, the purchase, and the listeners' branches. */
public class LicenceTest extends BrowserTestCase {

	/**
	 * Purchases built with this id count as the licence; the "other" id below does not.
	 */
	static final String SKU = "license_for_cookie_manager_for_system_web_view";
	/**
	 * Shared with CommandReceiverTest, which feeds the same results to its inventory listener.
	 */
	static final BillingResult OK = new BillingResult(0, "OK");
	static final BillingResult ERROR = new BillingResult(6, "Error");

	@Test
	public void unpaidStartOffersAPurchaseThatStaysUnpaid() {
		MainActivity main = startMain();
		assertEquals(CompatibilityState.NO, CookieManagerUtils.compatibilityState);
		assertTrue(menuItem(main, R.id.purchase_license).isVisible());
		// The purchase flow cannot complete here, so the state is expected to stay NO.
		clickMenu(main, R.id.purchase_license);
		assertEquals(CompatibilityState.NO, CookieManagerUtils.compatibilityState);
	}

	@Test
	public void purchaseWithoutBillingShowsToast() {
		CookieManagerUtils.compatibilityState = CompatibilityState.YES;
		MainActivity main = startMain();
		// The purchase item is expected to end in the licensingIncomplete toast here.
		shadowOf(main).clickMenuItem(R.id.purchase_license);
		assertEquals(text(R.string.licensingIncomplete), toast());
	}

	@Test
	public void inventorySetsTheStateUnlessTheQueryFails() {
		MainActivity main = startMain();
		InventoryListener listener = new InventoryListener(main);
		// Reset to UNCHECKED so the failed query can be seen to leave the state unchanged.
		CookieManagerUtils.compatibilityState = CompatibilityState.UNCHECKED;
		listener.onQueryInventoryFinished(ERROR, null);
		assertEquals(text(R.string.noLicenseCheck), dialogMessage());
		assertEquals(CompatibilityState.UNCHECKED, CookieManagerUtils.compatibilityState);

		listener.onQueryInventoryFinished(OK, new Inventory(new Purchase(SKU, 0)));
		assertEquals(CompatibilityState.YES, CookieManagerUtils.compatibilityState);
		// cancelled or refunded
		listener.onQueryInventoryFinished(OK, new Inventory(new Purchase(SKU, 1)));
		assertEquals(CompatibilityState.NO, CookieManagerUtils.compatibilityState);

		// Without a billing helper the answer is ignored, so the NO from the previous call stays.
		main.billingHelper = null;
		listener.onQueryInventoryFinished(OK, new Inventory(new Purchase(SKU, 0)));
		assertEquals(CompatibilityState.NO, CookieManagerUtils.compatibilityState);
	}

	@Test
	public void purchaseGrantsTheLicenceForItsSkuOrWhenOwned() {
		MainActivity main = startMain();
		PurchaseListener listener = new PurchaseListener(main);
		// An error result and a purchase with another id both leave the state at NO.
		listener.onPurchaseFinished(ERROR, null);
		listener.onPurchaseFinished(OK, new Purchase("other", 0));
		assertEquals(CompatibilityState.NO, CookieManagerUtils.compatibilityState);
		// An already-owned answer grants the licence even though no purchase object comes with it.
		listener.onPurchaseFinished(new BillingResult(7, "Item already owned"), null);
		assertEquals(CompatibilityState.YES, CookieManagerUtils.compatibilityState);

		CookieManagerUtils.compatibilityState = CompatibilityState.NO;
		listener.onPurchaseFinished(OK, new Purchase(SKU, 0));
		assertEquals(CompatibilityState.YES, CookieManagerUtils.compatibilityState);
	}
}
