/*
 * Back-key handler for the weak-network retry dialog that ends listening the same way its cancel
 * button does: reset the retry count, step the panel back, stop playback, then stop reading.
 */
package com.nd.android.pandareader.tts;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener implements DialogInterface.OnKeyListener {
	
	final TtsPlayerListener listener;
	
	DialogKeyListener(TtsPlayerListener listen) {
		
		listener = listen;
		
	}

	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		boolean result = false;

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			
			// Only the key release acts, so a single press runs the stop sequence once rather than
			// twice.
			if (event.getAction() != KeyEvent.ACTION_UP)
				break;
			
			if (listener.panel.pageSwitcher != null)
				listener.panel.pageSwitcher.resetRetry();
			
			if (listener.panel.panel != null)
				listener.panel.panel.seekPrevious();
			
			listener.panel.stopPlayback(true, true);
			listener.panel.stopReading();
			
			break;

		}

		// Returns false, so the key event is not reported as consumed.
		return result;
	}

}
