/*
 * Retry button of the weak-network dialog: it restarts listening through the manager, and it does
 * not dismiss the dialog itself.
 */
package com.nd.android.pandareader.tts;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {

	final TtsPlayerListener listener;

	RetryClickListener(TtsPlayerListener listen) {

		listener = listen;

	}

	public final void onClick(DialogInterface dialog, int which) {
		
		listener.panel.startListen(false, true);
		
	}

}
