/*
 * Saves searched keywords into the history store off the main thread. The store is opened before
 * the work and closed after it. A result of type 1 then goes to the listener, unless detach was
 * called first.
 */
package com.nd.android.pandareader.zone.thirdpart;

import android.os.AsyncTask;

public final class FilterTask extends AsyncTask<String, Long, String[]> {
	
	final SearchDataSource source;
	
	private OnResultListener listener;
	
	public FilterTask(SearchDataSource source, OnResultListener listener) {
		this.source = source;
		this.listener = listener;
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		source.historyDb.open();
	}
	
	@Override
	protected final String[] doInBackground(String... params) {
		// The result stays null when no keywords are given. Otherwise it has one slot per keyword,
		// but only slot 0 is filled, with the first keyword, once any save reports an insert. For
		// ("a","b") where only "b" is inserted, the result is {"a", null}.
		String[] localized = null; 
		if(params != null && params.length > 0) {			
			localized = new String[params.length];
			for(String keyword : params) {
				//结果中只记录第一个关键字
				int insertCount = source.historyDb.saveKeyword(keyword);
				if(insertCount > 0) {
					localized[0] = params[0];
				}
			}
		}
		return localized;
	}
	
	@Override
	protected final void onPostExecute(String[] result) {
		super.onPostExecute(result);
		source.historyDb.close();
		if(listener != null) {
			listener.onResult(new SearchResult(1, result));
		}
	}
	
	/**
	 * Clearing the listener keeps a replaced task from delivering a stale result to the panel; the
	 * panel calls this before cancel.
	 */
	public final void detach() {
		listener = null;
	}

}
