package com.obtenia.cookiemanagerforsystemwebview;

import java.util.List;

/** Callback for receiving a loaded list and status changes. */

public interface ResultCallback
{
    void onListLoaded(List result);
    /**
     * True reports an error state, false a normal one.
     */
    void onStatusChanged(boolean isError);
}
