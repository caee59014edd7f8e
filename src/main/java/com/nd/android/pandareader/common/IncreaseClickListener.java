/*
 * Handles the plus button and its panel. It raises the current level by 10, clamped at 255 (250
 * becomes 255), saves it, moves the bar and applies it to the window with rescaling. It then
 * updates the buttons and label and restarts the 3-second auto-hide.
 */
package com.nd.android.pandareader.common;

import android.view.View;

final class IncreaseClickListener implements View.OnClickListener{
	
	final BrightnessRegulator outer;
	
	IncreaseClickListener(BrightnessRegulator outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(View view) {
		int currentValue = this.outer.getCurrentBrightness();
		currentValue += 10;
		if (currentValue >= 255){
			currentValue = 255;
		}
		
		BrightnessRegulator.saveCurrentBrightness(currentValue);
		if(this.outer.seekBar != null)
			this.outer.seekBar.setProgress(currentValue);
		BrightnessRegulator.setWindowBrightnessAdjusted(this.outer.activity, currentValue);
		this.outer.updateButtonStates(currentValue);
		this.outer.updatePercentText(currentValue);
		
		if(this.outer.handler.hasMessages(BrightnessRegulator.HIDE))
			this.outer.handler.removeMessages(BrightnessRegulator.HIDE);
		this.outer.handler.sendEmptyMessageDelayed(BrightnessRegulator.HIDE, 3000);
	}
}
