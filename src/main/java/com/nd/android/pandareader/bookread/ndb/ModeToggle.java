/*
 * Two-state display mode, where 0 is whole mode and any other value is focus mode.
 */
package com.nd.android.pandareader.bookread.ndb;

import com.nd.android.wscc.R;

public final class ModeToggle {

	private int mode;

	public ModeToggle() {
		this(0);
	}

	public ModeToggle(final int initial) {
		mode = initial;
	}

	public final void toggle() {
		// Maps 0 to 1 and every other value to 0; for example an initial value of 5 becomes 0.
		mode = mode == 0 ? 1 : 0;
	}

	public final int getModeLabelRes() {
		return mode == 0 ? R.string.mode_whole : R.string.mode_focus;
	}

	public final boolean isWholeMode() {
		return mode == 0;
	}

	public final boolean isFocusMode() {
		return mode != 0;
	}
}
