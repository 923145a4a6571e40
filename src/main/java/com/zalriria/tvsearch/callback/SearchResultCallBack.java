/*
 * Callback contract for reporting a finished search as a success or as a failure carrying a
 * SearchError.
 */
package com.zalriria.tvsearch.callback;

import com.zalriria.tvsearch.mode.SearchError;

public interface SearchResultCallBack {
    void onSearchSuccess();
    void onSearchFail(SearchError error);
}
