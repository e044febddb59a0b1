/*
 * Deletes every cookie when the confirm dialog is accepted, shows a toast if the deletion reports
 * failure, and then reloads the main activity's list.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.Toast;

import com.obtenia.util.Logger;

final class DeleteAllClickListener implements OnClickListener
{
    // _members_

	private MainActivity activity;

	DeleteAllClickListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick (DialogInterface dialog, int which)
	{
		Logger.log(MainActivity.logTag3, "delete of all cookies requested");

		if (! CookieManagerUtils.deleteAllCookies(activity)) {
			// If something has gone wrong, pop up a toast
			Toast.makeText(activity, activity.getString(R.string.delete_all_failed), Toast.LENGTH_SHORT).show();
		}

		// The reload also runs after a failure, so the list shows whatever is actually left.
		activity.reload();
	}
}
