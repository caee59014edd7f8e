/*
 * Receives a query and its suggestion list, called on the search handler's thread.
 */
package com.nd.android.pandareader.zone.search;

import java.util.ArrayList;

public interface SearchCallback {
	/**
	 * on search result callback
	 */
	void onResult(final String query, final ArrayList<SearchData> results);
}
