/*
 * Handler that calls Wait.disableWait() for every message, whatever its what value.
 */
package com.nd.android.pandareader.common;

import android.os.Handler;
import android.os.Message;

final class WaitHandler extends Handler {
	@Override
	public final void handleMessage(Message msg) {
		Wait.disableWait();
	}
}
