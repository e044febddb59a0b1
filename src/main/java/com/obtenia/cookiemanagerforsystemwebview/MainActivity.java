/*
 * Main cookie list screen and menu hub. It loads the list with CookieLoadTask in mode 0 and keeps
 * a BillingManager while the shared compatibilityState is not YES. Menu items lead to filters,
 * compare snapshots, deletion, list management, browser choice, log sending, help and about.
 * Delete all, the enable toggle and browser choice proceed only when compatibilityState is YES;
 * otherwise they call showLicenseDialog. Menu state is rebuilt from stored settings, and
 * invalidateOptionsMenu is called after changes that affect it.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.obtenia.cookiemanagerforsystemwebview.billing.BillingListener;
import com.obtenia.cookiemanagerforsystemwebview.billing.UpgradeListener;
import com.obtenia.util.AboutDialog;
import com.obtenia.util.LogSender;
import com.obtenia.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends CookieListActivity {

	protected static String logTag3 = "CookieManagerForSystemWebView_Main";

	/**
	 * Stays null when compatibilityState was YES at onCreate.
	 */
	BillingManager billingHelper = null;
	/**
	 * The last filter text, used to prefill the filter dialog.
	 */
	String filterSpec = null;

	private BillingListener billingListener = new InventoryListener(this);
	private UpgradeListener upgradeListener = new PurchaseListener(this);

	// Remembers a filter in the recent list, keeping at most 10 entries.
	static void addRecentFilter(MainActivity activity, String filter) {
		// Entries are kept oldest first. With 10 stored, a new filter drops index 0 and is
		// appended, leaving 10. A filter already present is neither moved nor saved, and the menu
		// is not rebuilt. A null stored list starts out empty.
		List<String> recentFilters = CookieManagerUtils.getRecentFilters(activity);
		if (recentFilters == null) {
			recentFilters = new ArrayList<>();
		}
		if (!recentFilters.contains(filter)) {
			if (recentFilters.size() >= 10) {
				recentFilters.remove(0);
			}
			recentFilters.add(filter);
			CookieManagerUtils.setRecentFilters(activity, recentFilters);
			// Rebuilds the menu so the recent-filter items pick up the change.
			activity.invalidateOptionsMenu();
		}
	}

	@Override
	public final void reload() {
		onStatusChanged(true);
		// 0 selects the plain load mode
		Object[] params = { this, 0 };
		CookieLoadTask task = new CookieLoadTask();
		task.execute(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.log(logTag3, "onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
		// Results the billing helper does not consume fall through to the default handling.
		if (false == billingHelper.handleResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Logger.log(logTag3, "onActivityResult handled by IABUtil.");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Logger.log(logTag3, "in onCreate");
		Logger.log(logTag3, "isLicensed: " + CookieManagerUtils.compatibilityState.toString());

		// Appends the browser name; a null name shows as "null".
		setTitle(getTitle() + "-" + CookieManagerUtils.selectedBrowserName);

		CookieManagerUtils.cancelNotification(this);

		// Billing is set up only while compatibilityState is not YES, and only once per activity
		// instance.
		if (CookieManagerUtils.compatibilityState != CompatibilityState.YES) {
			Logger.log(logTag3, "setting up billing");
			if (billingHelper == null) {
				billingHelper = new BillingManager(this, billingListener);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.main, menu);

		List<String> recentFilters = CookieManagerUtils.getRecentFilters(this);
		// The clear item is disabled when no recent filters are stored, whether the list is null
		// or empty.
		if ((null == recentFilters) || (0 >= recentFilters.size())) {
			menu.findItem(R.id.action_clear_recent_filters).setEnabled(false);
		} else {
			menu.findItem(R.id.action_clear_recent_filters).setEnabled(true);
		}

		// The compare items follow whether a temp cookie table exists. Start is usable only when
		// there is none; check and end are usable only when there is one.
		if (CookieManagerUtils.hasTempCookieTable(this)) {
			menu.findItem(R.id.start_compare).setEnabled(false);
			menu.findItem(R.id.check_compare).setEnabled(true);
			menu.findItem(R.id.end_compare).setEnabled(true);
		} else {

			menu.findItem(R.id.start_compare).setEnabled(true);
			menu.findItem(R.id.check_compare).setEnabled(false);
			menu.findItem(R.id.end_compare).setEnabled(false);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		Logger.log(logTag3, "Main destroyed");

		// Runs after the superclass teardown and receives billingHelper even when it is null.
		CookieManagerUtils.invokeCallback(billingHelper);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean itemHandled = true;

		switch (item.getItemId()) {
		case R.id.purchase_license:
			// Purchase needs a ready billing helper. Otherwise a short toast is shown, and the log
			// records whether the helper was missing or not ready.
			if ((billingHelper != null) && billingHelper.isReady()) {
				billingHelper.launchPurchase(upgradeListener);

			} else {
				String message = getString(R.string.licensingIncomplete);
				Toast.makeText(this, message, 0).show();

				if (billingHelper == null) {
					Logger.log(logTag3, "licensing null on upgrade request");
				} else {
					Logger.log(logTag3, "licensing not null on upgrade request");
				}
			}
			break;

		// Items with no action here, such as this one, compare and settings, still return true.
		case R.id.filter:
			break;

		case R.id.action_filter:
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle(R.string.app_name);
			dialogBuilder.setMessage(getString(R.string.action_filter));

			// Prefilled with the last filter or left empty, then handed to FilterClickListener
			// along with this activity.
			final EditText input = new EditText(this);

			if (filterSpec != null) {
				input.setText(filterSpec);
			} else {
				input.setText("");
			}

			dialogBuilder.setView(input);

			dialogBuilder.setPositiveButton(getString(R.string.ok),
					new FilterClickListener(this, input));

			dialogBuilder.setNegativeButton(getString(R.string.cancel),
					null);

			dialogBuilder.show();
			break;

		case R.id.action_clear_recent_filters:
			CookieManagerUtils.clearRecentFilters(this);
			this.invalidateOptionsMenu();
			break;

		case R.id.action_recent_filters:

			List<String> recentFilters = CookieManagerUtils.getRecentFilters(this);

			if ((null != recentFilters) && (0 < recentFilters.size())) {
				Logger.log(logTag3, "processing recent filters");

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.action_recent_filters);

				ListSelectClickListener listener = new ListSelectClickListener(
						this, recentFilters);

				CharSequence[] charSequenceItems = new CharSequence[recentFilters
						.size()];

				charSequenceItems = recentFilters.toArray(charSequenceItems);

				// -1 leaves no item preselected. The same listener receives both the choice and
				// the OK press.
				builder.setSingleChoiceItems(charSequenceItems, -1, listener);

				builder.setPositiveButton(R.string.ok, listener);

				AlertDialog alertDialog = builder.create();
				alertDialog.show();

			} else {
				String msg = getString(R.string.no_recent_filters);
				Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.compare:
			break;

		case R.id.start_compare:

			// When createTempTable is false a toast is shown; otherwise only the menu is
			// rebuilt.
			if (!CookieManagerUtils.createTempTable(this)) {

				String msg = getString(R.string.captureFailed);
				Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			} else {
				this.invalidateOptionsMenu();
			}

			break;

		case R.id.check_compare:

			Intent intent = new Intent(getApplicationContext(),
					CompareActivity.class);

			startActivity(intent);

			break;

		case R.id.end_compare:

			// The return value is ignored. The menu rebuild re-reads hasTempCookieTable for the
			// compare items.
			CookieManagerUtils.dropTempTable(this);

			this.invalidateOptionsMenu();
			break;

		case R.id.delete_cookies:

			// Deleting all cookies needs compatibilityState YES, then a confirmation before
			// DeleteAllClickListener runs.
			if (CookieManagerUtils.compatibilityState != CompatibilityState.YES) {

				showLicenseDialog();
			} else {

				AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(
						this);

				String msg = getString(R.string.cannot_undo);
				msg = msg + " " + getString(R.string.are_you_sure);

				deleteBuilder.setMessage(msg);

				deleteBuilder.setTitle(R.string.app_name);

				deleteBuilder.setPositiveButton(R.string.ok,
						new DeleteAllClickListener(this));

				deleteBuilder.setNegativeButton(R.string.cancel, null);

				AlertDialog alertDialog = deleteBuilder.create();
				alertDialog.show();
			}

			break;

		case R.id.manage_whitelist:
			Intent managerIntent = new Intent(getApplicationContext(),
					WhiteListActivity.class);
			startActivity(managerIntent);
			break;

		case R.id.settings:
			break;

		case R.id.menu_enable:

			if (CookieManagerUtils.compatibilityState != CompatibilityState.YES) {

				showLicenseDialog();
			} else {
				// The checkmark shows the current stored state, so a checked item means the user
				// is turning reception off. The preference and the checkmark are flipped together.
				if (item.isChecked()) {
					Logger.log(logTag3, "user has disabled");
					CookieManagerUtils.setEnabled(this, false);
					item.setChecked(false);
				} else {
					Logger.log(logTag3, "user has enabled");
					CookieManagerUtils.setEnabled(this, true);
					item.setChecked(true);
				}
			}

			break;

		case R.id.choose_browser:

			if (CookieManagerUtils.compatibilityState != CompatibilityState.YES) {

				showLicenseDialog();
			} else {
				Logger.log(logTag3, "processing choose browser");
				String bMessage = getString(R.string.impact_on_whitelist);
				Toast.makeText(this, bMessage, Toast.LENGTH_LONG).show();

				// Clears both the static copies and the stored settings for selectedBrowserName,
				// selectedBrowser and cookiesDbPath before the choice is made again. This activity
				// then finishes, so it is not left showing the old browser.
				CookieManagerUtils.selectedBrowserName = null;
				CookieManagerUtils.setSelectedBrowserName(this, null);

				CookieManagerUtils.selectedBrowser = null;
				CookieManagerUtils.setSelectedBrowser(this, null);

				CookieManagerUtils.cookiesDbPath = null;
				CookieManagerUtils.setCookiesDbPath(this, null);

				Intent browserIntent = new Intent(this,
						SelectBrowserActivity.class);
				startActivity(browserIntent);
				finish();
			}

			break;

		case R.id.send_log:


			StringBuffer buffer = new StringBuffer();
			buffer.append("Cookie access method: 2");
			buffer.append("\n");
			CookieInterface db = CookieDatabase.getInstance(this);
			// Falls back to "unknown" when CookieDatabase.getInstance returns null.
			String dbPath = "unknown";
			if (db != null) {
				dbPath = db.getDatabaseFilePath();
			}
			buffer.append("Cookie database: " + dbPath);
			buffer.append("\n");
			String report = buffer.toString();

			LogSender.send(this, report);
			break;

		case R.id.menu_help:
			CookieManagerUtils.showUrlDialog(this, getString(R.string.help_url));
			break;

		case R.id.menu_about:
			AboutDialog.show(this, Logger.getVersionInfo(this));
		break;

		default:
			// Unlisted items go to the superclass, and its result is returned.
			itemHandled = super.onOptionsItemSelected(item);
			break;
		}
		return itemHandled;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		boolean itemHandled = true;

		String listName;
		String menuName;

		if (menu == null) {
			itemHandled = super.onPrepareOptionsMenu(menu);
		} else {
			MenuItem purchase = menu.findItem(R.id.purchase_license);

			// Purchase is hidden when compatibilityState is YES. It is shown when the billing
			// helper is ready or the state is NO; otherwise its visibility stays as the menu
			// already had it.
			if (CookieManagerUtils.compatibilityState == CompatibilityState.YES) {

				if (purchase != null) {
					purchase.setVisible(false);
				}
			} else if (((billingHelper != null) && billingHelper.isReady())
					|| (CookieManagerUtils.compatibilityState == CompatibilityState.NO)) {
				if (purchase != null) {

					purchase.setVisible(true);
				}
			}

			// Guarded because the recent-filters item may not be in the menu. It follows the same
			// enabled rule as the clear item.
			if (menu.findItem(R.id.action_recent_filters) != null) {

				List<String> recentFilters = CookieManagerUtils.getRecentFilters(this);

				if ((null == recentFilters) || (0 >= recentFilters.size())) {
					menu.findItem(R.id.action_recent_filters).setEnabled(false);
				} else {
					menu.findItem(R.id.action_recent_filters).setEnabled(true);
				}
			}

			MenuItem enableItem = menu.findItem(R.id.menu_enable);

			if (enableItem != null) {
				// The checkmark mirrors the stored enabled setting each time the menu is prepared.
				if (CookieManagerUtils.isEnabled(this)) {
					enableItem.setChecked(true);
				} else {
					enableItem.setChecked(false);
				}
			}

			boolean useAsBlacklist = CookieManagerUtils.isUseAsBlacklist(this);

			if (useAsBlacklist) {
				listName = getString(R.string.black);
			} else {
				listName = getString(R.string.white);
			}

			// The manage item's title is a format string filled with the black or white list name.
			menuName = String.format(getString(R.string.manage_whitelist),
					listName);

			menu.findItem(R.id.manage_whitelist).setTitle(menuName);

			itemHandled = super.onPrepareOptionsMenu(menu);
		}

		return itemHandled;
	}

}
