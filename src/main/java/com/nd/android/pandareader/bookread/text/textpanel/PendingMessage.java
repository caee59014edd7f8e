package com.nd.android.pandareader.bookread.text.textpanel;

import android.os.Message;

/**
 * A copy of a message parked while a page turn runs; the reader's handler replays it with the
 * next message it receives.
 */
public final class PendingMessage {
	private Message message;

	/**
	 * @param from unused; callers pass null
	 */
	public PendingMessage(Object from) {
	}

	public final Message getMessage() {
		return message;
	}

	public final void setMessage(Message message) {
		this.message = message;
	}
}
