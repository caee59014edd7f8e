/*
 * Rebuilds the activity's views for every message it handles, whatever the message's what field or
 * content.
 */
package com.nd.android.pandareader.zone.style;

import android.os.Handler;
import android.os.Message;

final class StyleHandler extends Handler
{
	final StyleActivity activity;

	StyleHandler (StyleActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void handleMessage (Message msg)
	{
		activity.setupViews ();
	}
}
