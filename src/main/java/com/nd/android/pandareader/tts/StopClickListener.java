/*
 * Cancel button of the weak-network dialog: it clears the retry count, steps the panel back, stops
 * playback, then stops reading, in that order.
 */
package com.nd.android.pandareader.tts;

import android.content.DialogInterface;

final class StopClickListener implements DialogInterface.OnClickListener {

	final TtsPlayerListener listener;

	StopClickListener(TtsPlayerListener listen) {

		listener = listen;

	}

	public final void onClick(DialogInterface dialog, int which) {
		
		if (listener.panel.pageSwitcher != null)
			listener.panel.pageSwitcher.resetRetry();
		
		if (listener.panel.panel != null)
			listener.panel.panel.seekPrevious();
		
		listener.panel.stopPlayback(true, true);
		listener.panel.stopReading();
		
	}

}
