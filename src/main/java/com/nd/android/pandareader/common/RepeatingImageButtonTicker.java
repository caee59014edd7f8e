/*
 * Runnable that fires one repeat on the button and reposts itself after repeatInterval for as long
 * as the button stays pressed.
 */
package com.nd.android.pandareader.common;

final class RepeatingImageButtonTicker implements Runnable {

	RepeatingImageButtonTicker(RepeatingImageButton button) {
		this.button = button;
	}

	public final void run() {
		button.dispatchRepeat(false);
		if (button.isPressed())
			button.postDelayed(this, button.repeatInterval);
	}

	final RepeatingImageButton button;
}
