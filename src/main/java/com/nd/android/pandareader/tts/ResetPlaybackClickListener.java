/*
 * Dialog button handler that stops playback, steps the panel back, closes the dialog, resets the
 * player's play state and pauses the panel, in that order.
 */
package com.nd.android.pandareader.tts;

import android.content.DialogInterface;

final class ResetPlaybackClickListener implements DialogInterface.OnClickListener {

	final ListenModeManager manager;
	
	ResetPlaybackClickListener(ListenModeManager mgr) {
		
		manager = mgr;
		
	}

	public final void onClick(DialogInterface dialog, int which) {

		manager.stopPlayback(true, true);
		manager.panel.seekPrevious();
		dialog.dismiss();
		manager.currentPlayer.resetPlayState();
		manager.panel.pause();
		
	}

}
