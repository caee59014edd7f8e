/*
 * Passes each message's what code on to Pandareader.handleShellMessage with its activity.
 */
package com.nd.android.pandareader.home;

import android.os.Handler;
import android.os.Message;

final class MessageForwardHandler extends Handler
{
	final Pandareader activity;

	MessageForwardHandler(Pandareader activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		Pandareader.handleShellMessage(activity, msg.what);
	}
}
