/*
 * Single-method callback run once an animation has finished.
 */
package com.nd.android.pandareader.common.view;

public interface AnimationDoneCallback {
	void onAnimationDone();
}
