package com.nd.android.pandareader.common;

import android.view.View;

/**
 * Told while a RepeatingImageButton is held down.
 */
public interface PageMarker {
	/**
	 * @param view the button
	 * @param duration milliseconds since the press began
	 * @param repeatCount repeats so far, -1 for the last one when the button is released
	 */
	void onRepeat(View view, long duration, int repeatCount);
}
