package com.nd.android.pandareader.home;

import android.os.AsyncTask;

import com.nd.android.pandareader.bookshelf.CoverCache;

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
	 * Makes the covers of one shelf page (9 or 12 books, by screen size) off the UI thread.
	 */
	@Override
	protected final Object doInBackground(Object... args)
	{
		Pandareader activity = loadingHandler.activity;

		CoverCache.preload(CoverCache.getInstance(), iconSize);

		return null;
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		// Message 1100 is sent on the UI thread only after the preload has finished.
		Pandareader.handleShellMessage(loadingHandler.activity, 1100);
	}
}
