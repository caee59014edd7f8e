/*
 * Sends a code as an empty message; does nothing until handler is set.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.os.Handler;

final class MessageDispatcher 
{
	Handler handler = null;
	
	public final void sendMessage(int winding)
	{
		if (handler != null)
			handler.sendEmptyMessage(winding);
	}
}
