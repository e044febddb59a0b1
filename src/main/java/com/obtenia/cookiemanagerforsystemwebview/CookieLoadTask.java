package com.obtenia.cookiemanagerforsystemwebview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.os.AsyncTask;

import com.obtenia.util.DebugLog;

import java.util.List;

/**
 * Params are the callback, which must also be an Activity, then an Integer mode, and for mode 2 a
 * filter. Mode 0 loads all cookies, 1 those changed since the snapshot, 2 those whose host holds
 * the filter. Any other mode yields null and so the error dialog.
 */
final class CookieLoadTask extends AsyncTask<Object, Object, Object> {
    private ResultCallback callback = null;
    private int mode = -1;
	private String host = null;

	@Override
    protected final Object doInBackground(Object... params) {
        callback = (ResultCallback)params[0];
        mode = (Integer)params[1];

        // mode 2 also carries the host key
        if (mode == 2) {
        	host = (String)params[2];
        }
        List result = null;
        switch(mode) {
        case 0:
        	result = CookieManagerUtils.getAllCookies((Activity)callback);
        	break;
        case 2:
        	result = CookieManagerUtils.getCookiesForHost((Activity)callback, host);
        	break;
        case 1:
        	result = CookieManagerUtils.getChangedCookies((Activity)callback);
        	break;
        }
	    return result;
    }

    @Override
    protected final void onPostExecute(Object entries) {
    	List results = (List)entries;

		DebugLog.log("CookieManagerForSystemWebView_BackgroundGetCookies", "in post execute");
    	// The list is handed over before loading is switched off, so the list view becomes visible
    	// with its new adapter already set.
    	callback.onListLoaded(results);
    	callback.onStatusChanged(false); // this should then invalidate menu
		if (results == null) {
			DebugLog.log("CookieManagerForSystemWebView_BackgroundGetCookies", "failure getting cookies");
            // The callback must be a CookieListActivity here, or this cast fails.
            Builder builder = new Builder(((CookieListActivity)this.callback));
			builder.setMessage(R.string.notCompleted);
			builder.setTitle(R.string.app_name);
		    builder.setPositiveButton(R.string.ok, null);

            AlertDialog alert = builder.create();
            alert.show();
		}
    }

    @Override
    protected final void onProgressUpdate(Object... items) {
    }

}
