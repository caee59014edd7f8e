/*
 * Handler whose message 0 calls refresh on the activity's contentRefresher when one is set; any
 * other what value goes to Handler's default handling.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;

final class ContentRefreshHandler extends Handler
{
	final TextViewerActivity activity;
	
	ContentRefreshHandler(TextViewerActivity activity)
    {
		this.activity = activity;
    }
	
	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 0:
			if (this.activity.contentRefresher != null)
				this.activity.contentRefresher.refresh();
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
