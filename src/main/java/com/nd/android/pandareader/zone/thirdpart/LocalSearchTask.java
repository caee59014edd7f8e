/*
 * Reads keyword history from the history store in the background. The store is opened before the
 * read and closed after it, and the list is posted to the listener as a result of type 0.
 */
package com.nd.android.pandareader.zone.thirdpart;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class LocalSearchTask extends AsyncTask<String, Long, String[]> {
	
	final SearchDataSource source;
	
	private OnResultListener listener;
	
	public LocalSearchTask(SearchDataSource source, OnResultListener listener) {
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
		// Each keyword's history is prepended as a block, so later keywords' matches come first.
		// For ("a","b") returning {a1} and {b1,b2}, the result is {b1,b2,a1}. If nothing matches,
		// the result is a zero-length array, not null.
		if(params != null && params.length > 0) {			
			List<String> keywordList = new ArrayList<String>();
			int count = 0;
			for(String keyword : params) {
				String[] questions = source.historyDb.getHistory(keyword);
				if(questions != null && questions.length > 0) {
					keywordList.addAll(0, Arrays.asList(questions));	
					count += questions.length;
				}
			}
			String[] array = new String[count];
			if(count> 0) {
				keywordList.toArray(array);
			}			
			return array;
		}
		// The panel's calls pass no arguments, so this path asks the store for history with a null
		// keyword.
		return source.historyDb.getHistory(null);
	}
	
	@Override
	protected final void onPostExecute(String[] result) {
		super.onPostExecute(result);
		source.historyDb.close();		
		if(listener != null) {
			listener.onResult(new SearchResult(0, result));
		}
	}
	
	public final void detach() {
		listener = null;
	}

}
