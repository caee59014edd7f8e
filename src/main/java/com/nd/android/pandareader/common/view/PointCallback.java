package com.nd.android.pandareader.common.view;

import android.graphics.PointF;

/**
 * Callback receiving a position, a value and a point.
 */
public interface PointCallback {
	/**
	 * Event callback.
	 *
	 * @param x The x value.
	 * @param y The y value.
	 * @param sample The float value.
	 * @param point The point.
	 */
	void onPoint(int x, int y, float sample, PointF point);
}
