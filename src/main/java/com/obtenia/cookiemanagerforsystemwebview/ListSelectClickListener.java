/*
 * Listens to a single-choice list dialog that has OK and Cancel buttons. Item taps carry a
 * non-negative index, which is only remembered. OK then opens FilterActivity with the remembered
 * item, and Cancel does nothing.
 */
package com.obtenia.cookiemanagerforsystemwebview;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import com.obtenia.util.Logger;

import java.util.List;

/* Used when asking the user to pick an entry to filter by. */
final class ListSelectClickListener implements OnClickListener
{    
	// _members_

    private int selectedIndex;
    private final List<String> items;
	private MainActivity activity;

	// _constructors_
	
	ListSelectClickListener(MainActivity activity, List<String> items)
	{
		this.activity = activity;
		this.items = items;
		// 999 marks that no item has been tapped yet; it stays until an item tap replaces it.
		selectedIndex = 999;
	}

	// _public instance methods_

    @Override
    public final void onClick (DialogInterface dialog, int which) 
    {
    	switch (which) {
	        case DialogInterface.BUTTON_POSITIVE:
	            // Without this check, pressing OK with nothing tapped would index items at 999.
	            if (999 != selectedIndex) {
	            	Logger.log(MainActivity.logTag3, "running filter for " + items.get(selectedIndex));

	        		String queryStr = items.get(selectedIndex);
	        		Intent intent = new Intent(activity.getApplicationContext(), FilterActivity.class);

	        		intent.putExtra("queryString", queryStr);

	        		activity.startActivity(intent);
	            }
	            break;
	    	case DialogInterface.BUTTON_NEGATIVE:
	    		// do nothing - bail
	    		break;
	    	// Button constants are negative, so item positions (0 and up) land here. For example,
	    	// tapping the third item sets selectedIndex to 2.
	    	default:
    			selectedIndex = which;
	    		Logger.log(MainActivity.logTag3, "dialog called with which =  " + which);
	    }
    }
}
