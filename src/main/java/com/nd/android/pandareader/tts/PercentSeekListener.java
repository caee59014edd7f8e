package com.nd.android.pandareader.tts;

import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.android.wscc.R;

/**
 * Seek bar listener that stops active playback while the thumb is dragged, hands the released
 * value to the panel as a volume, and keeps the percent label in step.
 */
final class PercentSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	final ListenModeManager manager;
	
	PercentSeekListener(ListenModeManager mgr) {
		
		manager = mgr;
		
	}

	public final void onStopTrackingTouch(SeekBar bar) {

		// Progress is divided by 1000, so a position of 500 is passed as 0.5.
		manager.panel.setVolume(bar.getProgress() / 1000F);

	}

	public final void onStartTrackingTouch(SeekBar bar) {

		if (manager.currentPlayer.getPlayState() != 0) {

			manager.stopPlayback(false, true);
			manager.updatePlayButton(0);

		}

	}

	/**
	 * The label shows progress divided by ten with "0%" appended, so a position of 500 reads
	 * "50.00%".
	 */
	public final void onProgressChanged(SeekBar bar, int progress,
			boolean fromUser) {

		((TextView) manager.activity.findViewById(R.id.TextViewPercent))
				.setText(new StringBuilder(String.valueOf(bar.getProgress() / 10.0F))
						.append("0%").toString());

	}

}
