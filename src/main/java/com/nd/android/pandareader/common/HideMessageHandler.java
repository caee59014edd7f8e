package com.nd.android.pandareader.common;

import android.os.Handler;
import android.os.Message;

/**
 * Hides the panel when the delayed message BrightnessRegulator.HIDE arrives. Other messages go to the default
 * handling.
 */
final class HideMessageHandler extends Handler{
	
	final BrightnessRegulator outer;
	
	HideMessageHandler(BrightnessRegulator outer) {
		this.outer = outer;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
			case BrightnessRegulator.HIDE:
				this.outer.hide();
				break;
			default:
				super.handleMessage(msg);
				break;
		}
	}
	
}
