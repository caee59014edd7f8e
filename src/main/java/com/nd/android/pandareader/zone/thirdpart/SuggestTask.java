/*
 * Fetches suggestions for the typed text from HotWordManager in the background and posts them as a
 * result of type 6. Only the first argument is used.
 */
package com.nd.android.pandareader.zone.thirdpart;

import android.os.AsyncTask;

public final class SuggestTask extends AsyncTask<String, Integer, String[]> {
	
	final SearchDataSource source;
	
	private OnResultListener listener;
	
	public SuggestTask(SearchDataSource source, OnResultListener listener) {
		this.source = source;
		this.listener = listener;
	}	

	@Override
	protected final String[] doInBackground(String... params) {
		// Starts as an empty array, so a call with no arguments reports an empty result rather
		// than null.
		String[] questions = new String[0]; 
		if(params != null && params.length > 0) {
			questions = HotWordManager.fetchSuggestions(params[0]);
		}
		return questions;
	}
	
	@Override
	protected final void onPostExecute(String[] result) {
		super.onPostExecute(result);
		if(listener != null) {
			listener.onResult(new SearchResult(6, result));
		}
	}
	
	public final void detach() {
		listener = null;
	}

}
