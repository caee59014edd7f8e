/*
 * Callback that a guide owner implements to learn that the guide for a given scene has finished.
 */
package com.nd.android.pandareader.common.guide;

public abstract interface GuideCallback {
	public abstract void onGuideFinished(GuideScene type);
}
