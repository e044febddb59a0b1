/*
 * Stand-in for the in-app billing service, which is not rebuilt here. It answers unpaid: setup
 * succeeds, the inventory holds no purchase, and a purchase flow ends with a failure and no
 * purchase. Each answer comes later on the main looper, as a real service's does.
 */
package com.obtenia.cookiemanagerforsystemwebview.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public final class BillingHelper {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean disposed = false;

	public BillingHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		//nothing to log: no service is contacted
	}

	public void startSetup(final SetupListener listener) {
		answer(new Runnable() {
			public void run() {
				listener.onSetupFinished(new BillingResult(0, "Setup successful"));
			}
		});
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final BillingListener listener) {
		answer(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new BillingResult(0, "Inventory refreshed"), new Inventory());
			}
		});
	}

	public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
			final UpgradeListener listener, String payload) {
		answer(new Runnable() {
			public void run() {
				listener.onPurchaseFinished(new BillingResult(3, "Billing unavailable"), null);
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		disposed = true;
	}

	//post the answer to the main looper; a disposed helper gives none
	private void answer(final Runnable callback) {
		handler.post(new Runnable() {
			public void run() {
				if (!disposed) {
					callback.run();
				}
			}
		});
	}
}
