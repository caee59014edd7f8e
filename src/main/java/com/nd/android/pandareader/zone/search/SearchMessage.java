/*
 * Mutable holder passed as Message.obj: query, result list and callback. Results stay null for
 * load and failure messages.
 */
package com.nd.android.pandareader.zone.search;

import java.util.ArrayList;

final class SearchMessage {
	public String query;
	public ArrayList<SearchData> results;
	public SearchCallback callback;

	public SearchMessage(String query, ArrayList<SearchData> results,
			SearchCallback callback) {
		super();
		this.query = query;
		this.results = results;
		this.callback = callback;
	}
}
