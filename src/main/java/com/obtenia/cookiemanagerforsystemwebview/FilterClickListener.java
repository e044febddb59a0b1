/*
 * Applies the text typed into the filter dialog. A non-blank trimmed query becomes the activity's
 * filter and is added to the recent filters, while a blank one clears the filter. In both cases
 * FilterActivity is opened with the trimmed text.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.widget.EditText;

import com.obtenia.util.Logger;

final class FilterClickListener implements OnClickListener
{
    // _members_

	private MainActivity activity;
    private final EditText input;

    // _constructors_
    
    FilterClickListener(MainActivity activity, EditText input)
    {
    	this.activity = activity;
        this.input = input;
    }
    
	// _public instance methods_
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Because of the trim, input made only of spaces counts as empty.
		String queryStr = input.getText().toString().trim();

		Logger.log(MainActivity.logTag3, "Filtering for:" + queryStr + ":");

		if (null != queryStr && !"".equals(queryStr)) {
			activity.filterSpec = queryStr;
			// Only a non-empty query joins the recent filters.
			MainActivity.addRecentFilter(activity, queryStr);
		} else {
			activity.filterSpec = null;
		}

		Intent intent = new Intent(activity.getApplicationContext(), FilterActivity.class);

		// Sent even when empty; in that case filterSpec was cleared above.
		intent.putExtra("queryString", queryStr);

		activity.startActivity(intent);
	}
}
