/*
 * Handler that makes the info browser call exitToPrevious for every message, whatever it holds;
 * BrowserClickListener posts these messages with a delay.
 */
package com.nd.android.pandareader.zone;

import android.os.Handler;
import android.os.Message;

final class BrowserHandler extends Handler
{
	final ShowInfoBrowserActivity activity;
	BrowserHandler(ShowInfoBrowserActivity showinfobrowseractivity)
    {
        activity = showinfobrowseractivity;
    }

	@Override
	public final void handleMessage(Message message)
	{
		activity.exitToPrevious();
	}
}
