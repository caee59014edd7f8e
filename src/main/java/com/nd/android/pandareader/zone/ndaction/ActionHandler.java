/*
 * Turns messages posted to this Handler into ActionListener callbacks on the handler's looper
 * thread, so work on another thread can report its outcome by sending a message.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.os.Handler;
import android.os.Message;

public final class ActionHandler extends Handler {
	
	private ActionListener listener;

	// 3100: data, 3101: failure, 3102: success
	@Override
	public final void handleMessage(Message msg) {
		// With no listener set, the three known codes are dropped silently; any other code gets
		// the default Handler behaviour.
		switch (msg.what) {
		case 3100:
			if (this.listener != null)
				this.listener.onData(msg.obj);
			break;
		case 3101:
			if (this.listener != null)
				this.listener.onFailure();
			break;
		case 3102:
			if (this.listener != null)
				this.listener.onSuccess();
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}

	/**
	 * Replaces any earlier listener; passing null stops all further callbacks.
	 */
	public final void setListener(ActionListener listener) {
		this.listener = listener;
	}

}
