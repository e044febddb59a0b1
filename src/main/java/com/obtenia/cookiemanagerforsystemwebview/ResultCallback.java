package com.obtenia.cookiemanagerforsystemwebview;

import java.util.List;

/** Callback for receiving a loaded list and status changes. */

public interface ResultCallback
{
    void onListLoaded(List result);
    /**
     * True while a list is loading, false once it has been handed over.
     */
    void onStatusChanged(boolean loading);
}
