/*
 * Manages the host list stored by CookieManagerUtils, which acts as a whitelist or a blacklist
 * according to a stored flag. onStart sets the title from that flag and loads the list into the
 * ListActivity adapter. A long press removes one host, the clear menu item removes all of them,
 * and the list-use menu item flips the flag. Each change is saved through CookieManagerUtils, and
 * the view is refreshed from storage.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obtenia.util.Logger;

import java.util.List;

public class WhiteListActivity extends ListActivity implements
		View.OnClickListener, AdapterView.OnItemLongClickListener {

	private static String logTag = "CookieManagerForSystemWebView_WhiteList";

	private Button topCloseButton = null;
	private Button bottomCloseButton = null;

	private List<String> whiteList = null;
	private ListView listView = null;

	/**
	 * The title format string is filled with the capitalized list name for the current mode.
	 */
	private void updateTitle() {
		String listName;

		boolean useAsBlacklist = CookieManagerUtils.isUseAsBlacklist(this);

		if (useAsBlacklist) {
			listName = getString(R.string.Black);
		} else {
			listName = getString(R.string.White);
		}

		String title = String.format(
				getString(R.string.title_activity_white_list), listName);

		setTitle(title);
	}

	private void loadList() {

		// Kept in a field because onItemLongClick edits this same list.
		whiteList = CookieManagerUtils.getHostWhitelist(this);

		// When null is returned, the adapter is removed so a cleared list shows no hosts.
		if (whiteList != null) {

			ListAdapter listAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, whiteList);

			setListAdapter(listAdapter);
		} else {
			setListAdapter(null);
		}
	}

	@Override
	public void onClick(View v) {

		// Both close buttons only finish the activity.
		if (v == topCloseButton) {
			finish();
		} else if (v == bottomCloseButton) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_white_list);

		topCloseButton = (Button) findViewById(R.id.closeButton);
		topCloseButton.setOnClickListener(this);

		bottomCloseButton = (Button) findViewById(R.id.closeButton2);
		bottomCloseButton.setOnClickListener(this);

		listView = this.getListView();
		listView.setOnItemLongClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		this.getMenuInflater().inflate(R.menu.white_list, menu);

		return true;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos,
			long id) {

		// pos indexes the list loaded by loadList, which backs the adapter. The shortened list is
		// saved and then reloaded from storage. Returning true consumes the long press.
		whiteList.remove(pos);
		CookieManagerUtils.setHostWhitelist(this, whiteList);
		loadList();

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean itemHandled = true;

		switch (item.getItemId()) {
		case R.id.action_list_use:
			// A checked item means blacklist mode, so tapping it switches to whitelist. The title
			// is updated right after to name the new mode.
			if (item.isChecked()) {
				Logger.log(logTag, "user has chosen white list");
				CookieManagerUtils.setUseAsBlacklist(this, false);
				item.setChecked(false);
			} else {
				Logger.log(logTag, "user has chosen black list");
				CookieManagerUtils.setUseAsBlacklist(this, true);
				item.setChecked(true);
			}

			updateTitle();
			break;

		case R.id.action_clear_list:
			// Stores null as the list, then reloads the view from storage.
			CookieManagerUtils.setHostWhitelist(this, null);
			loadList();
			break;

		default:
			itemHandled = super.onOptionsItemSelected(item);
			break;
		}

		return itemHandled;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		boolean itemHandled = true;

		if (menu == null) {
			itemHandled = super.onPrepareOptionsMenu(menu);
		} else {

			MenuItem whiteblacklist = menu.findItem(R.id.action_list_use);

			if (whiteblacklist != null) {
				// The checkmark is set from the stored flag each time the menu is prepared, which
				// matches the toggle logic above.
				if (CookieManagerUtils.isUseAsBlacklist(this)) {
					whiteblacklist.setChecked(true);
				} else {
					whiteblacklist.setChecked(false);
				}
			}

			itemHandled = super.onPrepareOptionsMenu(menu);
		}

		return itemHandled;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Title and list are refreshed on every start, which picks up changes made elsewhere.
		updateTitle();
		loadList();
	}

}
