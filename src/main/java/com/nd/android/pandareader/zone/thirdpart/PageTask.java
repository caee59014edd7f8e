/*
 * Queries one page of the local store for a keyword in the background. The store is opened before
 * the query and closed after it, and the rows are posted as a result of type 5.
 */
package com.nd.android.pandareader.zone.thirdpart;

import android.os.AsyncTask;

public final class PageTask extends AsyncTask<String, Integer, String[]> {
	
	SearchDataSource source;
	
	private OnResultListener listener;

	public PageTask(SearchDataSource source, OnResultListener listener) {
		this.source = source;
		this.listener = listener;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		source.localDb.open();
	}
	
	@Override
	protected final String[] doInBackground(String... params) {		
		// params[0] is the keyword and params[1] is the page number as decimal text. Missing
		// values give a null keyword and page 0. A non-numeric page throws NumberFormatException
		// on the worker thread.
		String keyword = null;
		int page = 0;
		if(params != null) {
			if(params.length > 0) {
				keyword = params[0];
			}
			if(params.length > 1) {
				page = Integer.valueOf(params[1]);					
			}
		}
		return source.localDb.queryPage(keyword, page);
	}
	
	@Override
	protected final void onPostExecute(String[] result) {
		super.onPostExecute(result);
		source.localDb.close();
		if(listener != null) {
			listener.onResult(new SearchResult(5, result));
		}
	}
	
	public final void detach() {
		listener = null;
	}

}
