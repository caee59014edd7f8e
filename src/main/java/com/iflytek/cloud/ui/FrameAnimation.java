/*
 * Declares a drawing contract: draw into a canvas within bounds, start, stop, recycle, and report
 * opacity.
 */
package com.iflytek.cloud.ui;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface FrameAnimation {
	
	public void draw(Canvas canvas, Rect bounds);
	
	public void start();
	
	public void stop();
	
	public void recycle();
	
	public int getOpacity();

}
