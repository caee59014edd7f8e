package com.nd.android.pandareader.common;

final class RepeatingImageButtonTicker implements Runnable {

	RepeatingImageButtonTicker(RepeatingImageButton button) {
		this.button = button;
	}

	public final void run() {
		RepeatingImageButton.access$500(button);
		if (button.isPressed())
			button.postDelayed(this, button.repeatInterval);
	}

	final RepeatingImageButton button;
}
