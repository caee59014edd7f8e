/*
 * Handles the brightness bar. While the user drags, the window brightness, buttons and percent
 * label follow the bar and the auto-hide is cancelled. On release the value is saved and HIDE is
 * posted again for 3 seconds later.
 */
package com.nd.android.pandareader.common;

import android.widget.SeekBar;

final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener{
	
	final BrightnessRegulator outer;
	
	BrightnessSeekListener(BrightnessRegulator outer) {
		this.outer = outer;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// setProgress calls from show or the ± listeners report fromUser false and are ignored
		// here.
		if (fromUser) {
			this.outer.handler.removeMessages(BrightnessRegulator.HIDE);
			BrightnessRegulator.setWindowBrightnessAdjusted(this.outer.activity, progress);
			this.outer.updateButtonStates(progress);
			this.outer.updatePercentText(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		BrightnessRegulator.saveCurrentBrightness(seekBar.getProgress());

		if (this.outer.handler.hasMessages(BrightnessRegulator.HIDE)) {
			this.outer.handler.removeMessages(BrightnessRegulator.HIDE);
		}
		this.outer.handler.sendEmptyMessageDelayed(BrightnessRegulator.HIDE, 3000);
	}
}
