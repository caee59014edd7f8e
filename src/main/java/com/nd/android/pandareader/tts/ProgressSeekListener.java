package com.nd.android.pandareader.tts;

import android.widget.SeekBar;

/**
 * Seek bar listener for speech speed: dragging stops active playback and resets the play button,
 * and releasing sets the player speed from the bar.
 */
final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	final ListenModeManager manager;
	
	ProgressSeekListener(ListenModeManager mgr) {
		
		manager = mgr;
		
	}

	public final void onStopTrackingTouch(SeekBar bar) {
		
		// Speed is progress plus one, so position 0 means speed 1; the settings button loads this
		// bar with the stored speed minus one.
		manager.currentPlayer.setSpeed(bar.getProgress() + 1);

	}
	
	public final void onProgressChanged(SeekBar bar, int progress,
			boolean fromuser) {
		
	}

	public final void onStartTrackingTouch(SeekBar bar) {

		if (manager.currentPlayer.getPlayState() != 0) {

			manager.stopPlayback(false, true);
			manager.updatePlayButton(0);

		}

	}

}
