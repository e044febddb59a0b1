/*
 * Shows every stored field of one cookie, identified by the hostKey and name intent extras.
 * onCreate only binds the text views. onStart looks the cookie up through
 * CookieManagerUtils.lookupCookie and fills the views, so the details are read again each time the
 * screen starts. When the lookup returns null, it shows an error naming host/name and closes.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.obtenia.util.Logger;

public class CookieDetailActivity extends Activity {

	private TextView hostView = null;
	private TextView nameView = null;
	private TextView pathView = null;
	private TextView contentView = null;
	private TextView expiresView = null;
	private TextView createdView = null;
	private TextView accessedView = null;
	private TextView httpOnlyView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cookie_detail);

		hostView = (TextView) findViewById(R.id.host_name);
		nameView = (TextView) findViewById(R.id.cookie_name);
		pathView = (TextView) findViewById(R.id.cookie_path);
		contentView = (TextView) findViewById(R.id.cookie_content);
		expiresView = (TextView) findViewById(R.id.cookie_expires);
		createdView = (TextView) findViewById(R.id.cookie_created);
		accessedView = (TextView) findViewById(R.id.cookie_accessed);
		httpOnlyView = (TextView) findViewById(R.id.http_only);
	}

	@Override
	protected void onStart() {

		super.onStart();

		// A missing extra yields null, which is passed to the lookup as it is and prints as "null"
		// in the error text.
		String host = getIntent().getStringExtra("hostKey");
		String name = getIntent().getStringExtra("name");
		CookieEntry fullCookieData = CookieManagerUtils.lookupCookie(this,
				host, name);

		if (fullCookieData == null) {

			String error = getString(R.string.cookie_retrieval_failed);
			error = error + ": " + host + "/" + name;
			Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
			// finish() does not stop this method, so the return keeps the code below from reading
			// the null entry.
			finish();
			return;
		}

		hostView.setText(host);
		nameView.setText(name);
		pathView.setText(fullCookieData.getPath());

		// An http-only flag of 0 is shown as any connection. Any other value is shown as HTTP only.
		if (fullCookieData.getHttpOnly() == 0) {
			httpOnlyView.setText(getString(R.string.any_connection));
		} else {
			httpOnlyView.setText(getString(R.string.http_connection_only));
		}

		final String LOG_TAG = "CookieManagerForSystemWebView_CookieDetails";

		Logger.log(LOG_TAG, "cookie creationUtc: "
				+ fullCookieData.getCreationUtc());

		// The view shows the formatted date, while the raw UTC value goes only to the log.
		createdView.setText(fullCookieData.getCreationDate());

		Logger.log(LOG_TAG, "cookie accessUtc: "
				+ fullCookieData.getLastAccessUtc());

		accessedView.setText(fullCookieData.getLastAccessDate());

		Logger.log(LOG_TAG, "cookie hasExpires: "
				+ fullCookieData.getHasExpires());

		Logger.log(LOG_TAG, "cookie expiresUtc: "
				+ fullCookieData.getExpiresUtc());

		// A non-zero hasExpires means there is an expiry to show. Zero shows the no-expiration
		// text.
		if (fullCookieData.getHasExpires() != 0) {
			expiresView.setText(fullCookieData.getExpiresDate());
		} else {
			expiresView.setText(getString(R.string.no_expiration));
		}

		// The raw cookie value is shown without formatting.
		contentView.setText(fullCookieData.getValue());
	}
}
