/*
 * Handles message 10000 by asking the activity to fetch a session if needed; any other message
 * goes to the default Handler.
 */
package com.nd.android.pandareader.home;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler
{
	final Pandareader activity;

	MessageHandler(Pandareader activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 10000:
				activity.fetchSessionIfNeeded();
				break;
			default:
				super.handleMessage(msg);
				break;
		}
	}
}
