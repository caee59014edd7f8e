/*
 * Handler whose message 0 calls save on the activity's progressSaver when one is set; any other
 * what value goes to Handler's default handling.
 */
package com.nd.android.pandareader.bookread.text;

import android.os.Handler;
import android.os.Message;

final class ReadProgressHandler extends Handler
{
	final TextViewerActivity activity;
	
	ReadProgressHandler(TextViewerActivity activity)
    {
		this.activity = activity;
    }
	
	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 0:
			if (this.activity.progressSaver != null)
				this.activity.progressSaver.save();
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}
