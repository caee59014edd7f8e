/*
 * Download callback for ads that passes a finished download's object to
 * AdUpdater.onDownloadFinished, and only calls AdUpdater.resetUpdating on an error.
 */
package com.nd.android.pandareader.zone;

final class AdDownloadCallback extends com.nd.android.pandareader.download.DownloadCallback
{
	AdDownloadCallback()
    {
    }

	@Override
	public final void onComplete(Object obj, String s)
	{
		// The cast assumes obj is an Integer; any other type throws ClassCastException.
		AdUpdater.onDownloadFinished((Integer)obj);
	}

	@Override
	public final void onError(int i, Exception exception)
	{
		AdUpdater.resetUpdating();
	}
}
