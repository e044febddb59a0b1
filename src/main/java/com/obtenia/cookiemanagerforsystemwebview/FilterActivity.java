/*
 * Shows the cookie list narrowed by a filter string from the queryString intent extra, loading it
 * through CookieLoadTask with mode 2 and the filter as a third parameter.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import android.widget.Button;

import com.obtenia.util.Logger;

public class FilterActivity extends CookieListActivity {

	private static String logTag = "CookieManagerForSystemWebView_Filter";
	private String filterSpec = null;

	@Override
	public final void reload() {

		onStatusChanged(true);

		// 2 selects the filter load mode
		Object[] params = { this, 2, filterSpec };

		CookieLoadTask task = new CookieLoadTask();
		task.execute(params);
	}

	@Override
	protected void onStart() {
		Button buttonView = (Button) findViewById(R.id.closeButton);
		buttonView.setText(R.string.closeFilterView);

		buttonView = (Button) findViewById(R.id.closeButton2);
		buttonView.setText(R.string.closeFilterView);

		// This is read before super.onStart, so filterSpec is already set for any reload that
		// follows. It is null when the extra is absent.
		filterSpec = getIntent().getStringExtra("queryString");

		Logger.log(logTag, "filter spec string: " + filterSpec);

		super.onStart();
	}
}
