/*
 * Handler that passes each message to the base Handler implementation and adds nothing of its own.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.os.Handler;
import android.os.Message;

final class NdbType1NoOpHandler extends Handler {

	final NdbType1Activity activity;

	NdbType1NoOpHandler(final NdbType1Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
	}
}
