/*
 * Shows the cookie list in compare mode: it relabels both close buttons and reloads through
 * CookieLoadTask with mode 1.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import android.widget.Button;

public class CompareActivity extends CookieListActivity {

	@Override
	public final void reload() {

		// Signals a status change before the asynchronous load starts.
		onStatusChanged(true);

		// 1 selects the compare load mode
		Object[] params = { this, 1 };

		CookieLoadTask task = new CookieLoadTask();
		task.execute(params);

	}

	@Override
	protected void onStart() {

		Button buttonView = (Button) findViewById(R.id.closeButton);
		buttonView.setText(R.string.closeCompareView);

		buttonView = (Button) findViewById(R.id.closeButton2);
		buttonView.setText(R.string.closeCompareView);

		super.onStart();
	}

}
