package com.nd.android.pandareader.home;

import android.os.AsyncTask;

import com.nd.android.pandareader.util.cache.AdvCache;

final class DisplaySizeTask extends AsyncTask
{
	final LoadingHandler loadingHandler;
	
	private final int iconSize;

	DisplaySizeTask(LoadingHandler loadingHandler, int iconSize)
	{
		this.loadingHandler = loadingHandler;
		this.iconSize = iconSize;
	}

	/**
	 * Preloads the ad cache off the UI thread at the chosen size level.
	 */
	@Override
	protected final Object doInBackground(Object... args)
	{
		Pandareader activity = loadingHandler.activity;

		AdvCache.preload(AdvCache.getCache(), iconSize);

		return null;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		// Message 1100 is sent on the UI thread only after the preload has finished.
		Pandareader.handleShellMessage(loadingHandler.activity, 1100);
	}
}
