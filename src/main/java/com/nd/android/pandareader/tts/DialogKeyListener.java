package com.nd.android.pandareader.tts;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Handles Back on the weak-network dialog with the same teardown as Cancel.
 */
final class DialogKeyListener implements DialogInterface.OnKeyListener {
	
	final TtsPlayerListener listener;
	
	DialogKeyListener(TtsPlayerListener listen) {
		
		listener = listen;
		
	}

	public final boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {

		boolean result = false;

		switch (arg1) {

		case KeyEvent.KEYCODE_BACK:
			
			if (arg2.getAction() != KeyEvent.ACTION_UP)
				break;
			
			if (listener.panel.pageSwitcher != null)
				listener.panel.pageSwitcher.resetRetry();
			
			if (listener.panel.panel != null)
				listener.panel.panel.seekPrevious();
			
			listener.panel.stopPlayback(true, true);
			listener.panel.stopReading();
			
			break;

		}

		// Always returns false, so the dialog still handles the key itself after this teardown.
		return result;
	}

}
