/*
 * Callback that ShakeSkinSwitcher calls with true after a shake has stored a new skin URL.
 */
package com.nd.android.pandareader.skin;

public interface SkinChangeListener {
	void onSkinChanged(boolean displayTip);
}
