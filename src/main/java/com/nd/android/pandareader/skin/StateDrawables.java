/*
 * Builds StateListDrawables for skin selectors from up to four images, using the shared state sets
 * declared here.
 */
package com.nd.android.pandareader.skin;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public final class StateDrawables {
	public static final int[] STATE_PRESSED_ENABLED = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
	public static final int[] STATE_ENABLED_FOCUSED = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused };	
	public static final int[] STATE_ENABLED = new int[] { android.R.attr.state_enabled };
	public static final int[] STATE_FOCUSED = new int[] { android.R.attr.state_focused };
	public static final int[] STATE_SELECTED = new int[] { android.R.attr.state_selected };
	public static final int[] STATE_WINDOW_FOCUSED = new int[] { android.R.attr.state_window_focused };	
	/**
	 * An empty state set matches any state, so it serves as the final fallback.
	 */
	public static final int[] STATE_NONE = new int[0];

	/**
	 * Returns null when there is no normal image. StateListDrawable uses the first entry whose
	 * states all match, so selected wins over pressed, pressed wins over focused, and normal comes
	 * last. Focused is added both with and without enabled, so a focused view that is disabled
	 * still shows it.
	 */
	public static Drawable buildStateList(Drawable normal, Drawable selected, Drawable pressed, Drawable focused) {
		StateListDrawable result = null;
		if (normal != null) {
			result = new StateListDrawable();
			if (selected != null)
				result.addState(STATE_SELECTED, selected);
			if (pressed != null)
				result.addState(STATE_PRESSED_ENABLED, pressed);
			if (focused != null) {
				result.addState(STATE_ENABLED_FOCUSED, focused);
				result.addState(STATE_FOCUSED, focused);
			}
			result.addState(STATE_ENABLED, normal);
			result.addState(STATE_NONE, normal);
		}
		return result;
	}

}
