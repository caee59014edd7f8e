/*
 * Handler that runs initStyleLayout on the detail activity for every message, whatever its what or
 * arg values, on the handler's looper thread.
 */
package com.nd.android.pandareader.zone;

import android.os.Handler;
import android.os.Message;

final class DetailHandler extends Handler
{
	final PyhDetailActivity activity;
	
	DetailHandler(PyhDetailActivity pyhdetailactivity)
    {
        activity = pyhdetailactivity;
    }

	@Override
	public final void handleMessage(Message message)
	{
		activity.initStyleLayout();
	}
}
