/*
 * Fetches hot words from HotWordManager in the background and posts them to the listener as a
 * result of type 4. Detach drops the listener, so a replaced task reports nothing.
 */
package com.nd.android.pandareader.zone.thirdpart;

import android.os.AsyncTask;

public final class HotWordTask extends AsyncTask<String, Long, String[]> {
	
	final SearchDataSource source;
	
	private OnResultListener listener;

	public HotWordTask(SearchDataSource source, OnResultListener listener) {
		this.source = source;
		this.listener = listener;
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected final String[] doInBackground(String... params) {
		return HotWordManager.getHotWords();
	}
	
	@Override
	protected final void onPostExecute(String[] result) {
		super.onPostExecute(result);
		if(listener != null) {
			listener.onResult(new SearchResult(4, result));
		}
	}
	
	public final void detach() {
		listener = null;
	}

}
